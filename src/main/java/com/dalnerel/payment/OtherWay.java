/*
 * Lets the player pay the current order with a prepaid card number and password, choosing a card
 * face value from a spinner. initView reads the order from ConfigData.yayaOrder, shows its amount
 * and preselects the matching face value. A press on the pay button checks the inputs and posts
 * the order to ConfigData.pay_respond_URL on a worker thread, which parses the reply into the p*
 * fields and ConfigData. handler then builds the gateway form on the UI thread and posts it to
 * actionUrl on a second thread, and gatewayHandler turns that outcome into toasts and callbacks.
 * The payment callback is cleared after an error or success report.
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

public class OtherWay extends BaseActivity implements View.OnClickListener {
	private Button paynow;
	private TextView sumet;
	private EditText cardnum,password;
	public HashMap<String, String> map1;
	private Spinner loginspinner;
	public static String name ;
	public HashMap<String, String> map;
	public PersonInfo personInfo;
	private EditText username;
	private View view;
	public static int ishw=0;
	private YayaWanPaymentCallback yayaPaymentCallback;
	/**
	 * Filled by the first worker thread from the positional "post" array and read back by handler
	 * on the UI thread; p7_cardAmt instead holds the spinner's face value.
	 */
	private String p0_Cmd,p1_MerId,p4_verifyAmt,p7_cardAmt,p5_Pid,p6_Pcat,p7_Pdesc,p8_Url,pa_MP,pr_NeedResponse;
	private String actionUrl;
	/**
	 * Card face values in whole units; the order money is in hundredths, so 5000 matches "50".
	 */
	public static final String[] loginUser = new String[]{"10","30","50","100","200","500"};
	public ArrayAdapter<String> adapterusername;
	public String selctuser;
 ProgressDialog progressDialog;
	String key="";
	/**
	 * Becomes true only when the loop in initView finds a face value equal to the order amount.
	 */
	public boolean flagstatus=false;
	int screensize=1;
	String method="";
	Context context=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherway);
		initView();	
		setComponentListener();
	}
	private void setComponentListener() {
		paynow.setOnClickListener(this);
	}
	private void initView() {
		
		paynow =(Button) findViewById(R.id.paynow);
		sumet=(TextView) findViewById(R.id.sumet);
		cardnum=(EditText) findViewById(R.id.cardnum);
		password=(EditText) findViewById(R.id.password);
		loginspinner=(Spinner)findViewById(R.id.loginspinner);
		// The callback is taken from YayaWan when the view is built; later changes to
		// YayaWan.yayaPaymentCallback do not reach this screen.
		yayaPaymentCallback = YayaWan.yayaPaymentCallback;
		username=(EditText)findViewById(R.id.username);

	// Kept as a string because it is sent as the "money" parameter and parsed back with
	// Long.valueOf in onSuccess.
	ConfigData.money = ConfigData.yayaOrder.getMoney()
			.toString();
	// 判断钱数，并设置对话框上的充值钱数
	if (ConfigData.yayaOrder.getMoney() == 5000) {
		sumet.setText("50");
	} else if (ConfigData.yayaOrder.getMoney() == 100) {
		sumet.setText("1");
	} else if (ConfigData.yayaOrder.getMoney() == 1000) {
		sumet.setText("10");
	} else if (ConfigData.yayaOrder.getMoney() == 2000) {
		sumet.setText("20");
	} else if (ConfigData.yayaOrder.getMoney() == 3000) {
		sumet.setText("30");
	} else if (ConfigData.yayaOrder.getMoney() == 4000) {
		sumet.setText("40");
	} else if (ConfigData.yayaOrder.getMoney() == 5000) {
		sumet.setText("50");
	} else if (ConfigData.yayaOrder.getMoney() == 10000) {
		sumet.setText("100");
	} else if (ConfigData.yayaOrder.getMoney() == 20000) {
		sumet.setText("200");
	} else if (ConfigData.yayaOrder.getMoney() == 50000) {
		sumet.setText("500");
	} else {
		// Amounts without a fixed label are divided by 100 to two places, rounding half up, e.g.
		// 1234 shows "12.34".
		BigDecimal bigMoney =new BigDecimal(ConfigData.yayaOrder.getMoney());  
		BigDecimal bigNum = new BigDecimal(100);  
        BigDecimal bigAmount =  bigMoney.divide(bigNum, 2, BigDecimal.ROUND_HALF_UP); 
        sumet.setText(bigAmount.toString());
	}

	adapterusername = new ArrayAdapter<String>(
	getActivity(), android.R.layout.simple_spinner_item,
	loginUser);
	adapterusername
	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	loginspinner.setAdapter(adapterusername);
	/****
	 * 遍历装有Spinner内容的数组，若有与订单金额相符的项就显示当前项
	 */
	for (int i = 0; i < loginUser.length; i++) {
	// A match means money equals the face value with "00" appended, e.g. 5000 equals "50"+"00" at
	// index 2, so p7_cardAmt becomes "50".
	if (ConfigData.yayaOrder.getMoney().toString().equals(loginUser[i] + "00")) {

	loginspinner.setSelection(i);
	p7_cardAmt=loginUser[i];		 
       flagstatus=true;
	}
	}
	// With no match, e.g. money 1234, the first face value "10" is selected and sent.
	if (!flagstatus) {
	loginspinner.setSelection(0);			
	p7_cardAmt=loginUser[0];
	}			

	loginspinner
	.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	@Override
	public void onItemSelected(AdapterView<?> parent,
	View view, int position, long id) {
	// The user's choice replaces the default and is sent as pa7_cardAmt.
	p7_cardAmt=loginUser[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	// 未被选择时执行
	}
	});
		}	
		
		
		 /**
		  * Turns the order's long server id into the decimal string sent as "serverid".
		  */
		 public String intToString(long i) {
		     return String.valueOf(i);
		 } 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back reports a cancel to the caller and closes the screen without passing the key on to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			onCancel();
			finish();
			return false; 
		}else { 
			return super.onKeyDown(keyCode, event); 
		} 
	}
	
	/**
	 * Reports at most once: the callback is set to null afterwards, so later onError or onSuccess
	 * calls do nothing.
	 */
	public void onError(int code){
		// 回调接口
		if (yayaPaymentCallback != null) {			
			yayaPaymentCallback.onError(code);		
		}
		yayaPaymentCallback = null;
	}
	public void onSuccess(int code,Bundle bundle){
		// 回调接口
		User user = new User();
		// Built from shared ConfigData values; ConfigData.money must hold a whole number, or
		// Long.valueOf throws.
		Order order = new Order(ConfigData.yayaOrder.getOrderID(),
				Long.valueOf(ConfigData.money),
				ConfigData.mentid,
				Long.valueOf(Util.getGameId(OtherWay.this)),
				ConfigData.yayaOrder.getServerId(),
				ConfigData.yayaOrder.getExt());
		user.setUserName(ConfigData.username);
		// ConfigData.uid must be a decimal integer string, or the BigInteger constructor throws.
		user.setUid(new BigInteger(ConfigData.uid));
		// 回调接口，充值
		if (yayaPaymentCallback != null) {	
			yayaPaymentCallback.onSuccess(user, order,code);			
		}
		yayaPaymentCallback = null;
	}
	/**
	 * Unlike onError and onSuccess, this keeps the callback set, so it can be called again.
	 */
	public void onCancel(){
		// 回调接口
		if (yayaPaymentCallback != null) {	
			
		yayaPaymentCallback.onCancel();	
		
		}
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.paynow ) {
			
				// The raw inputs go into ConfigData before the checks, so handler can read them
				// later when it builds the gateway form.
				ConfigData.zhifuresult1 = cardnum.getText().toString();
				ConfigData.zhifuresult2=password.getText().toString();
				// Checks run in order and stop at the first failure: card empty, shorter than 10
				// chars, or over 20 after trimming; then the same for the password with a minimum
				// of 8.
				if(ConfigData.zhifuresult1.equals("")){
					Toast.makeText(this, "请输入卡号", Toast.LENGTH_LONG).show();
				}else if(ConfigData.zhifuresult1.length()<10){
					Toast.makeText(this, "卡号不能小于17位", Toast.LENGTH_LONG).show();
				}else if (cardnum.getText().toString().trim().length()>20) {
					Toast.makeText(this, "卡号不能大于20位", Toast.LENGTH_LONG).show();
					}
				else if(ConfigData.zhifuresult2.equals("")){
					Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				}else if(ConfigData.zhifuresult2.length()<8){
					Toast.makeText(this, "密码不能小于18位", Toast.LENGTH_LONG).show();
					}else if (password.getText().toString().trim().length()>20) {
					Toast.makeText(this, "密码不能大于20位", Toast.LENGTH_LONG).show();
					}else{
			// The dialog stays up across both requests and is dismissed only by handler or
			// gatewayHandler.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog
					.setMessage("正在充值...");
			progressDialog.show();

			// First request: identifies the game, channel, user and order so the server can return
			// the gateway form.
			map = new HashMap<String, String>();
			map.put("app_id", Util.getGameId(this));
			map.put("mentid", ConfigData.mentid);
			map.put("uid", ConfigData.uid);
			map.put("username", ConfigData.username);
			map.put("money", ConfigData.money);
			map.put("orderid", ConfigData.yayaOrder.getOrderID());
			map.put("ext", ConfigData.yayaOrder.getExt());
			map.put("serverid", intToString(ConfigData.yayaOrder.getServerId()));
			new Thread() {

				public void run() {
					String res = "";
					String result = "";
					
					try {
						// If the post throws, res stays "" and is reported as a connection error.
						res = HttpUtils.HttpPost(ConfigData.pay_respond_URL,
								map, 2);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					Message message = new Message();
					if ("".equals(res)) {
						message.what = -1;

					} else {
						JSONObject obj;
						
					try {
					obj = JsonUtils.getObject(res);
					personInfo = PersonInfo
					.getPersonInstance();													
					// The "success" value is kept even if later parsing throws, so message.what
					// depends only on it.
					result = obj.getString("success");
					
					method = obj.getString("method");
					// For "post" the reply's "post" field is a JSON array of 13 name/value pairs
					// in a fixed order; values are taken by position (0 p0_Cmd through 12 hmac)
					// and names are read but not used. A shorter array throws JSONException, which
					// is caught, and the fields after that point are left unfilled.
					if ("post".equals(method)) {
					actionUrl = obj.getString("action");
					Util.decodeUrl(actionUrl);
					String postFields = obj.getString("post");
					// 按顺序读取各提交参数的值
					JSONArray array = new JSONArray(postFields);
					JSONObject jsonObject0 = array.getJSONObject(0);

					jsonObject0.getString("name");

					p0_Cmd = jsonObject0.getString("value");
					JSONObject jsonObject1 = array.getJSONObject(1);

					jsonObject1.getString("name");

					p1_MerId = jsonObject1.getString("value");
					
					JSONObject jsonObject2 = array.getJSONObject(2);

					jsonObject2.getString("name");

					ConfigData.p2_Order = jsonObject2.getString("value");
					
					JSONObject jsonObject3 = array.getJSONObject(3);

					jsonObject3.getString("name");

					ConfigData.p3_Amt = jsonObject3.getString("value");
					
					
					JSONObject jsonObject446 = array.getJSONObject(4);

					jsonObject446.getString("name");

					p4_verifyAmt = jsonObject446.getString("value");
					
					JSONObject jsonObject5 = array.getJSONObject(5);

					jsonObject5.getString("name");

					p5_Pid = jsonObject5.getString("value");
					
					JSONObject jsonObject6 = array.getJSONObject(6);

					jsonObject6.getString("name");

					p6_Pcat = jsonObject6.getString("value");
					
					JSONObject jsonObject7 = array.getJSONObject(7);

					jsonObject7.getString("name");

					p7_Pdesc = jsonObject7.getString("value");
					
					JSONObject jsonObject8 = array.getJSONObject(8);

					jsonObject8.getString("name");

					p8_Url = jsonObject8.getString("value");
					
					JSONObject jsonObject9 = array.getJSONObject(9);

					jsonObject9.getString("name");

					pa_MP = jsonObject9.getString("value");
					
					JSONObject jsonObject30 = array.getJSONObject(10);

					jsonObject30.getString("name");

					pr_NeedResponse = jsonObject30.getString("value");
					
					JSONObject jsonObject11 = array.getJSONObject(11);

					jsonObject11.getString("name");

					ConfigData.pd_FrpId = jsonObject11.getString("value");
					
					JSONObject jsonObject12 = array.getJSONObject(12);

					jsonObject12.getString("name");

					ConfigData.hmac = jsonObject12.getString("value");
					} else {
					// Any other method only records the action URL in ConfigData.geturldizhi.
					actionUrl = obj.getString("action");
					ConfigData.geturldizhi=actionUrl;
					}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only "0" counts as accepted; any other value, including a reply without
					// "success", becomes message 0.
					if ("0".equals(result)) {
						message.what = 1;
					} else {
						message.what = 0;
					}
				}

					handler.sendMessage(message);
				}
			}.start();
		
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so messages from the worker thread are handled
	 * where views may be touched.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {
				Toast.makeText(OtherWay.this, "账号或密码错误", Toast.LENGTH_LONG)
						.show();
				progressDialog.dismiss();
				onError(-1);
			} else if (msg.what == 1) {
				// The gateway form is sent only for the "post" method; it uses the 13 parsed
				// fields plus the chosen face value.
				if ("post".equals(method)) {

					map1 = new HashMap<String, String>();
					map1.put("p0_Cmd", p0_Cmd);
					map1.put("p1_MerId",p1_MerId);
					map1.put("p2_Order", ConfigData.p2_Order);
					map1.put("p3_Amt", ConfigData.p3_Amt);
					map1.put("p4_verifyAmt",p4_verifyAmt);
					map1.put("p5_Pid", p5_Pid);
					map1.put("p6_Pcat", p6_Pcat);	
					map1.put("p7_Pdesc", p7_Pdesc);
					map1.put("p8_Url",p8_Url);
					map1.put("pa_MP", pa_MP);
					map1.put("pr_NeedResponse", 
							pr_NeedResponse);
					map1.put("pd_FrpId", ConfigData.pd_FrpId);
					map1.put("hmac", ConfigData.hmac);
					
				map1.put("pa7_cardAmt", p7_cardAmt);
				// Card number and password go as pa8_cardNo and pa9_cardPwd when one of these
				// mentid checks matches.
				if(ConfigData.mentid=="11"||ConfigData.mentid=="12"||ConfigData.mentid=="15"||ConfigData.mentid=="16"){
					map1.put("pa8_cardNo",ConfigData.zhifuresult1 );
					map1.put("pa9_cardPwd", ConfigData.zhifuresult2);
					
				}
				// This class never assigns zhifuresult3 or zhifuresult4, so those fields send
				// whatever ConfigData already holds.
				if(ConfigData.mentid=="6"){
					
					map1.put("cardno",ConfigData.zhifuresult1);
					map1.put("validthru", ConfigData.zhifuresult2);
					map1.put("cvv2", ConfigData.zhifuresult3);
					map1.put("mobile", ConfigData.zhifuresult4);
					
				}
				
					// The second request runs off the UI thread; every outcome goes to
					// gatewayHandler.
					new Thread(new Runnable() {

				              public void run() {
				                  try {
				                	String result = "";
				                  String res = HttpUtils.HttpPost(actionUrl,
				                          map1, 2);
				                  Message message = new Message();
				                  if (!"".equals(res)) {
				          			JSONObject obj;
				                      try {
				          				obj = JsonUtils.getObject(res);
				        				// A reply that cannot be parsed is replaced by a fixed
				        				// body with success 1, so the user sees the card-check
				        				// message rather than a connection error.
				        				if(obj==null){
				        					Log.v("FBSS", "FB");
				        					// 返回内容无法解析时按卡信息错误处理
				        					res = "{\"success\":1,\"body\":\"请检查信用卡号,有效期,cvv2校验码是否正确\"}";
				        					obj = JsonUtils.getObject(res);
				        					result = obj.getString("success");
				        					
				        				}else{
				        					Log.v("FBSsssS", "FdddB");
				        					result = obj.getString("success");
				        				}
				      				} catch (JSONException e) {
				      					e.printStackTrace();
				      				}

				                  // Gateway codes map to messages: "0" to 1 (submitted), "1" to 2
				                  // (bad card), "2" to 3 (paid), anything else to -1.
				                  if ("0".equals(result)) {
				                      message.what = 1;
				                      System.out.println("success");
				                  } else if("1".equals(result)){
				                      message.what = 2;
				                      System.out.println("success");
				                  } else if("2".equals(result)){
				                      message.what = 3;
				                      System.out.println("success");
				                  }
				                  else{
				                      System.out.println("error");
				                      message.what = -1;
				                  }
				    		      gatewayHandler.sendMessage(message);
				                  System.out.println(res);
				                  } else {
				                      // An empty reply is treated as a connection error.
				                      gatewayHandler.sendEmptyMessage(-1);
				                  }
				              }catch (Exception e) {
				      			e.printStackTrace();
				      			// Any exception, including a failed post, also ends as a
				      			// connection error so the dialog is dismissed.
				      			gatewayHandler.sendEmptyMessage(-1);
				      		}
				          }
				      }).start();

				} else if ("get".equals(method)) {
				}

			} else if (msg.what == -1) {
				Toast.makeText(OtherWay.this, "连接错误", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				onError(-1);
			}

			 }
	 };
	 /**
	  * Reached only after handler has started the gateway request; every branch dismisses the
	  * shared dialog.
	  */
	 private Handler gatewayHandler = new Handler() {

		 public void handleMessage(Message msg) {
			    super.handleMessage(msg);
				if (msg.what == 0) {
					Toast.makeText(OtherWay.this, "账号或密码错误", Toast.LENGTH_LONG)
							.show();
					progressDialog.dismiss();				
					onError(-1);
				}else if (msg.what == 1) {
					Toast.makeText(OtherWay.this, "充值提交成功，请等待游戏到账", Toast.LENGTH_LONG)
					.show();
					progressDialog.dismiss();						
					// 回调接口
					onSuccess(0, null);		
					finish();
				}else if (msg.what == 2) {
					Toast.makeText(OtherWay.this, "请检查充值卡号和密码是否正确", Toast.LENGTH_LONG)
					.show();
					// A bad card only dismisses the dialog: the callback stays set and the screen
					// stays open, so the user can try again.
					progressDialog.dismiss();
				}else if (msg.what == 3) {
					Toast.makeText(OtherWay.this, "充值成功.", Toast.LENGTH_LONG)
					.show();
					// Dismisses the dialog but leaves the callback unreported and the screen open.
					progressDialog.dismiss();
				}else if (msg.what == -1) {
					Toast.makeText(OtherWay.this, "连接错误", Toast.LENGTH_LONG).show();
					progressDialog.dismiss();
					onError(-1);
				}
			 
			 }
	 };
	
}
