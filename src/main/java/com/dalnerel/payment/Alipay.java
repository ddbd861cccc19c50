/*
 * Shows the amount of the current order, sends its payment request to the server, and opens the
 * payment page when the server reports success. onCreate runs initialComponent and then
 * setComponentListener, and the pay button's onClick sends the request from a worker thread. That
 * thread reports back through the handler with a what code, and its parsed fields are shared
 * through ConfigData and the method field. onSuccess, onError and onCancel pass results to the
 * callback taken from YayaWan.
 */
package com.dalnerel.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class Alipay extends BaseActivity implements View.OnClickListener {
	private TextView sumet;
	private Button paynow;
	/**
	 * Holds the response's "method" value. The worker thread writes it and the handler reads it to
	 * choose which page to open.
	 */
	String method = "";
	public static String name;

	public HashMap<String, String> map;
	public PersonInfo personInfo;
	ProgressDialog progressDialog;
	ViewGroup container;

	/**
	 * Taken from YayaWan in initialComponent. onSuccess and onError set it to null after one call,
	 * so each of them reaches the callback at most once; onCancel leaves it set.
	 */
	private YayaWanPaymentCallback yayaPaymentCallback;

	int screensize = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay);

		// initialComponent must run first, because it assigns paynow, which setComponentListener
		// uses.
		initialComponent();
		setComponentListener();
	}

	public void initialComponent() {
		sumet = (TextView) this.findViewById(R.id.sumet);
		yayaPaymentCallback = YayaWan.yayaPaymentCallback;
		paynow = (Button) this.findViewById(R.id.paynow);
		// getMoney is in hundredths, and the listed amounts get whole-number text, for example
		// 5000 becomes "50".
		if(ConfigData.yayaOrder.getMoney() == 5000){
			sumet.setText("50");
		}else if(ConfigData.yayaOrder.getMoney() == 100){
			sumet.setText("1");
		}else if(ConfigData.yayaOrder.getMoney() == 1000){
			sumet.setText("10");
		}else if(ConfigData.yayaOrder.getMoney() == 2000){
			sumet.setText("20");
		}else if(ConfigData.yayaOrder.getMoney() == 3000){
			sumet.setText("30");
		}else if(ConfigData.yayaOrder.getMoney() == 4000){
			sumet.setText("40");
		}else if(ConfigData.yayaOrder.getMoney() == 5000){
			sumet.setText("50");
		}else if(ConfigData.yayaOrder.getMoney() == 10000){
			sumet.setText("100");
		}else if(ConfigData.yayaOrder.getMoney() == 20000){
			sumet.setText("200");
		}else if(ConfigData.yayaOrder.getMoney() == 50000){
			sumet.setText("500");
		}else{
			// Any other amount is divided by 100 to two decimals, rounding half up, for example
			// 1234 becomes "12.34" and 150 becomes "1.50".
			BigDecimal bd = new BigDecimal(ConfigData.yayaOrder.getMoney());
			BigDecimal bd2 = new BigDecimal(100);
			BigDecimal result=bd.divide(bd2, 2, BigDecimal.ROUND_HALF_UP);
			sumet.setText(result.toString());
		}

	}

	// 置监听
	public void setComponentListener() {
		paynow.setOnClickListener(this);

	}

	public void onClick(View v) {

		// 充值
		if (v.getId() == R.id.paynow) {
			// The handler dismisses this dialog once the worker thread reports back.
			progressDialog = new ProgressDialog(this.getActivity());
			progressDialog.setMessage("正在充值...");
			progressDialog.show();
			// ConfigData.money keeps the raw hundredths value, while p3_Amt keeps the displayed
			// amount until the server response overwrites it.
			if(!"".equals(sumet.getText().toString())){
				ConfigData.money = ConfigData.yayaOrder.getMoney().toString();
				ConfigData.p3_Amt = sumet.getText().toString();
			}
			if (sumet.getText().toString().trim().length() > 20) {
				Toast.makeText(activity, "金额不能大于20位", Toast.LENGTH_LONG)
						.show();
			}
			ConfigData.zhifuresult1 = sumet.getText().toString();

			// Request parameters; the map is kept in a field so that the worker thread can read
			// it.
			map = new HashMap<String, String>();

			map.put("app_id", Util.getGameId(this));
			Log.v("xxxxxxxxxxxxxxx", "asdfasdfadf");
			map.put("mentid", ConfigData.mentid);
			map.put("uid", ConfigData.uid);
			map.put("username", ConfigData.username);

			map.put("money", ConfigData.money);
			map.put("orderid", ConfigData.yayaOrder.getOrderID());
			map.put("ext", ConfigData.yayaOrder.getExt());
			map.put("serverid",intToString(ConfigData.yayaOrder.getServerId()));

			// The request runs off the calling thread, and the handler is told the outcome only
			// through message.what.
			new Thread() {
				public void run() {
					String result = "";
					// 充值
					String res = "";
					try {
						res = HttpUtils.HttpPost(ConfigData.pay_respond_URL,
								map, 2);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					Message message = new Message();
					// An empty res, meaning no response or an exception thrown by HttpPost, gives
					// what = -1.
					if (!"".equals(res)) {
						JSONObject obj;
						try {
							obj = JsonUtils.getObject(res);

							personInfo = PersonInfo.getPersonInstance();
							result = obj.getString("success");
							method = obj.getString("method");
							// For "post", the response's "post" value is a JSON array of
							// name/value objects read by position. Only the values at indexes 2,
							// 3, 11 and 12 are kept in ConfigData. If the array has fewer than 13
							// entries, a JSONException is caught below, and the fields already
							// stored stay set.
							if ("post".equals(method)) {
								String geturlyuming = obj.getString("action");
								Util.decodeUrl(geturlyuming);
								String postFields = obj.getString("post");
								JSONArray arr = new JSONArray(postFields);

								JSONObject obj8 = arr.getJSONObject(0);
								String name = obj8.getString("name");
								String value = obj8.getString("value");
								obj8 = arr.getJSONObject(1);
								name = obj8.getString("name");
								value = obj8.getString("value");

								obj8 = arr.getJSONObject(2);
								name = obj8.getString("name");
								ConfigData.p2_Order = obj8.getString("value");
								obj8 = arr.getJSONObject(3);
								name = obj8.getString("name");
								ConfigData.p3_Amt = obj8.getString("value");
								obj8 = arr.getJSONObject(4);
								name = obj8.getString("name");
								value = obj8.getString("value");
								obj8 = arr.getJSONObject(5);
								name = obj8.getString("name");
								value = obj8.getString("value");
								obj8 = arr.getJSONObject(6);
								name = obj8.getString("name");
								value = obj8.getString("value");
								obj8 = arr.getJSONObject(7);
								name = obj8.getString("name");
								value = obj8.getString("value");
								obj8 = arr.getJSONObject(8);
								name = obj8.getString("name");
								value = obj8.getString("value");
								obj8 = arr.getJSONObject(9);
								name = obj8.getString("name");
								value = obj8.getString("value");
								obj8 = arr.getJSONObject(10);
								name = obj8.getString("name");
								value = obj8.getString("value");
								obj8 = arr.getJSONObject(11);
								name = obj8.getString("name");
								ConfigData.pd_FrpId = obj8.getString("value");
								obj8 = arr.getJSONObject(12);
								name = obj8.getString("name");
								ConfigData.hmac = obj8.getString("value");

							} else {
								// For any other method, the action URL is stored in
								// ConfigData.geturldizhi.
								ConfigData.geturldizhi = obj
										.getString("action");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// "0" in success gives what = 1. Any other value gives 0, including ""
						// when parsing failed before success was read.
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

	private Handler handler = new Handler() {
		// Runs on the thread that created the activity and maps the worker's codes -1, 0 and 1 to
		// toasts or to opening the next page.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			if (msg.what == 0) {
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
			}
			// 充值
			else if (msg.what == 1) {
				Toast.makeText(activity, "开始调用充值接口.", Toast.LENGTH_LONG).show();
				// 构建一个Intent来表示我们需要调转的页面
				if ("post".equals(method)) {

					Intent intent3 = new Intent();
					intent3.setClass(Alipay.this, PaymentActivity1.class);
					// 添加Intent的Flag，Intent.FLAG_ACTIVITY_CLEAR_TOP表示加入该标志的Intent在制定Activity后面的
					// Activity将被清除出栈
					intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent3);
					Alipay.this.finish();
				} else if ("get".equals(method)) {

					Intent intent3 = new Intent();
					intent3.setClass(Alipay.this, PaymentActivity1.class);
					startActivity(intent3);
					Alipay.this.finish();
				}
			} else if (msg.what == -1) {
				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
			}
		};
	};

	/**
	 * Formats the long as a decimal string, for example 12 becomes "12".
	 */
	public String intToString(long number) {

		return String.valueOf(number);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Key code 4 is Android's back key: the callback's onCancel is called, the activity
		// finishes and false is returned.
		if (keyCode == 4) {
			flag = false;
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

	public void onSuccess(int resultCode, Bundle extras) {
		// The order is rebuilt from the ConfigData values that onClick stored.
		User user = new User();
		// Long.valueOf and new BigInteger throw NumberFormatException if money, the game id or
		// uid is not numeric.
		Order order = new Order(ConfigData.yayaOrder.getOrderID(), Long.valueOf(ConfigData.money), ConfigData.mentid, Long.valueOf(Util.getGameId(this)), ConfigData.yayaOrder.getServerId(), ConfigData.yayaOrder.getExt());
		user.setUserName(ConfigData.username);
		user.setUid(new BigInteger(ConfigData.uid));

		if (yayaPaymentCallback != null)
			yayaPaymentCallback.onSuccess(user, order, resultCode);
		yayaPaymentCallback = null;
	}

	/**
	 * Unlike onError and onSuccess, this keeps the callback, so it can be reached again.
	 */
	public void onCancel() {
		if (yayaPaymentCallback != null)
			yayaPaymentCallback.onCancel();
	}
}
