package com.dalnerel.callback;

import com.dalnerel.Order;
import com.dalnerel.User;

import java.io.Serializable;

/**
 * Payment result callback; onSuccess also receives the order that was paid.
 */
public abstract interface YayaWanPaymentCallback  extends Serializable {
  public abstract void onSuccess(User paramUser, Order paramOrder, int paramInt);
  
  public abstract void onError(int paramInt);
  
  public abstract void onCancel();
}
