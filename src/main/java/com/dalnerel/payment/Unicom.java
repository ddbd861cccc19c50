/*
 * Collects a prepaid card number and password for the order held in ConfigData and submits the
 * charge in two network rounds. onClick checks the input and posts the order data from a worker
 * thread. The reply's "action" URL and post fields are stored in instance fields and ConfigData,
 * then the result is passed to handler. On success in "post" mode, handler starts a second post
 * with those fields plus the card data. gatewayHandler turns that reply into a toast and a
 * callback report. Fields written on the worker threads are read later on the handler side, so the
 * steps must run in this order.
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

/**
 * Screen that takes a card number, password and denomination and reports the outcome through the
 * payment callback it picks up in initView.
 */
public class Unicom extends BaseActivity implements View.OnClickListener {
	private Button paynow;
	private TextView sumet;
	private Spinner  loginspinner;
	private EditText cardnum;
	private EditText password;
	private EditText cashvalue;
	public PersonInfo personInfo;
	public static  String name;
	public HashMap<String, String> map;
	public HashMap<String, String> map1;
	/**
	 * Card denominations for the spinner; initView matches the order money against each one with
	 * "00" appended, e.g. "50" + "00" = "5000".
	 */
	public static final String [] loginUser = 
		{
			"20","30","50","100","300","500"
		};
	public ArrayAdapter<String> adapterusername;
	private EditText username;
	private String p0_Cmd;
	private String p1_MerId;
	private String p4_verifyAmt;
	private String p5_Pid;
	private String p6_Pcat;
	private String p7_Pdesc;
	private String p8_Url;
	private String pa_MP;
	private String pr_NeedResponse;
	public String selctuser;
	/**
	 * Denomination sent as pa7_cardAmt in the second request; set from the matched or default
	 * spinner entry and updated on each selection.
	 */
	private String p7_cardAmt;
	/**
	 * Filled from the first reply's "action" field and used as the target of the second post in
	 * "post" mode.
	 */
	private String actionUrl ;
	
	ProgressDialog progressDialog;

	String key="";
	public boolean flagstatus=false;
	int screensize = 1;
	/**
	 * Written on the first worker thread from the reply's "method" field and read by handler to
	 * decide whether a second request is sent.
	 */
	String method="";
	private View view;
	/**
	 * onError and onSuccess set this to null after calling it, so a later call of either one skips
	 * the callback; onCancel leaves it in place.
	 */
	private YayaWanPaymentCallback yayaPaymentCallback;
	public static int ishw=0;
	Context context=null;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unicom);
		initView();
		setComponentListener();
	}
	
	private void setComponentListener() {
		paynow.setOnClickListener(this);
	}
	
	//初始化控件
	private void initView() {
		paynow=(Button)findViewById(R.id.paynow);
		sumet = (TextView)findViewById(R.id.sumet);
		loginspinner=(Spinner)findViewById(R.id.loginspinner);
		cardnum=(EditText)findViewById(R.id.cardnum);
		password = (EditText)findViewById(R.id.password);
		username = (EditText)findViewById(R.id.username);
		yayaPaymentCallback=YayaWan.yayaPaymentCallback;
		// Money is kept as a decimal string; onSuccess parses it back with Long.valueOf and
		// onClick sends it as "money".
		ConfigData.money=ConfigData.yayaOrder.getMoney().toString();
		// Each listed amount shows money divided by 100 without decimals, e.g. 2000 shows "20";
		// any other amount takes the BigDecimal path below.
		if(ConfigData.yayaOrder.getMoney().longValue()== 5000){
			sumet.setText("50");
		}
		else if(ConfigData.yayaOrder.getMoney().longValue()== 100){
			sumet.setText("1");
		}else if(ConfigData.yayaOrder.getMoney().longValue()== 1000){
			sumet.setText("10");
		}else if(ConfigData.yayaOrder.getMoney().longValue()==2000){
			sumet.setText("20");	
		}else if(ConfigData.yayaOrder.getMoney().longValue()==3000){
			sumet.setText("30");
		}else if (ConfigData.yayaOrder.getMoney().longValue()==4000)
		{
			sumet.setText("40");
		}else if (ConfigData.yayaOrder.getMoney().longValue()==5000){
			sumet.setText("50");
		}else if (ConfigData.yayaOrder.getMoney().longValue()==10000)
		{
			sumet.setText("100");
		}else if (ConfigData.yayaOrder.getMoney().longValue()==20000){
			sumet.setText("200");
		}else if (ConfigData.yayaOrder.getMoney().longValue()==50000)
		{
			sumet.setText("500");
		}else{
			 BigDecimal  bd=  new BigDecimal(ConfigData.yayaOrder.getMoney().longValue());
			 BigDecimal  bd2=  new BigDecimal(100);
			 // The division is done at scale 2, and a whole number divided by 100 is exact at that
			 // scale, so rounding never changes the value: 1999 shows "19.99" and 700 shows
			 // "7.00".
			 BigDecimal result = bd.divide(bd2,2,BigDecimal.ROUND_HALF_UP );
			 sumet.setText(result.toString());
			}
		adapterusername=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, loginUser);
		adapterusername.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		loginspinner.setAdapter(adapterusername);
		// The loop has no break, but the denominations are distinct, so at most one entry can
		// match the money string.
		for (int i = 0; i < loginUser.length; i++) {

			if (ConfigData.yayaOrder.getMoney().toString().equals(
					loginUser[i] + "00")) {

				loginspinner.setSelection(i);
				p7_cardAmt=loginUser[i];
				flagstatus=true;
			}

		}

		// If nothing matched, the first denomination ("20") is selected and sent by default.
		if (!flagstatus) {
			loginspinner.setSelection(0);
			p7_cardAmt=loginUser[0];
		}
		// A user change in the spinner overwrites the denomination that was picked from the order
		// money.
		loginspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				p7_cardAmt=loginUser[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	
	  public String intToString( long  number ){  
	         return String.valueOf( number );  
	  }  



	/**
	 * Back reports a cancel to the callback and closes the screen; returning false skips the
	 * default key handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		
		if(keyCode==KeyEvent.KEYCODE_BACK) { 
				
             onCancel();
             finish();
             return false;
       }else{
    	   return super.onKeyDown(keyCode, event);
       } 
     } 
	public void onError(int code) {
		if(yayaPaymentCallback!=null){
			yayaPaymentCallback.onError(code);
		}
		yayaPaymentCallback=null;
	}
	/**
	 * Long.valueOf on ConfigData.money and new BigInteger on ConfigData.uid throw
	 * NumberFormatException if those strings are not numeric. The data argument is not read.
	 */
	public void onSuccess(int code, Bundle data) {
		User user = new User();
		Order order = new Order(ConfigData.yayaOrder.getOrderID(), Long.valueOf(ConfigData.money)
				, ConfigData.mentid
			, Long.valueOf(Util.getGameId(this))
				, ConfigData.yayaOrder.getServerId(),
				ConfigData.yayaOrder.getExt());
		 user.setUserName(ConfigData.username);
		 user.setUid(new BigInteger(ConfigData.uid));
		 if(yayaPaymentCallback!=null){
			 yayaPaymentCallback.onSuccess(user, order, code);
		 }
		yayaPaymentCallback=null;
	}
	public void onCancel() {
		if(yayaPaymentCallback!=null){
			yayaPaymentCallback.onCancel();
		}
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		  case R.id.paynow:
			  // Card number and password go into ConfigData so that handler can still read them
			  // when it builds the second request.
			  ConfigData.zhifuresult1= cardnum.getText().toString();
			  ConfigData.zhifuresult2 =password.getText().toString();
			    // Only the first failing check shows its toast and the request is not sent. The
			    // short limits use the raw length and the long limits the trimmed length, e.g. a
			    // 9-character card number is rejected by the under-10 check.
			    if (ConfigData.zhifuresult1.equals("")) {
				Toast.makeText(this, "请输入卡号", Toast.LENGTH_LONG).show();

			      } else if (ConfigData.zhifuresult1.length() < 10) {
		    	   Toast.makeText(this, "卡号不能小于17位", Toast.LENGTH_LONG).show();

		              }else if (cardnum.getText().toString().trim().length() > 20) {
		    	   Toast.makeText(this, "卡号不能大于20位", Toast.LENGTH_LONG).show();

		                      }else if (ConfigData.zhifuresult2.equals("")) {
		    	   Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();

		                                }else if (ConfigData.zhifuresult2.length() < 8) {
		    	   Toast.makeText(this, "密码不能小于18位", Toast.LENGTH_LONG).show();

		                                        }else if (password.getText().toString().trim().length() > 20) {
		    	   Toast.makeText(this, "密码不能大于20位", Toast.LENGTH_LONG).show();

		                                              } else{

		    // The dialog stays on screen until one of the handlers dismisses it.
		    progressDialog=new ProgressDialog(getActivity());
			progressDialog.setMessage("正在充值...");
			progressDialog.show();
			// Kept in a field so the worker thread below can read it.
			map=new HashMap<String, String>();
			map.put("app_id", Util.getGameId(this));
			map.put("mentid", ConfigData.mentid);
			map.put("uid", ConfigData.uid);
			map.put("username", ConfigData.username);
			Log.v("钱", ConfigData.money);
			map.put("money", ConfigData.money);
			map.put("orderid", ConfigData.yayaOrder.getOrderID());
			map.put("ext",ConfigData.yayaOrder.getExt());
			map.put("serverid", intToString(ConfigData.yayaOrder.getServerId()));
			  new Thread(){
				@Override
				public void run() {
					
					String res="";
	        		String result="";
	        		try {
	        			// If the post throws, res stays empty and the reply is treated as a
	        			// connection failure (what = -1).
	        			res=HttpUtils.HttpPost(ConfigData.pay_respond_URL ,map,2);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
	        		
	                Message message = new Message();
					if(!"".equals(res))
				{	
						
						
						try{
							JSONObject obj = JsonUtils.getObject(res);
							 personInfo= PersonInfo.getPersonInstance();
							
							
							// result is read before the mode-specific parsing, so if a later step
							// throws, the "success" value already read still decides message.what.
							result=obj.getString("success");
							method=obj.getString("method");
								// In "post" mode the 13 array entries are read by position 0 to 12
								// and their names are ignored, so the server must send them in
								// this order. A shorter array throws JSONException, which is
								// caught below.
								if(("post").equals(method))	{
							
							 actionUrl= obj.getString("action");
							Util.decodeUrl(actionUrl);
							String postFields=obj.getString("post");
							
							 JSONArray arry = new JSONArray(postFields);
							
							
							JSONObject obj1= arry.getJSONObject(0);
							obj1.getString("name");
							p0_Cmd=obj1.getString("value");
														
							JSONObject obj2= arry.getJSONObject(1);
							obj2.getString("name");
							p1_MerId=obj2.getString("value");
							
							JSONObject obj3= arry.getJSONObject(2);
							obj3.getString("name");
							ConfigData.p2_Order=obj3.getString("value");
							
							JSONObject obj4= arry.getJSONObject(3);
							obj4.getString("name");
							ConfigData.p3_Amt=obj4.getString("value");
							
							JSONObject obj5= arry.getJSONObject(4);
							obj5.getString("name");
							p4_verifyAmt=obj5.getString("value");
							
							JSONObject obj6= arry.getJSONObject(5);
							obj6.getString("name");
							p5_Pid=obj6.getString("value");
							
							JSONObject obj7= arry.getJSONObject(6);
							obj7.getString("name");
							p6_Pcat=obj7.getString("value");
							
							JSONObject obj8= arry.getJSONObject(7);
							obj8.getString("name");
							p7_Pdesc=obj8.getString("value");
							
							
							JSONObject obj9= arry.getJSONObject(8);
							obj9.getString("name");
							p8_Url=obj9.getString("value");
							
							JSONObject obj10= arry.getJSONObject(9);
							obj10.getString("name");
							pa_MP=obj10.getString("value");
							
							JSONObject obj11= arry.getJSONObject(10);
							obj11.getString("name");
							pr_NeedResponse=obj11.getString("value");
							
							JSONObject obj12= arry.getJSONObject(11);
							obj12.getString("name");
							ConfigData.pd_FrpId=obj12.getString("value");
							
							JSONObject obj13= arry.getJSONObject(12);
							obj13.getString("name");
							ConfigData.hmac=obj13.getString("value");
					
							
							}else 
									{
								// In any other mode only the action URL is kept, in
								// ConfigData.geturldizhi.
								actionUrl= obj.getString("action");
								ConfigData.geturldizhi=actionUrl;
								
							}
							
						} catch(Exception ex)
						{
							 ex.printStackTrace();
						}
						
						 // "0" becomes what = 1. Any other value, including the empty default left
						 // after a parse failure, becomes 0.
						 if(("0").equals(result)){
				          
							message.what=1;
							
							
						  }else {
						
							message.what=0;
							
						  }
						
				     }else {
					
						message.what=-1;
						
				     }
					
					// handler is created when the activity is built, so handleMessage runs on that
					// thread's looper rather than on this worker thread.
					handler.sendMessage(message);
					
				}	
		 }.start();
		
	  }
	break;
	
}
}
	/**
	 * what 0 and -1 show an error toast, dismiss the dialog and report onError(-1); what 1
	 * continues to the second request.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what==0){
				Toast.makeText(Unicom.this, "账号或密码错误", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				onError(-1);
			}else if(msg.what==1){

				   // Only "post" mode sends a second request; in the "get" branch nothing happens
				   // and the dialog stays shown.
				   if(("post").equals(method)) 
				   {
					// Rebuilds the gateway form from the fields parsed on the first worker thread,
					// plus the selected denomination.
					map1=new HashMap<String, String>();
					map1.put("p0_Cmd", p0_Cmd) ;
					map1.put("p1_MerId", p1_MerId) ;
					map1.put("p2_Order", ConfigData.p2_Order) ;
					map1.put("p3_Amt", ConfigData.p3_Amt) ;
					map1.put("p4_verifyAmt", p4_verifyAmt) ;
					map1.put("p5_Pid", p5_Pid) ;
					map1.put("p6_Pcat", p6_Pcat) ;
					map1.put("p7_Pdesc", p7_Pdesc) ;
					map1.put("p8_Url", p8_Url) ;
					map1.put("pa_MP", pa_MP) ;
					map1.put("pr_NeedResponse", pr_NeedResponse) ;
					map1.put("pd_FrpId", ConfigData.pd_FrpId) ;
					map1.put("hmac", ConfigData.hmac) ; 
					map1.put("pa7_cardAmt", p7_cardAmt) ;
					// The card fields are added only for the mentid values tested here; these
					// tests use ==, which compares string references.
					if(ConfigData.mentid=="11"||ConfigData.mentid=="12" ||ConfigData.mentid=="15")
					{
					map1.put("pa8_cardNo", ConfigData.zhifuresult1) ;
					map1.put("pa9_cardPwd", ConfigData.zhifuresult2) ;
					}
					
					
					if(ConfigData.mentid=="6"){
						map1.put("cardno",ConfigData.zhifuresult1);
						map1.put("validthru",ConfigData.zhifuresult2) ;
						map1.put("cvv2",ConfigData.zhifuresult3) ;
					    map1.put("mobile",ConfigData.zhifuresult4) ;	
					}
					
								 new Thread(new Runnable() {
								
									@Override
									public void run(){
										try{
											 
								        		String result="";
								        		
								                Message message = new Message();
								                
												  String res = "";
													// Posts the form to the action URL from the first
													// reply; any exception in this block sends -1.
													res = HttpUtils.HttpPost(
															actionUrl, map1, 2);
												
											       
							
									if(!"".equals(res))
									{	
										
										
										try{
											JSONObject obj = JsonUtils.getObject(res);
										// When the reply cannot be parsed into an object, a fixed
										// reply with success 1 is used instead, so the outcome
										// becomes what = 2.
										if(obj==null){
											Log.v("FBSS","FB");
											res ="{\"success\":1,\"body\":\"请检查信用卡号,有效期,cvv2校验码是否正确\"}";
											JSONObject obj1 = JsonUtils.getObject(res);
											result=obj1.getString("success");
										}else{
											Log.v("FBSsssS","FdddB");
										result=obj.getString("success");
										
										}
									} catch(JSONException ex)
										{
										ex.printStackTrace();
										}
										// "0" maps to what 1, "1" to 2 and "2" to 3; anything
										// else, including an empty result after a JSONException,
										// maps to -1.
										if(("0").equals(result)){
								          
											message.what=1;
											System.out.println("success");
										  }
										
										else if(("1").equals(result)){
										
										    message.what=2;
										    System.out.println("success");
									
										  
									}else if(("2").equals(result)){
										
									    message.what=3;
									    System.out.println("success");
									}
									
										
										else {
										
											System.out.println("error");
											 message.what=-1;
										  }
										 

										  gatewayHandler.sendMessage(message);
										   System.out.println(res);

							} else {
								// An empty reply from the gateway is reported as a connection
								// error.
								gatewayHandler.sendEmptyMessage(-1);
							}
					
									}catch(Exception e){
										
										e.printStackTrace();
										gatewayHandler.sendEmptyMessage(-1);
									
									}

								
								
									}
							}).start();
				}
								else if(("get").equals(method)){
									
								}
			
			}else if (msg.what==-1){
				Toast.makeText(Unicom.this, "连接错误", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();
				onError(-1);
			}
		}
		
	};
	
	/**
	 * The dialog is dismissed before the switch on what. Only what 1 reports success and closes
	 * the screen, and only what 0 and -1 report an error; what 2 and 3 just show a toast and leave
	 * the screen open without calling the callback.
	 */
	private Handler gatewayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss(); 
			if(msg.what==0){
				Toast.makeText(Unicom.this, "账号或密码错误", Toast.LENGTH_LONG).show();
				progressDialog.dismiss(); 
				onError(-1);
			}else if(msg.what==1){
				Toast.makeText(Unicom.this, "充值提交成功，请等待游戏到账", Toast.LENGTH_LONG).show();
				progressDialog.dismiss(); 
				Bundle data=null;
				// Success is reported with code 0 and a null Bundle.
				onSuccess(0,data);
				finish();
			}else if(msg.what==2){
				Toast.makeText(Unicom.this, "请检查充值卡号和密码是否正确", Toast.LENGTH_LONG).show();
				progressDialog.dismiss(); 
			}else if(msg.what==3){
			
				Toast.makeText(Unicom.this, "充值成功.", Toast.LENGTH_LONG).show();
				progressDialog.dismiss(); 
			}
			else if (msg.what==-1){
				Toast.makeText(Unicom.this, "连接错误", Toast.LENGTH_LONG).show();
				progressDialog.dismiss(); 
				onError(-1);
			}
		}
		
	};
	
}
