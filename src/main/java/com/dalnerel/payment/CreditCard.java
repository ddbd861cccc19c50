/*
 * Collects a card number, validity, CVV2 and phone number for the top-up order in
 * ConfigData.yayaOrder, shows its amount in yuan, and pays in two network steps. The pay button
 * checks the inputs, then a background thread posts the order to ConfigData.pay_respond_URL and
 * its JSON reply fills method, actionUrl, p2_Order and p3_Amt, which handler reads on the main
 * thread. For the "post" method, handler sends the order and card fields to actionUrl on a second
 * thread, and gatewayHandler turns that reply into a toast and one callback to the registered
 * YayaWanPaymentCallback. The fields shared by both threads are written before the message that
 * reads them is sent.
 */
package com.dalnerel.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.CommonUtils;
import com.dalnerel.ConfigData;
import com.dalnerel.HttpUtils;
import com.dalnerel.JsonUtils;
import com.dalnerel.Order;
import com.dalnerel.PersonInfo;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanPaymentCallback;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCard extends BaseActivity implements View.OnClickListener{
	int screensize = 1;
	private float margin_top = 0.0F;
	private TextView sumet;
	private EditText cardnum;
	private EditText telphonenum;// 电话
	private EditText valperiod;
	private EditText idennum;
	private Button paynow;//马上支付
	private String update;
	private DatePicker dpSelectDate;
	private String actionUrl,personName1;
	public PersonInfo personInfo;
	ProgressDialog progressDialog; 
	private TextView tvDate;
	private String p2_Order;
	private String p3_Amt;
	private CommonUtils commonUtils;
	private String pusherr;
	String method = "";
	public HashMap<String,String> map,map1;
	public boolean flagstatus = false; 
	public static String name;	
	public String stTime; 
	public String endTime;
	private AlertDialog adMyDate;
	private LinearLayout myDateLayout;
	private AlertDialog.Builder builder;
	private Button bt_SethappenTime;
	private YayaWanPaymentCallback yayaPaymentCallback;
	String key="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.creditcard);
        initialComponent();
        setComponentListener();
	}

	public void initialComponent() {
		sumet = (TextView)findViewById(R.id.sumet); 
		cardnum = (EditText)findViewById(R.id.cardnum);
		telphonenum = (EditText)findViewById(R.id.telphonenum);
		valperiod = (EditText)findViewById(R.id.valperiod);
		idennum = (EditText)findViewById(R.id.idennum);
		paynow = (Button)findViewById(R.id.paynow);
        // The callback is taken once from the static YayaWan field; onError and onSuccess set it
        // to null after use, so a later result does not report again.
        yayaPaymentCallback = YayaWan.yayaPaymentCallback;
        Log.v("T-MAC", ConfigData.yayaOrder.getMoney().toString());
        // 金额以分为单位，显示为元
        if(ConfigData.yayaOrder.getMoney().longValue()==50*100){
        	sumet.setText("50");
        }else if(ConfigData.yayaOrder.getMoney().longValue()==1*100){
        	sumet.setText("1");
        }else if(ConfigData.yayaOrder.getMoney().longValue()==10*100){
        	sumet.setText("10");
        }else if(ConfigData.yayaOrder.getMoney().longValue()==20*100){
        	sumet.setText("20");
        }else if(ConfigData.yayaOrder.getMoney().longValue()==30*100){
        	sumet.setText("30");
        }else if(ConfigData.yayaOrder.getMoney().longValue()==40*100){
        	sumet.setText("40");
        }else if(ConfigData.yayaOrder.getMoney().longValue()==50*100){
        	sumet.setText("50");
        }else if(ConfigData.yayaOrder.getMoney().longValue()==100*100){
        	sumet.setText("100");
        }else if(ConfigData.yayaOrder.getMoney().longValue()==200*100){
        	sumet.setText("200");
        }else if(ConfigData.yayaOrder.getMoney().longValue()==500*100){
        	sumet.setText("500");
        }else{
        	// For example, 1234 fen gives 12.34 and 5 fen gives 0.05; dividing a whole number by
        	// 100 at scale 2 is exact, so the rounding mode never changes the value.
        	BigDecimal bd=new BigDecimal(ConfigData.yayaOrder.getMoney().longValue());
        	BigDecimal bd1=new BigDecimal(100);
        	BigDecimal result=bd.divide(bd1, 2, BigDecimal.ROUND_HALF_UP);
        	sumet.setText(result.toString());
        }
}

	public void setComponentListener() {
        paynow.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paynow:
			// The inputs go into static ConfigData fields because handler reads them later, after
			// this method has returned and the first request has finished.
			ConfigData.zhifuresult1 = cardnum.getText().toString();
			ConfigData.zhifuresult2 = valperiod.getText().toString();
			ConfigData.zhifuresult3 = telphonenum.getText().toString();
			ConfigData.zhifuresult4 = idennum.getText().toString();
			// Checks run in order: card number, validity, CVV2, then phone. The first failure
			// shows a toast and nothing is sent.
			if ("".equals(ConfigData.zhifuresult1)) {
				Log.v("c","DD");
				Toast.makeText(activity, "请输入卡号",
						Toast.LENGTH_LONG).show();
			} else {
				if(ConfigData.zhifuresult1.length()>20){
					Toast.makeText(activity, "卡号不能大于20位",Toast.LENGTH_LONG).show();
				}else{
					if(ConfigData.zhifuresult2.equals("")){
						Toast.makeText(activity, "请输入有效期",Toast.LENGTH_LONG).show();
					}else{
						if(ConfigData.zhifuresult2.length()>20){
							Toast.makeText(activity, "有效期不能大于20位",Toast.LENGTH_LONG).show();
						}else{
							if(ConfigData.zhifuresult4.equals("")){
								Toast.makeText(activity, "请输入CVV2吗",Toast.LENGTH_LONG).show();
							}else{
								if(ConfigData.zhifuresult4.length()>20){
									Toast.makeText(activity,
											"CVV2不能大于20位",Toast.LENGTH_LONG).show();
								}else{
									// CVV2 must be 3 to 20 characters, and the phone number 11 to
									// 20.
									if(ConfigData.zhifuresult4.length()< 3){
										Toast.makeText(activity,
												"CVV2不能小于3位",Toast.LENGTH_LONG).show();
									}else{
										if(ConfigData.zhifuresult3.equals("")){
											Toast.makeText(activity, "请输入手机号",Toast.LENGTH_LONG).show();
										}else{
											if(ConfigData.zhifuresult3.length()<11){
												Toast.makeText(activity,"手机号不能小于11位",Toast.LENGTH_LONG).show();
											}else{
												if(ConfigData.zhifuresult3.length()>20){
													Toast.makeText(activity,
															"手机号不能大于20位",Toast.LENGTH_LONG).show();
												}else{
													// Fields for the first step. The long server id is
													// turned into decimal text by intToString.
													map = new HashMap<String,String>();
													map.put("app_id", Util.getGameId(this));
													map.put("mentid", ConfigData.mentid);
													map.put("uid", ConfigData.uid);
													map.put("username", ConfigData.username);
													map.put("money", ConfigData.money);
													map.put("orderid", ConfigData.yayaOrder.getOrderID());
													map.put("ext", ConfigData.yayaOrder.getExt());
													map.put("serverid", intToString(ConfigData.yayaOrder.getServerId()));
													new Thread() {
														@Override
														public void run() {
															// result starts empty, so a reply that fails to
															// parse counts as not "0" and gives code 0.
															String res = "";
															String result = "";
															try {
																res = HttpUtils
																		.HttpPost(
																				ConfigData.pay_respond_URL,
																				map, 2);

															} catch (Exception e) {
																e.printStackTrace();
															}

															Message message = new Message();
															// A failed request leaves res empty, which gives
															// code -1.
															if (!"".equals(res)) {
																try {
																	// 方法名字段值(post,get,---)
																	JSONObject obj = JsonUtils
																			.getObject(res);
																	personInfo = PersonInfo
																			.getPersonInstance(); 
																	result = obj.getString("success");
																	method = obj.getString("method");
																	// For "post", the first two entries of the post
																	// array are taken by position as the order number
																	// and the amount.
																	if ("post".equals(method)) {
																		actionUrl = obj.getString("action");
																		Util.decodeUrl(actionUrl);
																		String postFields = obj.getString("post");
																		JSONArray array = new JSONArray(postFields);
																		JSONObject jsonObject3= array.getJSONObject(0);
																		jsonObject3.getString("name");
																		p2_Order = jsonObject3.getString("value");
																		JSONObject jsonObject4= array.getJSONObject(1);
																		jsonObject4.getString("name");
																		p3_Amt = jsonObject4.getString("value"); 
																	} else {
																		// For any other method, only the action URL is kept,
																		// in ConfigData.geturldizhi.
																		actionUrl = obj.getString("action");
																		ConfigData.geturldizhi = actionUrl;
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
																// Code 1 means the server answered success "0";
																// handler starts the second step only for code 1.
																if ("0".equals(result)) {
																	message.what = 1;
																} else {
																	message.what = 0;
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
							}
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Handles the second step. 1 reports success and closes the screen. 2 shows the server text in
	 * pusherr. 3 shows a success toast only. 0 and -1 report onError(-1). progressDialog was
	 * created by handler before the second thread started.
	 */
	private Handler gatewayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Toast.makeText(CreditCard.this, "账号或密码错误",
						Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				onError(-1);
			} else if (msg.what == 1) {
				Toast.makeText(CreditCard.this, "充值提交成功，请等待游戏到账",
						Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				onSuccess(0,null);
				finish();
			} else if (msg.what == 2) {
				Toast.makeText(CreditCard.this, pusherr,
						Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			} else if (msg.what == 3) { 
				Toast.makeText(CreditCard.this, "充值成功.",
						Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			} else if (msg.what == -1) {
				Toast.makeText(CreditCard.this, "连接错误",
						Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				onError(-1);
			}
		}
	};

	/**
	 * Handles the first step. Only code 1 with method "post" leads to the gateway request; "get"
	 * does nothing more here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) { 
				Toast.makeText(CreditCard.this, "账号或密码错误",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				if("post".equals(method)){
					// The dialog stays open until gatewayHandler dismisses it.
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("正在充值...");
					progressDialog.show();
					map1=new HashMap<String,String>();
					map1.put("p2_Order", p2_Order);
					map1.put("p3_Amt", p3_Amt);
					// Card fields depend on the channel id. Ids 11, 12 and 15 send the card number
					// and validity under pa8/pa9 names. Id 6 sends all four inputs.
					if(ConfigData.mentid=="11" || ConfigData.mentid=="12" || ConfigData.mentid=="15"){
					map1.put("pa8_cardNo", ConfigData.zhifuresult1);
					map1.put("pa9_cardPwd", ConfigData.zhifuresult2);	
					}
					if(ConfigData.mentid =="6"){
						Log.v("s","sdfsdfdsfdfdsfdsfdsfdsfsdfdsf");
						map1.put("cardno", ConfigData.zhifuresult1);
						map1.put("validthru", ConfigData.zhifuresult2);	
						map1.put("cvv2", ConfigData.zhifuresult4);
						map1.put("mobile", ConfigData.zhifuresult3);
					}
					
					new Thread(new Runnable() {
						public void run() {
							try {
								String result = "";
								Log.v("FBS", actionUrl);
								String res = HttpUtils.HttpPost(actionUrl,
										map1, 2);
								System.out.println(res);
								Message message = new Message();
								if (!"".equals(res)) {
									try {
										JSONObject obj = JsonUtils.getObject(res);
										// A reply that isn't JSON is replaced by a built failure
										// reply with code 1 and a message asking the user to check
										// the card data, so it shows as code 2 with that text.
										if(obj==null){
											Log.v("FBSS", "FB");
											res = "{\"success\":1,\"body\":\"请检查信用卡号,有效期,cvv2校验码是否正确\"}"; 
											obj = JsonUtils.getObject(res);
											result = obj.getString("success");
											pusherr = obj.getString("body");
										}else{
											Log.v("FBSsssS", "FdddB");
											result = obj.getString("success");
										};
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Server success "0", "1" and "2" become handler codes 1, 2
									// and 3. Anything else, including a parse failure, becomes -1.
									if ("0".equals(result)) {
										message.what = 1;
										System.out.println("success");
									} else if("1".equals(result)){
										message.what = 2;
										System.out.println("success");
									}else if("2".equals(result)){
										message.what = 3;
										System.out.println("success");
									}else {
										System.out.println("error");
										message.what = -1;
									}
									gatewayHandler.sendMessage(message);
									System.out.println(res);
								} else {
									gatewayHandler.sendEmptyMessage(-1);
								}
							} catch (Exception e) {
								e.printStackTrace();
								gatewayHandler.sendEmptyMessage(-1);
							}
						}
					}).start();
				}else{
					if("get".equals(method)){
					}
				}
			} else if (msg.what == -1) {
				Toast.makeText(activity, "连接错误",
						Toast.LENGTH_LONG).show();
			}
		};
	};

	/**
	 * Forwards the error once, then drops the callback.
	 */
	public void onError(int errorCode) {
		if (yayaPaymentCallback != null) {
			yayaPaymentCallback.onError(errorCode);
		}
		yayaPaymentCallback = null;
	}
	
	public void onSuccess(int resultCode, Bundle extras) {
		User user = new User();
		// Long.valueOf throws NumberFormatException if the money or game id text isn't numeric,
		// and new BigInteger does the same for the uid.
		Order order = new Order(ConfigData.yayaOrder.getOrderID(), Long.valueOf(ConfigData.money), ConfigData.mentid, Long.valueOf(Util.getGameId(this)), ConfigData.yayaOrder.getServerId(), ConfigData.yayaOrder.getExt());
		
		user.setUserName(ConfigData.username);
		user.setUid(new BigInteger(ConfigData.uid));
		if (yayaPaymentCallback != null) {
			yayaPaymentCallback.onSuccess(user, order, resultCode);
		}
		yayaPaymentCallback = null;
	}
	
	/**
	 * Unlike onError and onSuccess, this keeps the callback, so it can be called more than once.
	 */
	public void onCancel() {
		if (yayaPaymentCallback != null) {
		yayaPaymentCallback.onCancel();
		}
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Gives the decimal text for a long, used for the server id field.
	 */
	public String intToString(long number) {
		return String.valueOf(number);
	}
}
