/*
 * Payment callback stored by YayaWan.payment; success carries the User, the Order and a type.
 */
package com.dalnerel.callback;

import com.dalnerel.Order;
import com.dalnerel.User;

import java.io.Serializable;

public interface YayaWanPaymentCallback extends Serializable {
  void onSuccess(User user, Order order, int type);
  
  void onError(int errorCode);
  
  void onCancel();
}
