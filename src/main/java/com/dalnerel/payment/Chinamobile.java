/*
 * Takes a prepaid card number and password, shows the amount of the order in ConfigData.yayaOrder,
 * and submits the payment in two network rounds. On a click the input is checked and the order
 * fields are posted to ConfigData.pay_respond_URL on a worker thread. The reply's method, action
 * and post values are stored in fields and ConfigData, and handler is notified. When the method is
 * "post", handler builds a second form from those values plus the card data and posts it to the
 * returned action URL on another thread. gatewayHandler turns that reply into toasts and calls on
 * the YayaWanPaymentCallback captured at startup.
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
 * @Description: 移动支付
 */
public class Chinamobile extends BaseActivity implements View.OnClickListener {

    private Button paynow;
    private View view;
    private TextView sumet;
    private EditText cardnum;
    private EditText password;
    /**
     * Set from the first reply's "action" value on the worker thread and read by the second-round
     * thread as the POST target.
     */
    private String actionUrl;
    public static String name;
    String key = "";
    int position = 0;
    /**
     * map is the body of the first request to ConfigData.pay_respond_URL; map1 is the body of the
     * second request, built in handler from the first reply.
     */
    public HashMap<String, String> map, map1;
    /**
     * Copied from YayaWan in initView; onError and onSuccess set it to null, so only the first of
     * those outcomes reaches the caller.
     */
    private YayaWanPaymentCallback yayaPaymentCallback;
    public PersonInfo personInfo;
    public static int ishw = 0;
    /**
     * Set to true when the order amount matches an entry of loginUser; this class never sets it
     * back to false.
     */
    public boolean flagstatus = false;
    int screensize = 1;
    /**
     * Written by the first worker thread before it sends its message, then read by handler on the
     * main thread to choose the second step.
     */
    String method = "";
    public ArrayAdapter<String> adapterusername;
    private EditText username;
    private Spinner loginspinner;

    /**
     * These fields are filled by position from the first reply's "post" array and are sent back
     * unchanged in map1; four values of that array go to ConfigData instead of fields.
     */
    private String p0_Cmd;
    private String p1_MerId;
    private String p4_verifyAmt;
    private String p5_Pid;
    private String p6_Pcat;
    /**
     * Face value sent as pa7_cardAmt; preset in initView from the order amount and replaced
     * whenever the user picks a spinner entry.
     */
    private String p7_cardAmt;
    private String p7_Pdesc;
    private String p8_Url;
    private String pa_MP;
    private String pr_NeedResponse;
    public String selctuser;
    /**
     * Face values offered by the spinner; the order amount in hundredths equals an entry followed
     * by "00", e.g. 3000 matches "30".
     */
    public static final String[] loginUser = new String[]{"10","20","30","50","100","300","500"};
    Context context = null;
    /**
     * setContentView must run before initView so that findViewById finds the views, and the click
     * listener is attached only after paynow is assigned.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chinamobile);
        initView();
        setComponentListener();
    }

    private void setComponentListener() {
        paynow.setOnClickListener(this);
    }

    /**
     * Needs ConfigData.yayaOrder to be set before the activity starts, since every amount step
     * below reads its money.
     */
    private void initView() {
        paynow = (Button) findViewById(R.id.paynow);
        sumet = (TextView) findViewById(R.id.sumet);
        cardnum = (EditText) findViewById(R.id.cardnum);
        password = (EditText) findViewById(R.id.password);
        username=(EditText) findViewById(R.id.username);
        loginspinner=(Spinner) findViewById(R.id.loginspinner);
        yayaPaymentCallback = YayaWan.yayaPaymentCallback;
        // Kept as a string so it can be sent as the "money" form field, and parsed back with
        // Long.valueOf in onSuccess.
        ConfigData.money = ConfigData.yayaOrder.getMoney().toString();
        // Round amounts are shown as whole units, e.g. 2000 shows "20"; every other amount falls
        // through to the decimal branch at the end.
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
            // Divides by 100 to two places, rounding half up, e.g. 1234 shows "12.34" and 150
            // shows "1.50".
            BigDecimal bd = new BigDecimal(ConfigData.yayaOrder.getMoney().longValue());
            BigDecimal bd2 = new BigDecimal(100);
            BigDecimal amount = bd.divide(bd2, 2, BigDecimal.ROUND_HALF_UP);
            sumet.setText(amount.toString());
        }

        adapterusername = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, loginUser);
        adapterusername.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loginspinner.setAdapter(adapterusername);

        // Each entry is compared with the amount string; the entries are distinct, so at most one
        // matches, e.g. 500 matches nothing and 10000 matches "100" at index 4.
        for(int i = 0;i < loginUser.length;i++){
            if(ConfigData.yayaOrder.getMoney().toString().equals(loginUser[i]+"00")){
                loginspinner.setSelection(i);
                p7_cardAmt = loginUser[i];
                flagstatus = true;
            }
        }
        // With no match, e.g. an amount of 4000, the first entry "10" is selected and used as the
        // card face value.
        if(!flagstatus) {
            loginspinner.setSelection(0);
            p7_cardAmt= loginUser[0];
        }

        loginspinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // position indexes loginUser directly because the adapter was built from that same
                // array.
                p7_cardAmt = loginUser[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Used to put the order's server id into the form map as text.
     */
    public String intToString(long i) {
        String s = String.valueOf(i);
        return s;
    }

    /**
     * Back reports a cancellation to the callback and closes the screen; every other key goes to
     * the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCancel();
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The callback is cleared after the call, so a later onError or onSuccess does nothing.
     */
    public void onError(int result) {
        if (yayaPaymentCallback != null)
            yayaPaymentCallback.onError(result);
        yayaPaymentCallback = null;
    }

    /**
     * Long.valueOf(ConfigData.money) and new BigInteger(ConfigData.uid) throw
     * NumberFormatException if those strings are not whole numbers; data is not read.
     */
    public void onSuccess(int result, Bundle data) {
        User user = new User();
        Order order = new Order(ConfigData.yayaOrder.getOrderID(), Long.valueOf(ConfigData.money), ConfigData.mentid, Long.valueOf(Util.getGameId(this)), ConfigData.yayaOrder.getServerId(), ConfigData.yayaOrder.getExt());
        user.setUserName(ConfigData.username);
        user.setUid(new BigInteger(ConfigData.uid));
        if (yayaPaymentCallback != null)
            yayaPaymentCallback.onSuccess(user, order, result);
        yayaPaymentCallback = null;
    }

    /**
     * Unlike onError and onSuccess, this keeps the callback, so a result reported after a cancel
     * still reaches it.
     */
    public void onCancel() {
        if (yayaPaymentCallback != null)
            yayaPaymentCallback.onCancel();
    }

    /**
     * The checks run in order and the first failure shows a toast and stops. The card number must
     * have 10 to 20 characters and the password 8 to 20, with the upper limits measured after
     * trim.
     */
    public void onClick(final View view) {
        if (view.getId() == R.id.paynow) {
            // Stored in ConfigData so handler can add them to the second-round form after this
            // method has returned.
            ConfigData.zhifuresult1 = cardnum.getText().toString();
            ConfigData.zhifuresult2 = password.getText().toString();
            if (ConfigData.zhifuresult1.equals("")) {
                Toast.makeText(Chinamobile.this, "请输入卡号", Toast.LENGTH_LONG).show();
            } else if ((ConfigData.zhifuresult1.length() < 10)) {
                Toast.makeText(Chinamobile.this, "卡号不能小于17位", Toast.LENGTH_LONG).show();
            } else if (cardnum.getText().toString().trim().length() > 20) {
                Toast.makeText(Chinamobile.this, "卡号不能大于20位", Toast.LENGTH_LONG).show();
            } else if (ConfigData.zhifuresult2.equals("")) {
                Toast.makeText(Chinamobile.this, "请输入密码", Toast.LENGTH_LONG).show();
            } else if (ConfigData.zhifuresult2.length() < 8) {
                Toast.makeText(Chinamobile.this, "密码不能小于18位", Toast.LENGTH_LONG).show();
            } else if (password.getText().toString().trim().length() > 20) {
                Toast.makeText(Chinamobile.this, "密码不能大于20位", Toast.LENGTH_LONG).show();
            } else {
                // Shown before the request starts; the handlers dismiss it when they report most
                // outcomes.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("正在充值...");
                progressDialog.show();
                // Built on the main thread before the worker starts, so the worker only reads a
                // finished map.
                map = new HashMap<String, String>();
                map.put("app_id", Util.getGameId(this));
                Log.v("JJJJJJJJJJJJGGGGGGGGGGGG", ConfigData.mentid);
                map.put("mentid", ConfigData.mentid);
                map.put("uid", ConfigData.uid);
                map.put("username", ConfigData.username);
                map.put("money", ConfigData.money);
                map.put("orderid", ConfigData.yayaOrder.getOrderID());
                map.put("ext", ConfigData.yayaOrder.getExt());
                map.put("serverid", intToString(ConfigData.yayaOrder.getServerId()));
                // The request runs off the main thread; its only way back to the UI is the message
                // sent to handler.
                new Thread() {
                    public void run() {
                        String response = "";
                        String success1 = "";
                        try {
                            // If the post throws, response stays "" and the message below becomes
                            // -1.
                            response = HttpUtils.HttpPost(
                                    ConfigData.pay_respond_URL, map, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        Message msg1 = new Message();
                        // An empty reply gives -1. A reply that fails to parse leaves success1
                        // empty and gives 0, as does any success value other than "0".
                        if (!("").equals(response)) {
                            try {
                                JSONObject obj = JsonUtils.getObject(response);
                                personInfo = PersonInfo.getPersonInstance();
                                success1 = obj.getString("success");
                                method = obj.getString("method");
                                // The "post" array must hold at least 13 objects, each with name
                                // and value, read by index. Each name is fetched and dropped; a
                                // missing key or short array throws, so the remaining values are
                                // skipped while the ones before it stay set.
                                if(("post").equals(method)){
                                    actionUrl = obj.getString("action");
                                    Util.decodeUrl(actionUrl);

                                    String action = obj.getString("post");
                                    JSONArray jsonObjs = new JSONArray(action);

                                    JSONObject jsonObj1 = jsonObjs.getJSONObject(0);
                                    jsonObj1.getString("name");
                                    p0_Cmd = jsonObj1.getString("value");

                                    JSONObject jsonObj2 = jsonObjs.getJSONObject(1);
                                    jsonObj2.getString("name");
                                    p1_MerId = jsonObj2.getString("value");

                                    JSONObject jsonObj3 = jsonObjs.getJSONObject(2);
                                    jsonObj3.getString("name");
                                    ConfigData.p2_Order = jsonObj3.getString("value");

                                    JSONObject jsonObj4 = jsonObjs.getJSONObject(3);
                                    jsonObj4.getString("name");
                                    ConfigData.p3_Amt = jsonObj4.getString("value");

                                    JSONObject jsonObj5 = jsonObjs.getJSONObject(4);
                                    jsonObj5.getString("name");
                                    p4_verifyAmt = jsonObj5.getString("value");

                                    JSONObject jsonObj6 = jsonObjs.getJSONObject(5);
                                    jsonObj6.getString("name");
                                    p5_Pid = jsonObj6.getString("value");

                                    JSONObject jsonObj7 = jsonObjs.getJSONObject(6);
                                    jsonObj7.getString("name");
                                    p6_Pcat = jsonObj7.getString("value");

                                    JSONObject jsonObj8 = jsonObjs.getJSONObject(7);
                                    jsonObj8.getString("name");
                                    p7_Pdesc = jsonObj8.getString("value");

                                    JSONObject jsonObj9 = jsonObjs.getJSONObject(8);
                                    jsonObj9.getString("name");
                                    p8_Url = jsonObj9.getString("value");

                                    JSONObject jsonObj10 = jsonObjs.getJSONObject(9);
                                    jsonObj10.getString("name");
                                    pa_MP = jsonObj10.getString("value");

                                    JSONObject jsonObj11 = jsonObjs.getJSONObject(10);
                                    jsonObj11.getString("name");
                                    pr_NeedResponse = jsonObj11.getString("value");

                                    JSONObject jsonObj12 = jsonObjs.getJSONObject(11);
                                    jsonObj12.getString("name");
                                    ConfigData.pd_FrpId = jsonObj12.getString("value");

                                    JSONObject jsonObj13 = jsonObjs.getJSONObject(12);
                                    jsonObj13.getString("name");
                                    ConfigData.hmac = jsonObj13.getString("value");
                                } else {
                                    actionUrl = obj.getString("action");
                                    ConfigData.geturldizhi = actionUrl;

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only a success value of exactly "0" lets handler go on to the second
                            // round.
                            if (("0").equals(success1)) {
                                msg1.what = 1;
                            } else {
                                msg1.what = 0;
                            }
                        } else {
                            msg1.what = -1;
                        }
                        handler.sendMessage(msg1);
                    }

                }.start();
            }
        }
    }

    ProgressDialog progressDialog;
    /**
     * Created on the main thread as a field of the activity, so its messages run on the UI thread.
     * It receives the outcome of the second-round post sent by the thread in handler.
     */
    private Handler gatewayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Toast.makeText(Chinamobile.this, "账号或密码错误", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                onError(-1);
            } else if (msg.what == 1) {
                Toast.makeText(Chinamobile.this, "充值提交成功，请等待游戏到账", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                Bundle bundle = null;
                onSuccess(0, bundle);
                finish();
            } else if (msg.what == 2) {
                Toast.makeText(Chinamobile.this, "请检查充值卡号和密码是否正确", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            } else if (msg.what == 3) {
                Toast.makeText(Chinamobile.this, "充值成功.", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            } else if (msg.what == -1) {
                Toast.makeText(Chinamobile.this, "连接错误", Toast.LENGTH_LONG).show();
                onError(-1);
            }
        }
    };

    /**
     * Handles the outcome of the first request; what 1 starts the second round, while 0 and -1
     * report an error to the callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Toast.makeText(Chinamobile.this, "账号或密码错误", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                onError(-1);
            } else if (msg.what == 1) {
                // The form repeats every value from the first reply's "post" array under the key
                // names shown, plus the chosen card face value.
                if (("post").equals(method)) {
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
                    map1.put("pa7_cardAmt", p7_cardAmt);
                    // For mentid 11, 12 or 15 the card number and password go in as pa8_cardNo and
                    // pa9_cardPwd; for 6 four ConfigData values go in under cardno, validthru,
                    // cvv2 and mobile; other ids send none.
                    if(ConfigData.mentid == "11" || ConfigData.mentid == "12" || ConfigData.mentid == "15"){
                        map1.put("pa8_cardNo", ConfigData.zhifuresult1);
                        map1.put("pa9_cardPwd", ConfigData.zhifuresult2);
                    }
                    if(ConfigData.mentid == "6"){
                        map1.put("cardno", ConfigData.zhifuresult1);
                        map1.put("validthru", ConfigData.zhifuresult2);
                        map1.put("cvv2", ConfigData.zhifuresult3);
                        map1.put("mobile", ConfigData.zhifuresult4);

                    }

                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                String result = "";
                                // Posts to the URL taken from the first reply, on a new thread so
                                // the main thread is not blocked.
                                String response = HttpUtils.HttpPost(actionUrl, map1, 2);

                                Message msg1 = new Message();

                                if (!"".equals(response)) {

                                    try {
                                        String success = "";

                                        JSONObject obj = JsonUtils.getObject(response);
                                        if (obj == null) {
                                            Log.v("FBSS", "FB");
                                            // unparseable reply: treat as a card check failure
                                            response = "{\"success\":1,\"body\":\"请检查信用卡号,有效期,cvv2校验码是否正确\"}";
                                            // The substituted reply has success 1, so the check
                                            // below maps it to message 2, the card check toast,
                                            // rather than to a connection error.
                                            success = JsonUtils.getObject(response).getString("success");
                                        } else {
                                            Log.v("FBSsssS", "FdddB");
                                            success = obj.getString("success");
                                        }
                                        result = success;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // "0", "1" and "2" map to messages 1, 2 and 3; anything else,
                                    // including "" left by a JSONException, maps to -1.
                                    if ("0".equals(result)) {
                                        msg1.what = 1;
                                        System.out.println("FBs");
                                    } else if ("1".equals(result)) {
                                        msg1.what = 2;
                                        System.out.println("xxxxx");
                                    } else if ("2".equals(result)) {
                                        msg1.what = 3;
                                        System.out.println("WCCDD");
                                    }else {
                                        msg1.what = -1;
                                        System.out.println("error");
                                    }
                                    gatewayHandler.sendMessage(msg1);
                                    System.out.println(response);
                                } else {
                                    // An empty reply is reported as a connection error through
                                    // gatewayHandler.
                                    gatewayHandler.sendEmptyMessage(-1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any other exception, such as a failed network call, is also
                                // reported as -1, so gatewayHandler gets a message in every case.
                                gatewayHandler.sendEmptyMessage(-1);
                            }
                        }
                    }).start();
                } else if(("get").equals(method)){

                }
            } else if (msg.what == -1) {
                // Reached when the first request got an empty reply; the dialog is dismissed and
                // the caller gets onError(-1).
                Toast.makeText(Chinamobile.this, "连接错误", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
                onError(-1);
            }
        };
    };
}
