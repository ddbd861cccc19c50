/*
 * Shows the recovered account id and password, read from static ConfigData fields that must be set
 * before this activity starts, and turns Back into a jump to the login screen.
 */
package com.dalnerel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.example.dalnerel.R;

/**
 * Shows the account and the password that recovery brought back; Back returns to the login.
 */
public class SuccessFindpwd extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.successfindpwd);
		TextView textnewpwd = (TextView) findViewById(R.id.textnewpwd);
		// For example, userid "abc" and getzhaohuima "123" show the two lines "账号: abc" and "密码:
		// 123".
		textnewpwd.setText("账号: " + ConfigData.userid + "\n密码: " + ConfigData.getzhaohuima);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts Lgoin and finishes this screen. Returning true stops the default Back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, Lgoin.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
