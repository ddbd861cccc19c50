/*
 * Broadcast receiver for push-service intents, dispatching on the intent action string. Message
 * broadcasts have their text logged. Receive broadcasts have their method, error code and content
 * read into locals only. Click broadcasts are ignored.
 */
package com.dalnerel.push;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushMessageReceiver extends BroadcastReceiver {

    public static final String TAG = PushMessageReceiver.class.getSimpleName();

    AlertDialog.Builder builder;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, ">>> Receive intent: \r\n" + intent);
        // Actions are matched by exact string equality, and each broadcast falls into at most one
        // branch.
        if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
            // The payload comes from the "message_string" extra and is only written to the log.
            String message = intent.getExtras().getString("message_string");
            Log.i(TAG, "onMessage: " + message);
        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
            //处理绑定等方法的返回数据
            String method = intent.getStringExtra("method");

            //方法返回的错误码
            int errorCode = intent.getIntExtra("error_msg", 0);
            //返回内容
            String content = new String(intent.getByteArrayExtra("content"));

        } else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
        }

    }
}
