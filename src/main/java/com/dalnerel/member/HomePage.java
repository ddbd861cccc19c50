/*
 * Shows the member home screen: a three-cell grid plus the user's name and a time line, all filled
 * from an account lookup. initialComponent wires the views, shows a progress dialog and starts a
 * worker thread that runs getPostDatas. That method posts app_id, uid and token, copies the JSON
 * reply into the shared PersonInfo1 instance and sends a result code to the handler, which closes
 * the dialog and refreshes the labels and grid. Grid cells open the phone-binding or password
 * view, or report success through the second-account callback and finish the activity; back, by
 * button or key, reports success through the main callback and finishes.
 */
package com.dalnerel.member;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.CommonUtils;
import com.dalnerel.ConfigData;
import com.dalnerel.HttpUtils;
import com.dalnerel.JsonUtils;
import com.dalnerel.PersonInfo1;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanCallback;
import com.dalnerel.callback.YayaWanOtherAcountCallback;

import java.math.BigInteger;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends BaseView implements View.OnClickListener{
	public HashMap<String, String> map;
	public static String LIMIT_PAGE_SIZE = "10";
	public String res = "";
	int screensize = 1;//判断分辨率

	//自定义属性
	public  static MyGridViewAdapter gridviewAdapter;
	private GridView gridview;
	private TextView uservalue;
	private TextView timevalue;
	public PersonInfo1 personInfo;
	private ImageView back;

	ProgressDialog progressDialog;
	private float margin_top = 0;
	/**
	 * Only the length of this array is used by the adapter's getCount; getView picks each cell's
	 * picture by position, so these three drawables are not what the cells draw.
	 */
	private static int[] images = new int[] {
		R.drawable.dianxinxiao,
		R.drawable.dianxinxiao,
		R.drawable.dianxinxiao
	};
	private CommonUtils commonUtils;

	/**
	 * Both callbacks are copied from the YayaWan statics during setup, and each is set to null
	 * after its first use, so one instance reports through each callback at most once.
	 */
	private YayaWanCallback yayaCallback;
	private YayaWanOtherAcountCallback yayawanOtherAcountCallback;

	/**
	 * Created without a Looper argument, so it handles messages on the thread that constructs this
	 * view; getPostDatas runs on a worker thread and reaches the UI only through it. Code 1 (the
	 * handlerType passed in initialComponent) means the reply was parsed, 0 means a non-empty
	 * reply was not fully parsed, and -1 means the reply was empty or the request itself threw.
	 */
	private Handler handler = new Handler() {
		/**
		 * 什么时候会调用这个方法:当接收消息时
		 */
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			//将dialog进行关闭
			progressDialog.dismiss();

			//判断消息码
			if(msg.what == 0) {
				//用户名或密码错误
				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();

			} else if(msg.what == 1) {
				
				uservalue.setText(personInfo.getName());
				if(personInfo.getiDomainId()!=null){
				// Shows last_login (stored through setiDomainId) unless it is the all-zero
				// timestamp string, in which case reg_time (stored through setDeptId) is shown;
				// when last_login is null the label is left as it was.
				if(!personInfo.getiDomainId().equals("0000-00-00 00:00:00")){
				timevalue.setText(personInfo.getiDomainId());					
				}else{
				timevalue.setText(personInfo.getDeptId());
				}
				}
				//个人信息获取已经完成，所以要刷新UI界面
				gridviewAdapter.notifyDataSetChanged();
				Toast.makeText(activity, "获取个人信息成功." , Toast.LENGTH_LONG).show();
				
			} else if(msg.what == -1) {
				//连接错误
				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();

			}

		}
	};

	public HomePage(BaseActivity context) {
		super(context, R.layout.homepage);
	}

	@Override
	public void initialComponent(final BaseActivity context) {
		yayaCallback = YayaWan.yayaCallback;
		yayawanOtherAcountCallback = YayaWan.yayawanOtherAcountCallback;
		//获取到控件
		gridview = (GridView) findViewById(R.id.gridview);
		// A ColorDrawable of 0 is fully transparent, which hides the press highlight on grid
		// cells.
		gridview.setSelector(new ColorDrawable(0));
		// Static, so each new HomePage replaces the adapter held by any earlier instance.
		gridviewAdapter = new MyGridViewAdapter(getActivity(), images);
		back = (ImageView) findViewById(R.id.back);
		uservalue = (TextView) findViewById(R.id.uservalue);
		timevalue = (TextView) findViewById(R.id.timevalue);

		gridview.setAdapter(gridviewAdapter);

		// Shared instance; the adapter and ModifyPasswd read the same object, so values fetched
		// here are visible to them.
		personInfo = PersonInfo1.getPersonInstance();
		//获取网络数据时显示的进度对话框
		progressDialog = new ProgressDialog(getContext());
		//设置内容
		progressDialog.setMessage(" 正在获取用户信息。。。");
		progressDialog.show();

		//获取服务器端数据		
		final Thread fetch = new Thread(new Runnable() {

			@Override
			public void run() {
				getPostDatas("1",ConfigData.uid,"1",1,false);

			}
		});
		// The fetch thread is started from a posted runnable rather than directly; its handlerType
		// of 1 becomes the success code the handler checks.
		post(new Runnable() { public void run() { fetch.start(); } });

		/**
		 * 为GridView设置点击事件监听
		 */
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position == 0){//绑定手机
					//根据手机绑定状态判断是否显示绑定
					String phoneActive = personInfo.getSessionID();
					if("0".equals(phoneActive)){//绑定手机
						bdphone = new bindphone(getActivity());
						addView(bdphone);
					}else{
						Toast.makeText(activity, "请联系客服解除手机绑定", Toast.LENGTH_LONG).show();
					}
				} else if(position == 1) {
					//修改密码界面
					mfPasswd = new ModifyPasswd(getActivity());
					addView(mfPasswd);
				}else if(position == 2) {
					// Reports success to the second-account callback before the activity closes;
					// the main callback is not called on this path.
					onSuccessOther(0, null);
					
					getActivity().finish();
				}
			}
		});

	}
	@Override
	protected void setComponentListener(final BaseActivity context) {
		//添加点击事件监听
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The main callback receives result 0 before the activity finishes.
			onSuccess(0, null);
			getActivity().finish();
			break;
		}
	}
	//回调错误信号
	public void onError(int errorCode){
		if (yayaCallback != null) {
			yayaCallback.onError(errorCode);
		}
		yayaCallback = null;
	}
	/**
	 * Builds a User from the ConfigData statics and publishes it in Util.user before calling back;
	 * ConfigData.uid must be a decimal integer string, or the BigInteger constructor throws
	 * NumberFormatException and no callback runs.
	 */
	public void onSuccessOther(int resultCode, Bundle extras){
		User user = new User();
		user.setUserName(ConfigData.username);
		user.setUid(new BigInteger(ConfigData.uid));
		user.setToken(ConfigData.token);
		Util.user = user;
		if (yayawanOtherAcountCallback != null) {
			yayawanOtherAcountCallback.onSuccess(user,resultCode);
		}
		yayawanOtherAcountCallback = null;
	}
	//回调查询信号
	public void onSuccess(int resultCode, Bundle extras){
		User user = new User();
		user.setUserName(ConfigData.username);
		user.setUid(new BigInteger(ConfigData.uid));
		user.setToken(ConfigData.token);
		Util.user = user;
		if (yayaCallback != null) {
			yayaCallback.onSuccess(user,resultCode);
		}
		yayaCallback = null;
	}

	@Override
	public void getPostDatas(String page, String userName, String status,
			final int handlerType, boolean more) {
		//发送的ＵＲＬ地址
		String URL = ConfigData.user_info_URL;
		//定义map，用于保存需要给服务器端传递的数据
		map = new HashMap<String, String>();
		map.put("app_id", Util.getGameId(getActivity()));
		map.put("uid", ConfigData.uid);
		map.put("token", ConfigData.token);

		int what = -1;
		try {
			// what advances from -1 to 0 to handlerType as the request and parse get further; for
			// example a reply lacking the phone key stops at getString and leaves 0.
			String res = HttpUtils.HttpPost(URL, map, 2);
			if (!"".equals(res)) {
				what = 0;
				try {
					JSONObject obj = JsonUtils.getObject(res);
					
					// getString throws JSONException for any absent key, so all twelve keys must
					// be present; for success only its presence is required here.
					obj.getString("success");
					String id = obj.getString("id");
					String username = obj.getString("username");
					String amount = obj.getString("amount");
					String token = obj.getString("token");
					String reg_time = obj.getString("reg_time");
					String last_login = obj.getString("last_login");
					String email = obj.getString("email");
					String email_active = obj.getString("email_active");
					String phone = obj.getString("phone");
					String phone_active = obj.getString("phone_active");
					String error_code = obj.getString("error_code");	
							
					//设置用户信息				
					
						personInfo.setName(username);//姓名
						// All reads finish before any setter runs, so a reply missing a key leaves
						// PersonInfo1 unchanged. Fields land under other setter names: amount in
						// mobile, token in dept name, email in id, reg_time in dept id,
						// last_login, email_active and phone in the three domain ids, phone_active
						// in session ID, error_code in telephone and id in flag.
						personInfo.setMobile(amount);
						personInfo.setDeptName(token);
						personInfo.setId(email);
						personInfo.setDeptId(reg_time);
						personInfo.setiDomainId(last_login);
						personInfo.setiDomainId1(email_active);
						personInfo.setiDomainId2(phone);
						personInfo.setSessionID(phone_active);
						personInfo.setTelephone(error_code);
						personInfo.setFlag(id);			
						what = handlerType;
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){

		// Back reports success and finishes the activity, then still passes the key on to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) { // 当按下了回退键时
			onSuccess(0, null);
				getActivity().finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks before leaving: 确定 finishes the activity and 取消 only dismisses the dialog.
	 */
	public void dialogShow(Context context) {
		new AlertDialog.Builder(context)

		//设置标题
		.setTitle("退出个人中心")
		//设置提示信息
		.setMessage("确定退出吗")
		//设置图标 
		.setIcon(R.drawable.ic_launcher)
		//设置确定按钮，设置单击事件，会触发DialogInterface.OnClickListener
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivity().finish();
			}
		})
		//设置取消按钮，设置单击事件，会触发DialogInterface.OnClickListener
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//关掉当前会话框
				dialog.dismiss();
			}
		})
		//根据以上的设置生成AlertDialog
		.create()
		//显示会话框对象
		.show();

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else {
			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			}
		}
	}


}
