/*
 * Login and member-center callback: a User and type on success, an error code, or cancel.
 */
package com.dalnerel.callback;

import com.dalnerel.User;

import java.io.Serializable;

public interface YayaWanCallback extends Serializable {

    void onSuccess(User user, int type);

    void onError(int errorCode);

    void onCancel();
}
