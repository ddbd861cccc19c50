/*
 * Callback through which YaYaAnimation reports success with a User and type, an error code, or
 * cancel.
 */
package com.dalnerel.animation;

import com.dalnerel.User;

import java.io.Serializable;

public interface YayawanStartAnimationCallback extends Serializable {
    void onSuccess(User user, int type);

    void onError(int errorCode);

    void onCancel();
}
