/*
 * Callback stored by YayaWan.OtherAcount: a User and type on success, an error code, or cancel.
 */
package com.dalnerel.callback;

import com.dalnerel.User;

import java.io.Serializable;

public interface YayaWanOtherAcountCallback extends Serializable {

    void onSuccess(User user, int type);

    void onError(int errorCode);

    void onCancel();
}
