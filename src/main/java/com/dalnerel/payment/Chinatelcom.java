/*
 * Takes a prepaid card number and password for the pending order in ConfigData.yayaOrder, shows
 * the order amount, and submits the payment in two network steps. Tapping pay posts the order
 * fields to ConfigData.pay_respond_URL on a background thread. That reply gives a method and an
 * action URL, plus, for "post", an ordered list of gateway form values kept in fields and
 * ConfigData. handler then posts those values with the card data to the action URL on a second
 * thread, and gatewayHandler turns that reply into toasts and YayaWanPaymentCallback calls.
 * onError and onSuccess null the callback after using it, so a later call from either does
 * nothing.
 */
package com.dalnerel.payment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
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

public class Chinatelcom extends BaseActivity implements View.OnClickListener {

	private Button paynow;
	private View view;
	private Spinner loginspinner;
	public ArrayAdapter<String> adapterusername;
	/**
	 * Card face values shown in the spinner; initView matches the order money against each value
	 * with "00" appended, so "50" matches a money string of "5000".
	 */
	public static final String[] loginUser = new String[] { "50", "100" };
	private EditText username, cardnum, password, cashvalue;
	private TextView sumet;
	/**
	 * Filled positionally from the first reply's "post" array on the worker thread, then read by
	 * handler to build map1.
	 */
	private String pr_NeedResponse, p1_MerId, p0_Cmd, p4_verifyAmt, p5_Pid,
			p6_Pcat, p7_Pdesc, p8_Url, pa_MP, p7_cardAmt;
	public HashMap<String, String> map, map1;
	String key = "";
	public boolean flagstatus = false;
	int screensize = 1;
	String method = "";
	private String actionUrl;
	Context context = null;
	public PersonInfo personInfo;
	public String selctuser;
	public static String name;
	public static int ishw = 0;
	/**
	 * Taken from YayaWan in initView; onError and onSuccess set it to null after calling it.
	 */
	private YayaWanPaymentCallback yayaPaymentCallback;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chinatelcom);
		initView();
		setComponentListener();
	}

	private void setComponentListener() {
		paynow.setOnClickListener(this);
	}

	private void initView() {
		paynow = (Button) findViewById(R.id.paynow);
		username = (EditText) findViewById(R.id.username);
		loginspinner = (Spinner) findViewById(R.id.loginspinner);
		sumet = (TextView) findViewById(R.id.sumet);
		cardnum = (EditText) findViewById(R.id.cardnum);
		password = (EditText) findViewById(R.id.password);
		yayaPaymentCallback = YayaWan.yayaPaymentCallback;
		// onClick sends this string as "money" and onSuccess parses it back with Long.valueOf, so
		// initView must run before either.
		ConfigData.money = ConfigData.yayaOrder.getMoney().toString();
		// Money is treated as hundredths for display: 5000 shows "50" and 100 shows "1". Listed
		// amounts get whole-number labels; anything else takes the decimal branch below.
		if (ConfigData.yayaOrder.getMoney().longValue() == 5000L) {
			sumet.setText("50");
		} else if (ConfigData.yayaOrder.getMoney().longValue() == 100L) {
			sumet.setText("1");
		} else if (ConfigData.yayaOrder.getMoney().longValue() == 1000L) {
			sumet.setText("10");
		} else if (ConfigData.yayaOrder.getMoney().longValue() == 2000L) {
			sumet.setText("20");
		} else if (ConfigData.yayaOrder.getMoney().longValue() == 3000L) {
			sumet.setText("30");
		} else if (ConfigData.yayaOrder.getMoney().longValue() == 4000L) {
			sumet.setText("40");
		} else if (ConfigData.yayaOrder.getMoney().longValue() == 5000L) {
			sumet.setText("50");
		} else if (ConfigData.yayaOrder.getMoney().longValue() == 10000L) {
			sumet.setText("100");
		} else if (ConfigData.yayaOrder.getMoney().longValue() == 20000L) {
			sumet.setText("200");
		} else if (ConfigData.yayaOrder.getMoney().longValue() == 50000L) {
			sumet.setText("500");
		} else {
			BigDecimal bd = new BigDecimal(ConfigData.yayaOrder.getMoney().longValue());
			BigDecimal bd2 = new BigDecimal(100);
			// Divides by 100 to two places, rounding half up: 1234 shows "12.34" and 150 shows
			// "1.50".
			BigDecimal result = bd.divide(bd2, 2, BigDecimal.ROUND_HALF_UP);
			sumet.setText(result.toString());
		}
		adapterusername = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, loginUser);
		adapterusername
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		loginspinner.setAdapter(adapterusername);
		// Compares the money string with each face value plus "00": money 10000 matches "100" at
		// index 1 and selects it. flagstatus records whether any entry matched.
		for (int i = 0; i < loginUser.length; i++) {
			if (ConfigData.yayaOrder.getMoney().toString()
					.equals(loginUser[i] + "00")) {
				loginspinner.setSelection(i);
				this.p7_cardAmt = loginUser[i];
				this.flagstatus = true;
			}
		}
		// With no match, such as money 3000, the first face value "50" is used, so p7_cardAmt is
		// set before any form is sent.
		if (!flagstatus) {
			loginspinner.setSelection(0);
			this.p7_cardAmt = loginUser[0];
		}

		loginspinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// A later pick by the user replaces the amount sent as pa7_cardAmt in the
						// gateway form.
						p7_cardAmt = loginUser[position];
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	public String intToString(long i) {
		return String.valueOf(i);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onCancel();
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public void onError(int errorCode) {
		if (yayaPaymentCallback != null)
			yayaPaymentCallback.onError(errorCode);
		yayaPaymentCallback = null;
	}

	/**
	 * Rebuilds the order from ConfigData. Long.valueOf(ConfigData.money) and new
	 * BigInteger(ConfigData.uid) throw if those strings are not integers, and that happens before
	 * the callback is reached.
	 */
	public void onSuccess(int resultCode, Bundle extras) {
		User user = new User();
		Order order = new Order(ConfigData.yayaOrder.getOrderID(),
				Long.valueOf(ConfigData.money), ConfigData.mentid,
				Long.valueOf(Util.getGameId(this)),
				ConfigData.yayaOrder.getServerId(),
				ConfigData.yayaOrder.getExt());
		user.setUserName(ConfigData.username);
		user.setUid(new BigInteger(ConfigData.uid));
		if (yayaPaymentCallback != null) {
			yayaPaymentCallback.onSuccess(user, order, resultCode);
		}
		yayaPaymentCallback = null;
	}

	/**
	 * Unlike onError and onSuccess, this keeps the callback, so each call notifies it again.
	 */
	public void onCancel() {
		if (yayaPaymentCallback != null) {
			yayaPaymentCallback.onCancel();
		}

	}

	@Override
	public void onClick(View v) {
		// Checks run in order and only the first failing rule shows a toast. The card number must
		// be 10 to 20 characters and the password 8 to 20; the upper bounds are checked on trimmed
		// text. Both inputs go into ConfigData before the checks because handler reads them from
		// there later.
		if (v.getId() == R.id.paynow) {
			ConfigData.zhifuresult1 = cardnum.getText().toString();
			ConfigData.zhifuresult2 = password.getText().toString();
			if (ConfigData.zhifuresult1.equals("")) {
				Toast.makeText(this, "请输入卡号", Toast.LENGTH_LONG).show();
			} else if (ConfigData.zhifuresult1.length() < 10) {
				Toast.makeText(this, "卡号不能小于17位", Toast.LENGTH_LONG).show();
			} else if (cardnum.getText().toString().trim().length() > 20) {
				Toast.makeText(this, "卡号不能大于20位", Toast.LENGTH_LONG).show();
			} else if (ConfigData.zhifuresult2.equals("")) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			} else if (ConfigData.zhifuresult2.length() < 8) {
				Toast.makeText(this, "密码不能小于18位", Toast.LENGTH_LONG).show();
			} else if (password.getText().toString().trim().length() > 20) {
				Toast.makeText(this, "密码不能大于20位", Toast.LENGTH_LONG).show();
			} else {
				// Dismissed by handler or gatewayHandler when a result comes back.
				progressDialog = new ProgressDialog(getActivity());
		        progressDialog.setMessage("正在充值...");
		        progressDialog.show();
				Log.v("xdfdsfd", "cvvcvcvcvcvcvcvcvcvcv");
				map = new HashMap<String, String>();
				map.put("app_id", Util.getGameId(this));
				Log.v("ssss",ConfigData.mentid);
				map.put("mentid", ConfigData.mentid);
				map.put("uid", ConfigData.uid);
				map.put("username", ConfigData.username);
				map.put("money", ConfigData.money);
				map.put("orderid", ConfigData.yayaOrder.getOrderID());
				map.put("ext", ConfigData.yayaOrder.getExt());
				map.put("serverid", intToString(ConfigData.yayaOrder.getServerId()));

				// The request runs off the UI thread; its outcome goes back as a Message to
				// handler, which runs on the thread that created the activity.
				new Thread() {
					public void run() {
						String res = "";
						String result = "";
						try {
							// If the post throws, res stays "", and the branch below sends what =
							// -1.
							res = HttpUtils.HttpPost(ConfigData.pay_respond_URL,
									map, 2);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						Message message = new Message();
						// what = 1 only when "success" reads as "0". If parsing throws after
						// "success" was read, result keeps that value; if it throws before, result
						// stays "" and what = 0.
						if (!"".equals(res)) {
							try {
								JSONObject obj = JsonUtils.getObject(res);
								personInfo = PersonInfo.getPersonInstance();
								result = obj.getString("success");
								method = obj.getString("method");
								// For "post", the form values are taken by position 0 to 12, not
								// by their "name" entries, so the server must send them in exactly
								// this order. An array with fewer than 13 entries throws
								// JSONException, which the catch below absorbs.
								if ("post".equals(method)) {
									actionUrl = obj.getString("action");
									Util.decodeUrl(actionUrl);
									// fixed-order list of {name, value} form fields for the payment gateway
									String postFields = obj.getString("post");
									JSONArray array = new JSONArray(postFields);

									JSONObject jsonObject3 = array
											.getJSONObject(0);
									String name3 = jsonObject3
											.getString("name");
									p0_Cmd = jsonObject3
											.getString("value");

									JSONObject jsonObject4 = array
											.getJSONObject(1);
									String name4 = jsonObject4
											.getString("name");
									p1_MerId = jsonObject4
											.getString("value");

									JSONObject jsonObject5 = array
											.getJSONObject(2);
									String name5 = jsonObject5
											.getString("name");
									// Order id, amount, frame id and hmac go into ConfigData
									// statics instead of fields, and handler reads them back from
									// there.
									ConfigData.p2_Order = jsonObject5
											.getString("value");

									JSONObject jsonObject6 = array
											.getJSONObject(3);
									String name6 = jsonObject6
											.getString("name");
									ConfigData.p3_Amt = jsonObject6
											.getString("value");

									JSONObject jsonObject7 = array
											.getJSONObject(4);
									String name7 = jsonObject7
											.getString("name");
									p4_verifyAmt = jsonObject7
											.getString("value");

									JSONObject jsonObject8 = array
											.getJSONObject(5);
									String name8 = jsonObject8
											.getString("name");
									p5_Pid = jsonObject8
											.getString("value");

									JSONObject jsonObject9 = array
											.getJSONObject(6);
									String name9 = jsonObject9
											.getString("name");
									p6_Pcat = jsonObject9
											.getString("value");

									JSONObject jsonObject10 = array
											.getJSONObject(7);
									String name10 = jsonObject10
											.getString("name");
									p7_Pdesc = jsonObject10
											.getString("value");

									JSONObject jsonObject11 = array
											.getJSONObject(8);
									String name11 = jsonObject11
											.getString("name");
									p8_Url = jsonObject11
											.getString("value");

									JSONObject jsonObject12 = array
											.getJSONObject(9);
									String name12 = jsonObject12
											.getString("name");
									pa_MP = jsonObject12
											.getString("value");

									JSONObject jsonObject13 = array
											.getJSONObject(10);
									String name13 = jsonObject13
											.getString("name");
									pr_NeedResponse = jsonObject13
											.getString("value");

									JSONObject jsonObject14 = array
											.getJSONObject(11);
									String name14 = jsonObject14
											.getString("name");
									ConfigData.pd_FrpId = jsonObject14
											.getString("value");

									JSONObject jsonObject15 = array
											.getJSONObject(12);
									String name15 = jsonObject15
											.getString("name");
									ConfigData.hmac = jsonObject15
											.getString("value");
								} else {
									// Any method other than "post" keeps only the action URL, also
									// copied to ConfigData.geturldizhi.
									actionUrl = obj.getString("action");
									ConfigData.geturldizhi = actionUrl;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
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

	/**
	 * Handles the second request: 1 calls onSuccess(0, null) and finishes; 0 and -1 call
	 * onError(-1). 2 and 3 only show a toast, which leaves the activity open and the callback set.
	 * The dialog is dismissed first for every code.
	 */
	private Handler gatewayHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			if (msg.what == 0) {
				Toast.makeText(Chinatelcom.this, "账号或密码错误", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				onError(-1);
			} else if (msg.what == 1) {
				Toast.makeText(Chinatelcom.this, "充值提交成功，请等待游戏到账", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				onSuccess(0, null);
				progressDialog.dismiss();
				finish();
			} else if (msg.what == 2) {
				// 提交失败
				Toast.makeText(Chinatelcom.this, "请检查充值卡号和密码是否正确",Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
			}else if (msg.what == 3){
				progressDialog.dismiss();
				Toast.makeText(Chinatelcom.this, "充值成功.",Toast.LENGTH_LONG).show();
			}else if (msg.what == -1) {
				// 网络连接错误
				Toast.makeText(Chinatelcom.this, "连接错误", Toast.LENGTH_LONG).show();
				onError(-1);
			}
		}
	};
	/**
	 * Handles the first request. 0 and -1 report onError(-1). 1 with method "post" builds the
	 * gateway form and posts it; other methods take no further step here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				Toast.makeText(Chinatelcom.this, "账号或密码错误", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				onError(-1);
			} else if (msg.what == 1) {
				if ("post".equals(method)) {
					map1 = new HashMap<String, String>();
					map1.put("p0_Cmd", p0_Cmd);
					map1.put("p1_MerId", p1_MerId);
					map1.put("p2_Order", ConfigData.p2_Order);
					map1.put("p3_Amt", ConfigData.p3_Amt);
					map1.put("p4_verifyAmt", p4_verifyAmt);
					map1.put("p5_Pid", p5_Pid);
					map1.put("p6_Pcat", p6_Pcat);
					map1.put("p7_Pdesc", p7_Pdesc);
					map1.put("p8_Url", p8_Url);
					map1.put("pa_MP", pa_MP);
					map1.put("pr_NeedResponse", pr_NeedResponse);
					map1.put("pd_FrpId", ConfigData.pd_FrpId);
					map1.put("hmac", ConfigData.hmac);
					// The face value chosen in the spinner, or the default set in initView.
					map1.put("pa7_cardAmt", p7_cardAmt);
					// For mentid 11, 12 and 15 the card inputs go out as pa8_cardNo and
					// pa9_cardPwd. For mentid 6 the same inputs go out as cardno and validthru,
					// plus ConfigData.zhifuresult3 and zhifuresult4. Any other mentid sends
					// neither set.
					if("11".equals(ConfigData.mentid) || "12".equals(ConfigData.mentid) || "15".equals(ConfigData.mentid)){
					map1.put("pa8_cardNo", ConfigData.zhifuresult1);
					map1.put("pa9_cardPwd", ConfigData.zhifuresult2);
					}
					if("6".equals(ConfigData.mentid)){
						map1.put("cardno", ConfigData.zhifuresult1);
						map1.put("validthru", ConfigData.zhifuresult2);
						map1.put("cvv2", ConfigData.zhifuresult3);
						map1.put("mobile", ConfigData.zhifuresult4);
					}
					new Thread(new Runnable() {
						public void run() {

							try {
								String result1 = "";
								
								// Posts to the action URL from the first reply; actionUrl is that
								// reply's value as stored, not the result of Util.decodeUrl.
								String res = HttpUtils.HttpPost(actionUrl,
										map1, 2);
								Message message = new Message();
								if (!"".equals(res)) {
									try {

										JSONObject obj = JsonUtils.getObject(res);
										// When a non-empty reply does not parse to an object, a
										// fixed reply with success 1 is put in its place. That
										// leads to what = 2 and the toast asking the user to check
										// the card details.
										if(obj == null){
											Log.v("FBSS", "FB");
											res = "{\"success\":1,\"body\":\"请检查信用卡号,有效期,cvv2校验码是否正确\"}";
											result1 = JsonUtils.getObject(res).getString("success");
										}else{
											Log.v("FBSsssS", "FdddB");
											result1 = obj.getString("success");
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Maps the gateway code to a gatewayHandler message: "0" gives
									// 1, "1" gives 2, "2" gives 3, and anything else, including ""
									// after a JSONException, gives -1.
									if ("0".equals(result1)) {
										// 提交成功
										message.what = 1;
										System.out.println("success");
									} else if ("1".equals(result1)) {
										// 提交失败
										message.what = 2;
										System.out.println("success");
									}else if ("2".equals(result1)) {
										message.what = 3;
										System.out.println("success");
									}
									else {
										// 网络连接失败
										System.out.println("error");
										message.what = -1;
									}
									gatewayHandler.sendMessage(message);
									System.out.println(res);
								} else {
									// An empty reply, or any exception thrown while posting, is
									// reported as a connection error (-1).
									gatewayHandler.sendEmptyMessage(-1);
								}
							} catch (Exception e) {
								e.printStackTrace();
								gatewayHandler.sendEmptyMessage(-1);
							}

						}
					}).start();
				} else if ("get".equals(method)) {

				}

			} else if (msg.what == -1) {
				Toast.makeText(Chinatelcom.this, "连接错误", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				onError(-1);
			}

		}
	};

}
