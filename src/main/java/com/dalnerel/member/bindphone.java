/*
 * Binds a phone number to the logged-in account in two steps. The get-code button checks the typed
 * number, stores it in the static phone field, starts a countdown timer and posts an SMS request.
 * The bind button checks the typed code and posts it with that stored phone, so phone stays null
 * until get-code has passed its checks once. Both requests run on their own threads with the
 * current uid, token and game id and report to the handler by message code. On a successful bind,
 * or on the back arrow or back key, HomePage is added.
 */
package com.dalnerel.member;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.CommonUtils;
import com.dalnerel.ConfigData;
import com.dalnerel.HttpUtils;
import com.dalnerel.JsonUtils;
import com.dalnerel.Util;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class bindphone extends BaseView implements View.OnClickListener{
	private EditText idenumbind;	//验证码
	private EditText phonumbind;	//手机号码
	private ImageView back;
	private Button getidenum, nowbind;
	ProgressDialog progressDialog;	//加载
	public HashMap<String, String> map;
	private static String PayMent_Url = "http://pay.sdkvendor.example/payment";	//支付接口
	private CommonUtils commonUtils;
    /**
     * Countdown ticks left; set to 61 on each code request and decremented by the timer task.
     */
    private int recLen = 61;
    /**
     * Static, so the number stored by the code request is the one sent with the bind request, even
     * if the text box was edited afterwards.
     */
    public static String phone;	//绑定手机号码
    String resultstring="";
    /**
     * Compared with endsWith against the body text of the bind response.
     */
    public static String phoneAlready="已绑定手机";
    public static String otherPhone="手机被其他用户绑定";
    public static String code="验证码错误";
    public static String bindfail="绑定失败";
	int screensize = 1;
	private float margin_top = 0f;
	
	 public bindphone(BaseActivity context) {
			super(context, R.layout.bindingphone);
	 }
	
	@Override
	protected void initialComponent(BaseActivity context) {
		idenumbind = (EditText) findViewById(R.id.idenumbind);
		phonumbind = (EditText) findViewById(R.id.phonumbind);
		back = (ImageView) findViewById(R.id.back);
		getidenum = (Button) findViewById(R.id.getidenum);
		nowbind = (Button) findViewById(R.id.nowbind);
		progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在登录...");
	}
	@Override
	protected void setComponentListener(BaseActivity context) {
		back.setOnClickListener(this);
		getidenum.setOnClickListener(this);
		nowbind.setOnClickListener(this);
		// Replaces the listener set two lines above, so bind clicks come here and never reach
		// onClick(View).
		nowbind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				smsCode = idenumbind.getText().toString();
				if (smsCode.equals("")) {
					Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_LONG).show();
				} else if (idenumbind.getText().toString().trim().length() > 20) {
					Toast.makeText(activity, "验证码不能大于20位", Toast.LENGTH_LONG).show();
				} else {
					map = new HashMap<String, String>();
					map.put("app_id", Util.getGameId(getContext()));
					map.put("uid", ConfigData.uid);
					map.put("token", ConfigData.token);
					map.put("sign", ConfigData.SEED2);
					map.put("phone", phone);
					map.put("code", smsCode);
					try {
						new Thread(new Runnable() {
							public void run() {
								try {
									String result = "";
									// A blank response sends no message, and an exception is
									// printed without sending one either.
									String res = HttpUtils.HttpPost(ConfigData.phone_bind_URL,map, 2);
									Message message = new Message();
									if (!"".equals(res)) {
										try {
											JSONObject obj = JsonUtils.getObject(res);
											result = obj.getString("success");
											// Kept in a field so the handler can show the server's
											// body text for code 3.
											resultstring = obj.getString("body");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if(phoneAlready.endsWith(resultstring)){
											Log.v("phoneAlready", "xxxxxxxx");
											message.what = 9;
										}
										// A success value of "0" is reported as 1. Any other
										// value, including an empty result left by a JSON failure,
										// is reported as 3.
										if ("0".equals(result)) {
											
											message.what = 1;
											System.out.println("success");
										} else {
											System.out.println("error");
											message.what = 3;
										}
										handler.sendMessage(message);
										System.out.println(res);						
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		
	}
		/**
		 * Codes: 1 means bind succeeded and HomePage is added, 2 means code sent, 3 means bind
		 * failed and the server's text is shown, 9 means the number is already bound, and -1 means
		 * the code request failed. Timer ticks (5) only dismiss the dialog.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				if (msg.what == 0) {
					Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
				} else if (msg.what == 1) {							//绑定手机
					Toast.makeText(activity, "绑定手机成功.", Toast.LENGTH_LONG).show();
					hpview = new HomePage(getActivity());
					addView(hpview);
				} else if (msg.what == 2) {							//获取验证码
					Toast.makeText(activity, "获取验证码成功.", Toast.LENGTH_LONG).show();
				} else if (msg.what == 3){
					Toast.makeText(activity, resultstring, Toast.LENGTH_LONG).show();
				} else if(msg.what ==9){
					
					Log.v("手机绑定", "绑定号码已经存在");
					Toast.makeText(activity, "手机号码已绑定，请换个号码", Toast.LENGTH_LONG).show();
				} else if(msg.what ==-1){
					Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
				}
			}
		};
		
		
		String smsCode;
		TimerTask task;
		Timer timer;
		
		public void dialogShow(Context context){
			
	        new AlertDialog.Builder(context).setTitle("退出").setMessage(
	                "确定退出吗").setIcon(R.drawable.ic_launcher).setPositiveButton(
	                "确定", new DialogInterface.OnClickListener() { // 添加肯定按钮监听
	                    public void onClick(DialogInterface dialog, int which) {
	                    }
	                }).setNegativeButton("取消", new DialogInterface.OnClickListener() { // 添加取消按钮监听
	                    public void onClick(DialogInterface dialog, int which) {
	                    	dialog.dismiss();
	                    }
	                }).create().show();
		}
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.back){
				hpview = new HomePage(getActivity());
				addView(hpview);
			}else if(v.getId()==R.id.getidenum){
				// The number is stored in phone and ConfigData.getbangphone before validation, so
				// an invalid entry still overwrites both.
				phone = phonumbind.getText().toString();
				ConfigData.getbangphone = phonumbind.getText().toString();
				if (bindphone.phone.equals("")) {
					Toast.makeText(activity, "手机号不能为空", Toast.LENGTH_LONG).show();
				} else if (phonumbind.getText().toString().trim().length() < 11) {
					Toast.makeText(activity, "手机号不能小于11位", Toast.LENGTH_LONG).show();
				} else if (phonumbind.getText().toString().trim().length() > 20) {
					Toast.makeText(activity, "手机号不能大于20位", Toast.LENGTH_LONG).show();
				}else {
					// Cancels the countdown left from a previous request before a new timer
					// starts.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					recLen = 61;
					TimerTask task = new TimerTask() {
	    				@Override
	    				public void run() {
	    					Message message = new Message();
	    					message.what = 5;
	    					handler.sendMessage(message);
	    					if (--recLen <= 0) {
	    						timer.cancel();
	    					}
	    				}
	    				
	    			};
	    			// First tick after 6000 ms, then one per second. recLen counts from 61 down to
	    			// 0, so the timer stops on the 61st tick, about 66 seconds after the click.
	    			timer.schedule(task, 6000, 1000);
	    			
	    			
					map = new HashMap<String, String>();
					map.put("app_id", Util.getGameId(getContext()));
					map.put("uid", ConfigData.uid);
					map.put("token", ConfigData.token);
					map.put("sign", ConfigData.SEED2);
					map.put("type", "1");
					map.put("phone", bindphone.phone);
					try {
						new Thread(new Runnable() {
							public void run() {
								try {
									String result = "";
									String res = HttpUtils.HttpPost(ConfigData.send_sms_URL,
											map, 2);
									Message message = new Message();
									if (!"".equals(res)) {
										try {
											JSONObject obj = JsonUtils.getObject(res);
											result = obj.getString("success");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Only a success value of "0" reports 2; anything else,
										// including unparseable JSON, reports -1.
										if ("0".equals(result)) {
											
											message.what = 2;
											System.out.println("success");
										} else {
											System.out.println("error");
											message.what = -1;
										}
										handler.sendMessage(message);
										System.out.println(res);						
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		@Override
		public boolean onKeyDown(int keyCode,KeyEvent event){
			// Adds HomePage but still returns the base class result, so the key is not consumed
			// here.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				hpview = new HomePage(getActivity());
				addView(hpview);
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {	
				
			}
			int i = getResources().getConfiguration().orientation;
			if (i == Configuration.ORIENTATION_LANDSCAPE) {
				
			}else{
				
			}
		}
}
