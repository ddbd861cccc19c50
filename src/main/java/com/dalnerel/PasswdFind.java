/*
 * Password recovery screen: the user enters a username and phone number, requests an SMS code,
 * then submits that code to get the password back. Each request runs on its own thread and reports
 * back through the handler as a Message whose what value picks a toast, and on success opens
 * SuccessFindpwd. The get-code click must come before the submit click, because only the get-code
 * click fills name and phone, which the submit request reuses. Both the on-screen back image and
 * the hardware back key return to Lgoin.
 */
package com.dalnerel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.dalnerel.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswdFind extends BaseActivity implements View.OnClickListener {
	private CommonUtils commonUtils;
	private EditText userbind, phonumbind, idenumbind;
	private EditText et_remark2;
	private Button getidenum, nowbind;
	private ImageView back;
	/**
	 * phone is captured when a code is requested and not read again on submit, so edits to the
	 * phone field after that point are not sent.
	 */
	String phone, code;
	ProgressDialog progressDialog;
	private SharePrefer shareprefer;
	private int recLen = 61;
	String key = "";
	String iStaffId = "";
	public HashMap<String, String> map;
	public PersonInfo personInfo;
	/**
	 * Set by the get-code click and read by the submit click; being static, it is shared by every
	 * instance of this activity.
	 */
	public static String name;
	Intent startService;
	boolean isLoading = false;
	Timer timer;
	TimerTask task;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwdfind);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
		userbind = (EditText) findViewById(R.id.userbind);
		phonumbind = (EditText) findViewById(R.id.phonumbind);		
		idenumbind = (EditText) findViewById(R.id.idenumbind);
		getidenum = (Button) findViewById(R.id.getidenum);
		nowbind = (Button) findViewById(R.id.nowbind);
		back = (ImageView) findViewById(R.id.back);
		progressDialog = new ProgressDialog(context);
		shareprefer = new SharePrefer(context);
	}

	@Override
	protected void setComponentListener(BaseActivity context) {
		getidenum.setOnClickListener(this);
		nowbind.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Built while the activity is constructed on the main thread, so it handles messages there,
	 * where toasts and activity starts are allowed. Codes: 0 SMS refused, 1 password recovered, 2
	 * SMS sent, 3 wrong code, -1 empty response; any other value only dismisses the progress
	 * dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			progressDialog.dismiss();
			if (msg.what == 0) {
				Toast.makeText(activity, "手机号码未绑定, 请绑定手机.",
						Toast.LENGTH_LONG).show();

			} else if (msg.what == 1) {
				Toast.makeText(activity, "找回密码成功.",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				intent.setClass(PasswdFind.this, SuccessFindpwd.class);
				startActivity(intent);
				// Finishing here removes the recovery screen from the back stack once
				// SuccessFindpwd is shown.
				finish();
			} else if (msg.what == 2) {
				Toast.makeText(activity, "获取验证码成功.",
						Toast.LENGTH_LONG).show();

			} else if (msg.what == 3) {
				Toast.makeText(activity, "验证码输入错误.",
						Toast.LENGTH_LONG).show();
				
			} else if (msg.what == -1) {
				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.nowbind) {

			code = idenumbind.getText().toString();
			// The empty check uses the raw text and the 20-character limit uses the trimmed text;
			// the untrimmed code is what gets sent.
			if (code.equals("")) {
				Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_LONG).show();
			} else if(idenumbind.getText().toString().trim().length()>20){
				Toast.makeText(activity, "验证码不能大于20位", Toast.LENGTH_LONG).show();
			}else{
				map = new HashMap<String, String>();
				map.put("app_id", Util.getGameId(getBaseContext()));
				map.put("code", code);
				// If no code was requested in this process, name and phone are still null; HashMap
				// stores null values without complaint.
				map.put("username", name);
				map.put("phone", phone);
				// The field map is replaced on every click, so the thread keeps its own reference
				// to this request's parameters.
				final Map<String, String> params = map;
				
				new Thread() {
					public String res = "";
					public String result = "";

					public void run() {
						try {
							res = HttpUtils.HttpPost(
									ConfigData.forget_URL, params,
									2);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						Message message = new Message();
						// res stays empty when the post throws, which ends up as code -1.
						if (!"".equals(res)) {

							try {
								JSONObject object = JsonUtils.getObject(res);
								personInfo = PersonInfo.getPersonInstance();
								// If "success" is missing, result stays empty and the outcome is
								// 3. If "success" is "0" but "password" is missing, result is
								// already set before the exception, so the outcome is still 1.
								result = object.getString("success");
								ConfigData.getzhaohuima = object.getString("password");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Only the exact string "0" counts as success; a numeric 0 read
							// through getString becomes "0" as well.
							if ("0".equals(result)) {
								message.what = 1;
								System.out.println("success");
							} else {
								message.what = 3;
								System.out.println("error");
							}

						} else {
							message.what = -1;

						}
						// The worker thread cannot touch the UI, so it hands the outcome to the
						// handler.
						handler.sendMessage(message);
						

					}

				}.start();
			}

		}
		// 返回上一页
		if (v.getId() == R.id.back) {
			Intent intent = new Intent();
			intent.setClass(this, Lgoin.class);
			startActivity(intent);
			finish();
		}
		// 点击手机验证码
		if (v.getId() == R.id.getidenum) {
			name = userbind.getText().toString();
			// The username is copied into ConfigData.userid before validation, so even rejected
			// input is stored there.
			ConfigData.userid = userbind.getText().toString();
			phone = phonumbind.getText().toString();
			// Checks run in order and stop at the first failure; for example, username "abc" with
			// phone "13800000000" passes both empty checks and is rejected at the
			// under-six-characters check. Length limits use trimmed text: username 6 to 20, phone
			// 11 to 20.
			if (name.equals("")) {
				Toast.makeText(activity, "用户名不能为空", Toast.LENGTH_LONG).show();
			} else if (phone.equals("")) {
				Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_LONG).show();
			} else if(userbind.getText().toString().trim().length()<6){
				Toast.makeText(activity, "用户名不能小于六位", Toast.LENGTH_LONG).show();
			}else if(userbind.getText().toString().trim().length()>20){
				Toast.makeText(activity, "用户名不能大于20位", Toast.LENGTH_LONG).show();
			}else if(phonumbind.getText().toString().trim().length()<11){
				Toast.makeText(activity, "手机号不能小于11位", Toast.LENGTH_LONG).show(); 
			}else if(phonumbind.getText().toString().trim().length()>20){
				Toast.makeText(activity, "手机号不能大于20位", Toast.LENGTH_LONG).show();
			}else {
				map = new HashMap<String, String>();

				map.put("username", name);
				map.put("app_id", Util.getGameId(getBaseContext()));
				// uid, token and sign are sent empty, and type is fixed to "2".
				map.put("uid", "");
				map.put("token", "");
				map.put("sign", "");
				map.put("type", "2");
				map.put("phone", phone);
				final Map<String, String> params = map;

				new Thread() {
					public String res = "";
					public String result = "";

					public void run() {
						try {
							res = HttpUtils.HttpPost(ConfigData.send_sms_URL,
									params, 2);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						Message message = new Message();
						if (!"".equals(res)) {

							try {
								JSONObject object = JsonUtils.getObject(res);
								result = object.getString("success");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Any result other than "0", including a failed parse, becomes code 0
							// and is shown as an unbound phone.
							if ("0".equals(result)) {
								message.what = 2;
								System.out.println("success");
							} else {
								message.what = 0;
								System.out.println("error");
							}

						} else {
							message.what = -1;

						}
						handler.sendMessage(message);

					}
				}.start();
			}
		}
	}

	/**
	 * Shows a one-button alert whose button only dismisses it; it behaves the same as
	 * showDialoginfo.
	 */
	public void clearContent(String title, String msg) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(msg)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// 弹窗（标题，内容）
	public void showDialoginfo(String title, String msg) {
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(msg)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	// 重写返回键：回到登录页
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After starting Lgoin and finishing, the event is still passed to super, so the default
		// back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, Lgoin.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientation branches are empty; this override only forwards the change to super.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	};

}
