/*
 * Registers a new account. initialComponent wires up the form and prefills it from the launching
 * intent's "name" and "pwd" extras. onClick validates the input and posts it from a background
 * thread, and the handler applies the outcome on the UI thread. The worker passes results back
 * through shared fields (errmsg, uid, and ConfigData's uid, token and username) and a Message
 * whose what is 1 for success, 0 for a rejected or unparsable reply, and -1 for an empty reply. On
 * success the handler stores the credentials locally, hands a User to the registered callback and
 * finishes; getPostDatas separately fetches profile data and records the account in one of five
 * preference slots.
 */
package com.dalnerel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalnerel.R;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanCallback;

import java.math.BigInteger;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends BaseActivity implements View.OnClickListener {
	ProgressDialog progressDialog;
	String key = "";
	private ImageView back;
	boolean isLoading = false;
	/**
	 * Request parameters, rebuilt on each submission and read afterwards by the worker thread or
	 * by getPostDatas.
	 */
	public HashMap<String, String> map;
	private EditText username;
	private EditText userpassword;
	private CheckBox passwdCb;
	private CheckBox protocCb;
	private String errmsg;
	private CommonUtils commonUtils;
	/**
	 * Static, so the last submitted username outlives this activity instance; the success handler
	 * reads it to store credentials.
	 */
	public static String name;
	private Button regnow;
	private TextView yypro;
	String userpwd;
	int screensize = 1;
	private YayaWanCallback yayaCallback;
	private SharePrefer shareprefer;
	private float margin_top = 0;
	String fastpswd;
	String fastuser;
	/**
	 * Mirrors the protocol checkbox; the submit path refuses to start a request while this is
	 * false.
	 */
	boolean proChecked = false;
	YywanDbHelper yyDbHelper = new YywanDbHelper(this);
	Intent startService;
	public PersonInfo1 personInfo1;
	public PersonInfo personInfo;
	/**
	 * Written by the worker thread from the response before the message reaches the handler.
	 */
	String uid = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
		// The progress dialog is created once here and is shown again on every submission.
		progressDialog = new ProgressDialog(context);
		shareprefer = new SharePrefer(context);
		progressDialog.setMessage("正在登录...");
		username = (EditText) findViewById(R.id.username);
		userpassword = (EditText) findViewById(R.id.userpassword);
		regnow = (Button) findViewById(R.id.regnow);
		yayaCallback = YayaWan.yayaCallback;
		passwdCb = (CheckBox) findViewById(R.id.dispasswd);
		protocCb = (CheckBox) findViewById(R.id.yyprotocol);
		yypro = (TextView) findViewById(R.id.yypro);
		back = (ImageView) findViewById(R.id.back);
		Intent intent = getIntent();
		fastpswd = intent.getStringExtra("pwd");
		fastuser = intent.getStringExtra("name");
		username.setText(fastuser);
		userpassword.setText(fastpswd);
		yypro.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), bbsphone.class);
				startActivity(intent);
			}

		});
		// Checked shows the password as plain text; unchecked masks it again.
		passwdCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					userpassword
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					userpassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}

		});
		// Registration is blocked until this box has set proChecked to true.
		protocCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					proChecked = true;
				} else {
					proChecked = false;
				}
			}

		});
	}

	@Override
	protected void setComponentListener(BaseActivity context) {
		// The submit and back buttons share this activity's onClick, which tells them apart by
		// view id.
		regnow.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Validation stops at the first failing check, in this order: empty name, empty password,
	 * trimmed username length outside 6..20, trimmed password length outside 6..20, protocol
	 * unchecked. Length is measured after trimming, but the untrimmed text is what gets sent, so "
	 * abcde " (8 chars) fails as 5 characters.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.regnow) {
			name = username.getText().toString();
			userpwd = userpassword.getText().toString();
			if (name.equals("")) {
				Toast.makeText(activity, "用户名不能为空", Toast.LENGTH_LONG).show();
			} else {
				if (userpwd.equals("")) {
					Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG)
							.show();
				} else {
					if (username.getText().toString().trim().length() < 6) {
						Toast.makeText(activity, "用户名不能小于六位",
								Toast.LENGTH_LONG).show();
					} else if (username.getText().toString().trim().length() > 20) {
						Toast.makeText(activity, "用户名不能大于20位",
								Toast.LENGTH_LONG).show();
					} else {
						if (userpassword.getText().toString().trim().length() < 6) {
							Toast.makeText(activity, "密码不能小于六位",
									Toast.LENGTH_LONG).show();
						} else if (userpassword.getText().toString().trim()
								.length() > 20) {
							Toast.makeText(activity, "密码不能大于20位",
									Toast.LENGTH_LONG).show();
						} else {
							if (!proChecked) {
								Toast.makeText(activity, "请遵守丫丫玩协议",
										Toast.LENGTH_LONG).show();
							} else {
								// Shown here and dismissed only by the handler, which every worker
								// path reaches because sendMessage runs after both try blocks.
								progressDialog.show();
								map = new HashMap<String, String>();
								map.put("username", name);
								map.put("password", userpwd);
								map.put("app_id", Util.getGameId(getBaseContext()));
								map.put("ads_id", Util.getSourceId(getBaseContext()));
								map.put("device", Util.getIMEI(getBaseContext()));
								map.put("mac", Util.getMAC(getBaseContext()));
								map.put("model", Util.getModel());
								map.put("brand", Util.getBrand());
								// The network call runs off the UI thread; its outcome returns
								// through the handler, since views may only be touched on the UI
								// thread.
								new Thread() {
									public void run() {
										String res = "";
										String result = "";
										String sessionId = "";
										String deptId = "";
										String iDomainId = "";
										try {

											// If HttpPost throws, res stays empty and the attempt
											// is reported as what = -1, just as for an empty
											// reply.
											res = HttpUtils.HttpPost(ConfigData.register_URL,
													map, 2);

										} catch (Exception e1) {
											e1.printStackTrace();
										}
										Message message = new Message();
										if (!"".equals(res)) {
											try {
												// Keys are read in order, so the first missing key
												// skips the rest, including the ConfigData writes,
												// and the catch resets result so the attempt counts
												// as failed.
												JSONObject obj = JsonUtils
														.getObject(res);
												personInfo = PersonInfo.getPersonInstance();
												result = obj
														.getString("success");
												errmsg = obj.getString("body");
												uid = obj.getString("uid");
												String accountName = obj
														.getString("username");
												String money = obj.getString("money");
												String token = obj.getString("token");
												personInfo.setName(accountName);
												personInfo.setMobile(money);
												personInfo.setDeptName(token);
												personInfo.setId(uid);
												// deptId, iDomainId and sessionId are never filled
												// from the response and stay empty strings.
												personInfo.setDeptId(deptId);
												personInfo.setiDomainId(iDomainId);
												personInfo.setSessionID(sessionId);
												// onSuccess later builds the User from these
												// ConfigData values, so they must be set before the
												// success message is sent.
												ConfigData.uid = uid;
												ConfigData.token = token;
												ConfigData.username = accountName;

											} catch (JSONException e) {
												e.printStackTrace();
												result = "";
											}
											// Only the string "0" in "success" counts as success;
											// any other value, or a parse failure, gives what = 0,
											// and the toast then shows errmsg.
											if ("0".equals(result)) {
												message.what = 1;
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
				}
			}
		} else if (v.getId() == R.id.back) {
			// Returns to Lgoin and closes this screen, the same as the hardware back key in
			// onKeyDown.
			Intent intent = new Intent();
			intent.setClass(this, Lgoin.class);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Shows a one-button dialog whose OK also empties both input fields; showDialoginfo below
	 * differs only in leaving the fields untouched.
	 */
	public void clearContent(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				username.setText("");
				userpassword.setText("");
			}
		});
		builder.show();
	}

	public void showDialoginfo(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/** 处理接收返回消息 */
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler, here the activity's. The dialog is
		// dismissed first for every what value, including codes passed in from getPostDatas that
		// no branch below matches.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(activity, "注册成功", Toast.LENGTH_LONG).show();
				// Each success appends a row to yywanlogin, while lasttable keeps a single
				// most-recent entry. With lasttable empty the row is inserted; otherwise the row
				// with ID 1 is overwritten. Both tables get values encoded by
				// CryptoUtil.encryptBASE64.
				SQLiteDatabase yywanDb = yyDbHelper
						.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("yyname", CryptoUtil.encryptBASE64(name));
				values.put("yypwd", CryptoUtil.encryptBASE64(userpwd));
				yywanDb.insert("yywanlogin", null, values);
				Cursor cursor = yywanDb.rawQuery("select * from lasttable",
						new String[] {});
				ContentValues lastvalues = new ContentValues();
				lastvalues.put("lastname", CryptoUtil.encryptBASE64(name));
				lastvalues.put("lastpwd", CryptoUtil.encryptBASE64(userpwd));
				if (cursor.getCount() == 0) {
					yywanDb.insert("lasttable", null, lastvalues);
				} else {
					yywanDb.update("lasttable", lastvalues, "ID = ?",
							new String[] { "1" });
				}
				cursor.close();
				yywanDb.close();
				// onSuccess must run before finish so the callback receives the User built from
				// the ConfigData values the worker set.
				onSuccess(0, null);
				finish();
			} else if (msg.what == 0) {
				Toast.makeText(activity, errmsg, Toast.LENGTH_LONG).show();
			} else if (msg.what == -1) {
				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Forwards the code at most once; clearing the callback turns later calls into no-ops.
	 */
	public void onError(int errorCode) {
		if (yayaCallback != null)
			yayaCallback.onError(errorCode);
		yayaCallback = null;
	}

	public void onSuccess(int resultCode, Bundle extras) {
		User user = new User();
		user.setUserName(ConfigData.username);
		// new BigInteger throws NumberFormatException unless ConfigData.uid is a decimal integer
		// string.
		user.setUid(new BigInteger(ConfigData.uid));
		user.setToken(ConfigData.token);
		Util.user = user;
		if (yayaCallback != null)
			yayaCallback.onSuccess(user, resultCode);
		yayaCallback = null;
	}

	/**
	 * Unlike onError and onSuccess, this keeps the callback, so repeated cancels are each
	 * forwarded.
	 */
	public void onCancel() {
		if (yayaCallback != null)
			yayaCallback.onCancel();
	}

	/**
	 * The back key opens Lgoin and finishes this screen, then still passes the event to the
	 * superclass; other keys go straight to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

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

	public String intToString(int number) {
		return String.valueOf(number);
	}

	/**
	 * Posts app_id, uid and token, and blocks the calling thread until HttpPost returns. Of the
	 * parameters, only what is used: it is sent to the handler after parsing, even when parsing
	 * threw. Nothing is sent if the reply is empty or HttpPost throws.
	 */
	public void getPostDatas(String type, String id, String page, final int what,
			boolean flush) {
		map = new HashMap<String, String>();
		map.put("app_id", Util.getGameId(getBaseContext()));
		map.put("uid", ConfigData.uid);
		map.put("token", ConfigData.token);

		try {
			String res = HttpUtils
					.HttpPost(ConfigData.user_info_URL, map, 2);
			if (!"".equals(res)) {
				try {
					// 解析主要是解析用户信息，解析完之后存到相关的对象当中，以便后面显示在界面上
					JSONObject obj = JsonUtils.getObject(res);
					personInfo1 = PersonInfo1.getPersonInstance();
					String resultInfo = obj.getString("success");
					String userId = obj.getString("id");
					String accountName = obj.getString("username");
					String amount = obj.getString("amount");
					String token = obj.getString("token");
					String regTime = obj.getString("reg_time");
					String lastLogin = obj.getString("last_login");
					String email = obj.getString("email");
					String emailActive = obj.getString("email_active");
					String phone = obj.getString("phone");
					String phoneActive = obj.getString("phone_active");
					String errorCode = obj.getString("error_code");
					personInfo1.setName(accountName);
					personInfo1.setMobile(amount);
					personInfo1.setDeptName(token);
					personInfo1.setId(email);
					personInfo1.setDeptId(regTime);
					personInfo1.setiDomainId(lastLogin);
					personInfo1.setiDomainId1(emailActive);
					personInfo1.setiDomainId2(phone);
					personInfo1.setSessionID(phoneActive);
					personInfo1.setTelephone(errorCode);
					personInfo1.setFlag(userId);
					// Five saved-account slots, where an empty string marks a free slot. If the
					// account already sits in a filled slot, that slot is rewritten; otherwise it
					// goes into the first free slot, and when all five are taken, slot 4 is
					// overwritten. Example: slots "a", "b", "", "", "" and account "c" take the
					// third branch below and write slot 2.
					String baocunusernew = shareprefer.readusername();
					String baocunusernew1 = shareprefer.readusername1();
					String baocunusernew2 = shareprefer.readusername2();
					String baocunusernew3 = shareprefer.readusername3();
					String baocunusernew4 = shareprefer.readusername4();
					if (!"".equals(baocunusernew) && !"".equals(baocunusernew1)
							&& !"".equals(baocunusernew2)
							&& !"".equals(baocunusernew3)
							&& !"".equals(baocunusernew4)) {
						if (accountName.equals(baocunusernew)) {
							shareprefer.writedatanew(accountName, lastLogin);
						} else if (accountName.equals(baocunusernew1)) {
							shareprefer.writedatanew1(accountName, lastLogin);
						} else if (accountName.equals(baocunusernew2)) {
							shareprefer.writedatanew2(accountName, lastLogin);
						} else if (accountName.equals(baocunusernew3)) {
							shareprefer.writedatanew3(accountName, lastLogin);
						} else if (accountName.equals(baocunusernew4)) {
							shareprefer.writedatanew4(accountName, lastLogin);
						} else {
							shareprefer.writedatanew4(accountName, lastLogin);
						}
					} else if ("".equals(baocunusernew)) {
						shareprefer.writedatanew(accountName, lastLogin);
					} else if (!"".equals(baocunusernew)
							&& "".equals(baocunusernew1)) {
						if (accountName.equals(baocunusernew)) {
							shareprefer.writedatanew(accountName, lastLogin);
						} else {
							shareprefer.writedatanew1(accountName, lastLogin);
						}
					} else if (!"".equals(baocunusernew)
							&& !"".equals(baocunusernew1)
							&& "".equals(baocunusernew2)) {
						if (accountName.equals(baocunusernew)) {
							shareprefer.writedatanew(accountName, lastLogin);
						} else if (accountName.equals(baocunusernew1)) {
							shareprefer.writedatanew1(accountName, lastLogin);
						} else {
							shareprefer.writedatanew2(accountName, lastLogin);
						}
					} else if (!"".equals(baocunusernew)
							&& !"".equals(baocunusernew1)
							&& !"".equals(baocunusernew2)
							&& "".equals(baocunusernew3)) {
						if (accountName.equals(baocunusernew)) {
							shareprefer.writedatanew(accountName, lastLogin);
						} else if (accountName.equals(baocunusernew1)) {
							shareprefer.writedatanew1(accountName, lastLogin);
						} else if (accountName.equals(baocunusernew2)) {
							shareprefer.writedatanew2(accountName, lastLogin);
						} else {
							shareprefer.writedatanew3(accountName, lastLogin);
						}
					} else if (!"".equals(baocunusernew)
							&& !"".equals(baocunusernew1)
							&& !"".equals(baocunusernew2)
							&& !"".equals(baocunusernew3)
							&& "".equals(baocunusernew4)) {
						if (accountName.equals(baocunusernew)) {
							shareprefer.writedatanew(accountName, lastLogin);
						} else if (accountName.equals(baocunusernew1)) {
							shareprefer.writedatanew1(accountName, lastLogin);
						} else if (accountName.equals(baocunusernew2)) {
							shareprefer.writedatanew2(accountName, lastLogin);
						} else if (accountName.equals(baocunusernew3)) {
							shareprefer.writedatanew3(accountName, lastLogin);
						} else {
							shareprefer.writedatanew4(accountName, lastLogin);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a JSONException too, so the caller's what code still reaches the
				// handler.
				Message msg = new Message();
				msg.what = what;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 检测屏幕的方向：纵向或横向
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 当前为横向屏幕
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 当前为竖向屏幕
		}
	}

}
