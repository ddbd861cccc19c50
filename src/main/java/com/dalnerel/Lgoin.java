/*
 * Shows a game account login screen that fills its fields from accounts stored in a local SQLite
 * database and posts the entered credentials to a login URL on a background thread. The worker
 * thread parses the JSON reply, copies session values into the PersonInfo singleton and the static
 * ConfigData fields, and records the account in five SharePrefer name slots before it sends a
 * status code to the handler. The handler runs on the main thread: on success it saves the account
 * base64-encoded in the yywanlogin and lasttable tables, reports through onSuccess and closes the
 * screen. Success, error and cancel results go to the YayaWan callback.
 */
package com.dalnerel;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.example.dalnerel.R;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanCallback;
import com.dalnerel.push.Utils;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for register, back, password recovery and login; the fields below are shared
 * between the click handler, the worker thread and the handler.
 */
public class Lgoin extends  BaseActivity implements View.OnClickListener{
	private Button logining, register;
	private EditText username, userpassword;
	private ProgressDialog progressDialog;
	public PersonInfo personInfo;
	public PersonInfo1 personInfo1;
	private TextView tip;
	/**
	 * Generated quick-registration credentials; they are filled only when the register button is
	 * clicked.
	 */
	String fastpswd, fastuser;
	/**
	 * Request parameters for the login and user-info posts; each call replaces it with a fresh map
	 * before the request is sent.
	 */
	public HashMap<String, String> map;
	public HashMap<String, String> map1;
	public String selctuser;
	private ImageView loginback;
	private SharePrefer shareprefer;
	private Spinner spinner;// 声明Spinner变量
	/**
	 * Account names shown in the spinner, at the same indices as the rows in mAddList.
	 */
	public ArrayList<String> loginList = new ArrayList<String>(); // 声明列表集合
	String uid = "";
	String key = "";
	private YayaWanCallback yayaCallback;
	/**
	 * Set to 0 whenever this screen exits through password recovery, a successful login or the
	 * exit dialog.
	 */
	public static int ishw = 0;
	/**
	 * Static name entered for the current login attempt; the worker thread and the handler read it
	 * after onClick sets it.
	 */
	public static String name;
	/**
	 * Spinner index of the last logged-in account, found by matching lastname against loginList.
	 */
	public int position = 0;

	/**
	 * userpwd holds the password typed for the current attempt; lastname and lastuserpwd come from
	 * the lasttable row.
	 */
	String userpwd, lastname, lastuserpwd;
	/**
	 * One map per yywanlogin row with decoded "yyname" and "yypwd" entries, in cursor order.
	 */
	private ArrayList<Map<String, String>> mAddList = new ArrayList<Map<String, String>>();
	public ArrayAdapter<String> adapterusername; // 声明适配器
	public static String userying; // 游戏的id
	private CommonUtils commonUtils;
	public static String zuijinname;
	
	//声明数据库
	YywanDbHelper yyDbHelper = new YywanDbHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		Resources resource = this.getResources();
		String pkgName = this.getPackageName();
		// Starts push work with the api_key meta-data value, then tags this device with each
		// comma-separated part of the game id.
		PushManager.startWork(getApplicationContext(),
				0, Utils.getMetaValue(this, "api_key"));        
				userying = Util.getGameId(getBaseContext());
				List<String> tags = getTagsList(userying);
				PushManager.setTags(getApplicationContext(), tags); 

				// Push: 设置自定义的通知样式
				CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
						resource.getIdentifier(
								"notification_custom_builder", "layout", pkgName),
						resource.getIdentifier("notification_icon", "id", pkgName),
						resource.getIdentifier("notification_title", "id", pkgName),
						resource.getIdentifier("notification_text", "id", pkgName));
				// The push notification clears itself when tapped and plays the default sound and
				// vibration; the layout and view ids are looked up by name in this package.
				cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
				cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
				cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
				cBuilder.setLayoutDrawable(resource
						.getIdentifier("simple_notification_icon", "drawable",
								pkgName));
				PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
		// Builds the login progress dialog and loads stored accounts into the fields and the
		// spinner.
		progressDialog = new ProgressDialog(context);
		shareprefer = new SharePrefer(context);// 实例化
		progressDialog.setMessage("正在登录...");
		username = (EditText) findViewById(R.id.username);
		userpassword = (EditText) findViewById(R.id.password);
		tip = (TextView) findViewById(R.id.tip);
		logining = (Button) findViewById(R.id.logining);
		loginback = (ImageView) findViewById(R.id.loginback);
		register = (Button) findViewById(R.id.register);

		spinner = (Spinner) findViewById(R.id.loginspinner);// 初始化Spinner
		yayaCallback = YayaWan.yayaCallback;   //初始化回调接口
		
		// Every stored account row is decoded from base64 so the spinner and the password field
		// hold plain text.
		SQLiteDatabase yywanDb = yyDbHelper.getReadableDatabase();// 得到读数据库
		Cursor c = yywanDb.rawQuery("select * from yywanlogin", new String[] {});//查询数据返回cursor（标值）
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			// 放入数据
			name = CryptoUtil.decryptBASE64(c.getString(c.getColumnIndex("yyname")));
			userpwd = CryptoUtil.decryptBASE64(c.getString(c.getColumnIndex("yypwd")));
			map.put("yyname", name);
			map.put("yypwd", userpwd);
			mAddList.add(map);
		}
		//登录过的表查找
		Cursor lastc = yywanDb.rawQuery("select * from lasttable where ID = ?", new String[] {"1"});
		while (lastc.moveToNext()) {
			lastname = CryptoUtil.decryptBASE64(lastc.getString(lastc.getColumnIndex("lastname")));
			lastuserpwd = CryptoUtil.decryptBASE64(lastc.getString(lastc.getColumnIndex("lastpwd")));
			username.setText(lastname);
			userpassword.setText(lastuserpwd);
		}
		c.close();
		lastc.close();
		yywanDb.close();
		// Builds the spinner list in the same order as mAddList, so an index picks both a name and
		// its password.
		for (int i = 0; i < mAddList.size(); i++) {
			loginList.add(mAddList.get(i).get("yyname"));// 将数据添加到列表集合loginList中
			if (lastname.equals(loginList.get(i))){
				position = i;
			}
		}

		adapterusername = new ArrayAdapter<String>(getActivity(), R.layout.drop_list_textview, loginList);// 初始化适配器
		adapterusername.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapterusername);// 将数据的适配器设置给Spinner
		// Selecting the saved position also fires onItemSelected, which loads that account's
		// password into the field.
		spinner.setSelection(position, true);
		// 注册Spinner选择事件监听
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Guard for an empty account list; otherwise position indexes loginList and
				// mAddList together.
				if (mAddList.size() != 0) {
					username.setText(loginList.get(position));
					userpassword.setText(mAddList.get(position).get("yypwd"));
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void setComponentListener(BaseActivity context) {
		register.setOnClickListener(this);
		logining.setOnClickListener(this);
		tip.setOnClickListener(this);
		loginback.setOnClickListener(this);
	}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.register) {
				// Quick registration: the new seed becomes the password and "yaya" plus the key
				// derived from it becomes the user name; both go to Register as "pwd" and "name".
				ConfigData.SEED = CryptoUtil.getSeed();
				ConfigData.KEY = CryptoUtil.getKey(ConfigData.SEED);
				fastpswd=ConfigData.SEED;
				fastuser="yaya"+ConfigData.KEY;
				Intent intent = new Intent();
				intent.putExtra("pwd", fastpswd);
				intent.putExtra("name", fastuser);
				intent.setClass(this, Register.class);
				startActivity(intent);
				finish();
			} else if (v.getId() == R.id.loginback) {
				onCancel();
				finish();
			} else if (v.getId() == R.id.tip) {
				Intent intent = new Intent();
				intent.setClass(this, PasswdFind.class);
				startActivity(intent);
				ishw=0;
				finish();
			}else if (v.getId() == R.id.logining) {
				// The name is also copied into ConfigData.userid1 before validation, so it is set
				// even when a check below fails.
				name=username.getText().toString();
				ConfigData.userid1=username.getText().toString();

				userpwd=userpassword.getText().toString();
				// Emptiness is tested on the raw text, length on the trimmed text; both name and
				// password must be 6 to 20 characters after trimming, e.g. "  abc12  " trims to 5
				// and is rejected.
				if (name.equals("")) {
					Toast.makeText(activity, "用户名不能为空", Toast.LENGTH_LONG).show();
				} else if (username.getText().toString().trim().length()<6) {
					Toast.makeText(activity, "用户名不能小于六位", Toast.LENGTH_LONG).show();
				} else if (username.getText().toString().trim().length()>20) {
					Toast.makeText(activity, "用户名不能大于20位", Toast.LENGTH_LONG).show();
				} else if (userpwd.equals("")) {
					Toast.makeText(activity, "密码不能为空", Toast.LENGTH_LONG).show();
				} else if (userpassword.getText().toString().trim().length() < 6) {
					Toast.makeText(activity, "密码不能小于六位", Toast.LENGTH_LONG).show();
				} else if (userpassword.getText().toString().trim().length() >20) {
					Toast.makeText(activity, "密码不能大于20位", Toast.LENGTH_LONG).show();
				} else {
					progressDialog.show();
					// 登陆操作
					map = new HashMap<String, String>();
					map.put("app_id", Util.getGameId(getBaseContext()));
					map.put("username", name);
					map.put("password", userpwd);
					// The network call runs on a new thread; its only way back to the UI is the
					// single message posted to handler at the end.
					new Thread() {
						public void run() {
							String res = "";
							String result = "";
							String sessionId = "";
							String accountName = "";
							String money = "";
							String token = "";
							String deptId = "";
							String iDomainId = "";
							try {
								// A failed post leaves res as "", and the what code then ends up
								// as -1.
								res = HttpUtils.HttpPost(ConfigData.login_URL, map, 1);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							// 消息提示
							Message message = new Message();
							// Message codes: -1 no usable reply, 0 server refused the login, 1
							// success; handler maps each to a toast and a callback.
							if ("".equals(res)) {
								message.what = -1;
							}
							JSONObject obj = JsonUtils.getObject(res);
							if (obj == null) {
								message.what = -1;
								System.out.println("error");
							} else {
									  personInfo = PersonInfo.getPersonInstance();
										// If any key is missing, result is reset to "" so the
										// login counts as refused (what 0), while the fields read
										// before the failure are still stored.
										try {
											result = obj.getString("success");
											sessionId = obj.getString("body");
											uid = obj.getString("uid");
											accountName = obj.getString("username");
											money = obj.getString("money");
											token = obj.getString("token");
										} catch (JSONException e) {
											e.printStackTrace();
											result = "";
										}               
									personInfo.setName(accountName);
									personInfo.setMobile(money);
									personInfo.setDeptName(token);
									personInfo.setId(uid);
									personInfo.setDeptId(deptId);
									personInfo.setiDomainId(iDomainId);
									personInfo.setSessionID(sessionId);
									
									ConfigData.sessionid = sessionId;
									ConfigData.uid = uid;
									ConfigData.token = token;
									ConfigData.signKey=Util.getSourceId1(getBaseContext());
									// SEED2 is the md5 of the token and the source id joined by
									// "|", e.g. token "t1" and id "s9" hash "t1|s9".
									ConfigData.SEED2=CryptoUtil.md5(token+"|"+ConfigData.signKey);
									ConfigData.username = accountName;
									System.out.println("SessionId received");
									// The server signals success with the string "0" in "success".
									if ("0".equals(result)) {
										message.what = 1;
										System.out.println("success");									
										// Both branches write "yes", so the key flag is "yes"
										// after every successful login.
										if ("no".equals(shareprefer.readuserkey())) {
											key = "yes";
											shareprefer.writeKey(key);
										} else {
											key = "yes";
											shareprefer.writeKey(key);
											}
										String baocunuser = shareprefer.readusername();//0                     
										String baocunuser1 = shareprefer.readusername1();//1
										String baocunuser2 = shareprefer.readusername2();//2
										String baocunuser3 = shareprefer.readusername3();//3
										String baocunuser4 = shareprefer.readusername4();//4
										//此判断为5个都不为空数据
										if (!"".equals(baocunuser) && !"".equals(baocunuser1)&& !"".equals(baocunuser2) && !"".equals(baocunuser3)&& !"".equals(baocunuser4)) {
											if (name.equals(baocunuser)) {
												shareprefer.writedata(name, userpwd);
											} else if (name.equals(baocunuser1)){
												shareprefer.writedata1(name, userpwd);
											} else if (name.equals(baocunuser2)){
												shareprefer.writedata2(name,userpwd);
											} else if (name.equals(baocunuser3)){
												shareprefer.writedata3(name,userpwd);
											} else if (name.equals(baocunuser4)){
												shareprefer.writedata4(name,userpwd);
											} else {
												shareprefer.writedata4(name, userpwd);
											}
										}//此判断为1为空
										else if ("".equals(baocunuser)) {
											shareprefer.writedata(name, userpwd);
										}//此判断为1不为空，2为空
										else if (!"".equals(baocunuser) && "".equals(baocunuser1)) {
											if (name.equals(baocunuser)) {
												shareprefer.writedata(name, userpwd);
											} else {
												shareprefer.writedata1(name,userpwd);
											}
										}//此判断为1和2不为空，3为空
										else if (!"".equals(baocunuser) && !"".equals(baocunuser1)	&& "".equals(baocunuser2)) {
											if (name.equals(baocunuser)) {
												shareprefer.writedata(name, userpwd);
											} else if (name.equals(baocunuser1)) {
												shareprefer.writedata1(name, userpwd);
											} else {
												shareprefer.writedata2(name,	userpwd);
											}
										}//此判断为1和2、3不为空，4为空
										else if (!"".equals(baocunuser) && !"".equals(baocunuser1)&& !"".equals(baocunuser2) && "".equals(baocunuser3)) {
											if (name.equals(baocunuser)) {
												shareprefer.writedata(name,userpwd);
											} else if (name.equals(baocunuser1)) {
												shareprefer.writedata1(name,userpwd);
											} else if (name.equals(baocunuser2)){
												shareprefer.writedata2(name,userpwd);
											} else {
												shareprefer.writedata3(name,userpwd);
											}
										}//此判断为1和2、3、4不为空，5为空
										else if (!"".equals(baocunuser) && !"".equals(baocunuser1)&& !"".equals(baocunuser2) && !"".equals(baocunuser3)&& "".equals(baocunuser4)) {
											if (name.equals(baocunuser)) {
												shareprefer.writedata(name, userpwd);
											} else if (name.equals(baocunuser1)) {
												shareprefer.writedata1(name, userpwd);
											} else if (name.equals(baocunuser2)) {
												shareprefer.writedata2(name,userpwd);
											} else if (name.equals(baocunuser3)){
												shareprefer.writedata3(name,userpwd);
											} else {
												shareprefer.writedata4(name,userpwd);
											}
										}
										// Stores the uid and ConfigData.flagindex as a decimal
										// string after the slot update.
										shareprefer.writePersonID(uid);
										shareprefer.writePersonID1(intToString(ConfigData.flagindex));
										ConfigData.personpassword = userpwd;
									} else {
										message.what = 0;
										System.out.println("error");
									}
								}
							// Sent in every case; what stays 0 from new Message() only if no
							// branch changed it, which this code never leaves unset.
							handler.sendMessage(message);
						}
					}.start();
				}
			}
		}

		/**
		 * Posts uid and token from ConfigData to the user-info URL on the calling thread and fills
		 * the PersonInfo1 singleton from the reply. Only app_id, uid, token and what are used;
		 * after a non-empty reply the handler gets a message with code what, even if parsing
		 * threw.
		 */
		public void getPostDatas(String type, String id, String page,int what, boolean flush) {
			map = new HashMap<String, String>();
			map.put("app_id", Util.getGameId(getBaseContext()));
			map.put("uid", ConfigData.uid);
			map.put("token", ConfigData.token);
			try {
				String res = HttpUtils.HttpPost(ConfigData.user_info_URL,map, 2);
				if (!"".equals(res)) {
					// 解析数据
					JSONObject obj;
					try {
						obj = JsonUtils.getObject(res);
						personInfo1 = PersonInfo1.getPersonInstance();
						// A missing key throws JSONException here or below, which skips all
						// setters and slot writes that follow.
						obj.getString("success");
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
						String baocunusernew = shareprefer.readusername();
						String baocunusernew1 = shareprefer.readusername1();
						String baocunusernew2 = shareprefer.readusername2();
						String baocunusernew3 = shareprefer.readusername3();
						String baocunusernew4 = shareprefer.readusername4();						
						// Same five-slot rule as the login path, but each slot stores the
						// account's last_login time via writedatanew; e.g. a match in the second
						// slot calls writedatanew1.
						if (!"".equals(baocunusernew) && !"".equals(baocunusernew1)
								&& !"".equals(baocunusernew2)
								&& !"".equals(baocunusernew3)
								&& !"".equals(baocunusernew4)) {
							if (accountName.equals(baocunusernew)) {
								shareprefer.writedatanew(accountName, lastLogin);
							} else if (accountName.equals(baocunusernew1)) {
								shareprefer.writedatanew1(accountName, lastLogin);
							} else if (accountName.equals(baocunusernew2)) {
								shareprefer.writedatanew2(accountName,lastLogin);
							} else if (accountName.equals(baocunusernew3)) {
								shareprefer.writedatanew3(accountName,
										lastLogin);
							} else if (accountName.equals(baocunusernew4)) {
								shareprefer.writedatanew4(accountName,
										lastLogin);
							} else {
								shareprefer.writedatanew4(accountName, lastLogin);
							}
						}//第1个为空时，存进第一个
						else if ("".equals(baocunusernew)) {
							shareprefer.writedatanew(accountName, lastLogin);
						}//第2个为空，存进2
						else if (!"".equals(baocunusernew)
								&& "".equals(baocunusernew1)) {
							if (accountName.equals(baocunusernew)) {
								shareprefer.writedatanew(accountName, lastLogin);
							} else {
								shareprefer
										.writedatanew1(accountName, lastLogin);
							}
						}//第3个为空，存入3
						else if (!"".equals(baocunusernew)
								&& !"".equals(baocunusernew1)
								&& "".equals(baocunusernew2)) {
							if (accountName.equals(baocunusernew)) {
								shareprefer.writedatanew(accountName, lastLogin);
							} else if (accountName.equals(baocunusernew1)) {
								shareprefer
										.writedatanew1(accountName, lastLogin);
							} else {
								shareprefer
										.writedatanew2(accountName, lastLogin);
							}
						}//第4个为空，存入4
						else if (!"".equals(baocunusernew)
								&& !"".equals(baocunusernew1)
								&& !"".equals(baocunusernew2)
								&& "".equals(baocunusernew3)) {
							if (accountName.equals(baocunusernew)) {
								shareprefer.writedatanew(accountName, lastLogin);
							} else if (accountName.equals(baocunusernew1)) {
								shareprefer
										.writedatanew1(accountName, lastLogin);
							} else if (accountName.equals(baocunusernew2)) {
								shareprefer
										.writedatanew2(accountName, lastLogin);
							} else {
								shareprefer
										.writedatanew3(accountName, lastLogin);
							}
						}//第5个为空，存入5
						else if (!"".equals(baocunusernew)
								&& !"".equals(baocunusernew1)
								&& !"".equals(baocunusernew2)
								&& !"".equals(baocunusernew3)
								&& "".equals(baocunusernew4)) {
							if (accountName.equals(baocunusernew)) {
								shareprefer.writedatanew(accountName, lastLogin);
							} else if (accountName.equals(baocunusernew1)) {
								shareprefer
										.writedatanew1(accountName, lastLogin);
							} else if (accountName.equals(baocunusernew2)) {
								shareprefer
										.writedatanew2(accountName, lastLogin);
							} else if (accountName.equals(baocunusernew3)) {
								shareprefer
										.writedatanew3(accountName, lastLogin);
							} else {
								shareprefer
										.writedatanew4(accountName, lastLogin);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = what;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Forwards the error code, then reloads the callback from YayaWan so a later retry on this
		 * screen can report again.
		 */
		public void onError(int errorCode) {
			if(yayaCallback != null){
				yayaCallback.onError(errorCode);
			}
			yayaCallback = YayaWan.yayaCallback; 
		}

		/**
		 * Builds the User from ConfigData; ConfigData.uid must hold a decimal integer string or
		 * new BigInteger throws NumberFormatException. The callback is cleared afterwards so
		 * success is reported once.
		 */
		public void onSuccess(int requestCode, Bundle extras) {
			User user = new User();
			user.setUserName(ConfigData.username);
			user.setUid(new BigInteger(ConfigData.uid));
			user.setToken(ConfigData.token);
			Util.user = user;
			// Starts FloatService before notifying the callback.
			startService(new Intent(this, FloatService.class));
			if(yayaCallback != null){
				yayaCallback.onSuccess(user, requestCode);
			}
			yayaCallback = null;
		}
		
		/**
		 * Reports cancellation once; the callback is cleared so a second back press reports
		 * nothing.
		 */
		public void onCancel() {
			if(yayaCallback != null){
				yayaCallback.onCancel();
			}
			yayaCallback = null;
		}

		public String intToString(int num) {
			return String.valueOf(num);
		}
		 
		/**
		 * Parses both strings as "yyyy-MM-dd HH:mm:ss" and returns 0 when equal, 2 when date1 is
		 * earlier and 1 when it is later. If a string fails to parse, that calendar keeps the
		 * current time from getInstance.
		 */
		public static int compare_date(String date1, String date2) {
			int temp = 0;
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			try {
				c1.setTime(df.parse(date1));
				c2.setTime(df.parse(date2));
			} catch (ParseException e) {
				System.err.println("格式不正确");
			}
			int result = c1.compareTo(c2);
			if (result == 0)
				System.out.println("c1相等c2");
			else if (result < 0) {
				System.out.println("c1小于c2");
				temp = 2;
			} else {
				System.out.println("c1大于c2");
				temp = 1;
			}
			return temp;
		}

		// 将字符串转移到列表中
		private List<String> getTagsList(String originalText) {

			List<String> tags = new ArrayList<String>();
			int indexOfComma = originalText.indexOf(',');
			String tag;
			while (indexOfComma != -1) {
				tag = originalText.substring(0, indexOfComma);
				tags.add(tag);

				originalText = originalText.substring(indexOfComma + 1);
				indexOfComma = originalText.indexOf(',');
			}
			tags.add(originalText);
			return tags;
		}

		/**
		 * Created as a field on the main thread, so handleMessage runs there and may touch views;
		 * the progress dialog is dismissed for every code.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				if (msg.what == 0) {
					onError(1);		
					Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
				} else if (msg.what == 1) {
					Toast.makeText(activity, "登录成功.", Toast.LENGTH_LONG).show();
					// Saves the account only if no row holds the same encoded name, so a repeat
					// login adds no duplicate.
					SQLiteDatabase yywanDb = yyDbHelper.getWritableDatabase();// 得到写数据库
					ContentValues values = new ContentValues();// 存入登录账号信息
					values.put("yyname", CryptoUtil.encryptBASE64(name));// 插入用户名
					values.put("yypwd", CryptoUtil.encryptBASE64(userpwd));// 插入密码
					Cursor c = yywanDb.rawQuery("select * from yywanlogin where yyname=?", new String[] { CryptoUtil.encryptBASE64(name) });
					if (c.getCount() == 0) {
						yywanDb.insert("yywanlogin", null, values);
					}
					//插入最近登录数据库
					ContentValues lastvalues = new ContentValues();// 实例化ContentValues
					lastvalues.put("lastname", CryptoUtil.encryptBASE64(name));// 插入用户名
					lastvalues.put("lastpwd",CryptoUtil.encryptBASE64(userpwd));// 插入密码
					// Keeps lasttable at one row: the first success inserts it, later ones update
					// the row with ID 1 that initialComponent reads.
					Cursor lastc = yywanDb.rawQuery("select * from lasttable", new String[] {});
					if (lastc.getCount() == 0) {// 此时条数为0
						yywanDb.insert("lasttable", null, lastvalues);
					} else {// 已有记录，修改最近登录的
						yywanDb.update("lasttable", lastvalues, "ID = ?",new String[] { "1" });// 更新表格内容
					}
					c.close();
					lastc.close();
					yywanDb.close();
					// Called after the database is closed, so FloatService and the callback see
					// ConfigData as the worker thread set it.
					onSuccess(0, null);
					ishw = 0;
					finish();

				} else if (msg.what == 2) {
					Toast.makeText(activity, "获取个人信息成功.", Toast.LENGTH_LONG).show();
				} else if (msg.what == -1) {
					Toast.makeText(activity, "网络故障错误", Toast.LENGTH_LONG).show();
					onError(1);
				}
			}
		};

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

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.lgoin, menu);
			return true;
		}



		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back cancels through the callback, closes the screen and returns false; any other
			// key goes to the default handling.
			boolean flag=false;
			if (keyCode==KeyEvent.KEYCODE_BACK) {
						onCancel();
						finish();
			}else {
				flag=super.onKeyDown(keyCode, event);
			}
			
			return flag;
		}
		
	    //==========判断退出
	    public void dialogShow(Context context){
			new AlertDialog.Builder(context)    
	     	.setTitle("退出")    
	     	.setMessage("确定退出吗")             
	     	.setIcon(R.drawable.ic_launcher)                           
	     	.setPositiveButton("确定", new ExitButtonListener(6))
	     	.setNegativeButton("取消", new ExitButtonListener(3))
	     	.create()
	     	.show();    	
	    }
	    	class ExitButtonListener implements DialogInterface.OnClickListener {
	    		private int flag;// 声明标志变量
	    		public ExitButtonListener(int flag) {// 构造方法
	    			this.flag = flag;// 为标志变量赋值
	    		}
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {
	    			// Flag 6 resets ishw before finishing; any other flag but 3 does nothing.
	    			if (flag == 6) {// 退出
	    				ishw=0;
	    				finish();
	    			}else if(flag==3){
	    				dialog.dismiss();
	    			}
	    		}
	    }

	    //==========判断横竖屏
    	@Override    
    	public void onConfigurationChanged(Configuration newConfig) {
    		super.onConfigurationChanged(newConfig);    
    		// Reads the orientation from the current resources; both branches take no action.
    		Configuration cf = this.getResources().getConfiguration(); //获取设置的配置信息  
    		int ori = cf.orientation; 
    		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
    			// 横屏
    		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {    
    			// 竖屏
    		}  
    	}
}
