/*
 * Presents four text entries on the raidersgame layout. Each tap sends a background POST to
 * ConfigData.raiders_game_URL with the game id, total, page and one category id taken from
 * ConfigData. The worker thread parses the JSON "data" array into a pair of static ConfigData
 * lists, one of names and one of ids, then sends a Message whose what code tells that category's
 * Handler whether to add the matching list view or show a toast. The back image and the back key
 * both report to the YayaWan callback captured at construction: the image reports success and
 * finishes the activity, while the key reports cancel and asks for confirmation first.
 */
package com.dalnerel.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.ConfigData;
import com.dalnerel.HttpUtils;
import com.dalnerel.JsonUtils;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanCallback;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaidersGame extends BaseView implements View.OnClickListener{

	private TextView txtGameInfo;
	private TextView txtInfoAc;
	private TextView txtGameExp;
	private TextView txtGameOth;
	private ImageView back;
	/**
	 * Reassigned by each of the four request methods, so it holds only the parameters of the most
	 * recent request.
	 */
	public HashMap<String, String> map;
	
	private int id_2;	
	/**
	 * Copied once from the static YayaWan.yayaCallback in initialComponent, so a later change to
	 * the static is not seen here; onSuccess and onError set it to null after use, so after either
	 * of them runs no later call reaches the callback.
	 */
	private YayaWanCallback yayaCallback;
	
	public RaidersGame(BaseActivity context) {
		super(context,R.layout.raidersgame);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
		txtGameInfo=(TextView) findViewById(R.id.txtGameInfo);
		txtInfoAc=(TextView) findViewById(R.id.txtInfoAc);
		txtGameExp=(TextView) findViewById(R.id.txtGameExp);
		txtGameOth=(TextView) findViewById(R.id.txtGameOth);
		yayaCallback = YayaWan.yayaCallback;		
		back=(ImageView)findViewById(R.id.back);
	}

	@Override
	protected void setComponentListener(BaseActivity context) {
		txtGameInfo.setOnClickListener(this);
		txtInfoAc.setOnClickListener(this);
		txtGameExp.setOnClickListener(this);
		txtGameOth.setOnClickListener(this);
		// A view keeps a single click listener, so the next line replaces this registration and
		// back taps go to the anonymous listener, never to onClick below.
		back.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports success with code 0 before finishing; onSuccess parses ConfigData.uid as
				// a BigInteger, so an exception there stops finish() from being reached.
				onSuccess(0, null);
				getActivity().finish();
			}
		});
	}
	
	
	/**
	 * Requests the activity category keyed by ConfigData.infoactivity and replies to
	 * activityHandler: what 3 when the response's "success" is "0", 0 for any other or missing
	 * value, and -1 when the response is empty.
	 */
	protected void getActivityJson(BaseActivity context){
		Log.v("sb","cxxdass");
		// The worker thread posts the map made for its own call, so a second tap cannot replace the
		// request it sends.
		map = new HashMap<String, String>();
		map.put("game_id",Util.getGameId(getContext()));		
		Log.v("4", "ddddddd");
		map.put("total", ConfigData.total);
		map.put("page", ConfigData.page);
		map.put("id", ConfigData.infoactivity);
		Log.v("3", "ddddddd");
		final Map<String, String> params = map;
		new Thread() {
			// result stays null if parsing fails before "success" is read, and a null result maps
			// to what 0 below.
			private String res = "", result;
			@Override
			public void run() {
				try {
				res = HttpUtils.HttpPost(ConfigData.raiders_game_URL, params, 2);
				Log.v("res", "sssJJJ");
				System.out.println(res);
				} catch (Exception e1) {
				e1.printStackTrace();
				}
				Message message = new Message();
				// If HttpPost threw, res is still empty, which gives the -1 branch.
				if(!"".equals(res)){
					try {
						JSONObject obj=JsonUtils.getObject(res);
						result=obj.getString("success");
						JSONArray arr=obj.getJSONArray("data");
						Log.v("T_mac", "tester");
						// The lists are filled only while infoact is empty, so later taps keep the
						// first response's entries; e.g. data [{"name":"A","id":"7"}] on the first
						// tap gives infoact [A] and activity_id [7], and a second tap leaves both
						// unchanged but still sends what 3.
						if(ConfigData.infoact.size()<=0){
							for(int i=0;i<arr.length();i++){
							Log.v("T_mac1", "tester1");
							// Both fields are read before either add, so an item missing name or
							// id is added to neither list and index i of activity_id keeps
							// matching index i of infoact; items before the failing one stay
							// added.
							JSONObject temp=(JSONObject) arr.get(i);
							String name=temp.getString("name");
							String id = temp.getString("id");
							ConfigData.activity_id.add(id);
							ConfigData.infoact.add(name);
							Log.v("FFFFF", "xxxxxxxxxxxxxxx");
							System.out.println(ConfigData.infoact);
							}
							System.out.println(ConfigData.infoact);
						}						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A JSONException raised after "success" was read, such as a missing "data"
					// array, still gives what 3 here when success was "0".
					if("0".equals(result)){
						message.what = 3;
					}else{
						message.what = 0;
					}
				}else{
					message.what = -1;
				}
				activityHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Same flow as getActivityJson, keyed by ConfigData.otherinfo, filling otherres/other_id and
	 * replying to otherHandler with what = 5.
	 */
	protected void getOtherJson(BaseActivity context){
		Log.v("sb","cxxdass");
		map = new HashMap<String, String>();
		map.put("game_id",Util.getGameId(getContext()));		
		Log.v("4", "ddddddd");
		map.put("total", ConfigData.total);
		map.put("page", ConfigData.page);
		map.put("id", ConfigData.otherinfo);
		Log.v("3", "ddddddd");
		final Map<String, String> params = map;
		new Thread() {
			private String res = "", result;
			@Override
			public void run() {
				try {
				res = HttpUtils.HttpPost(ConfigData.raiders_game_URL, params, 2);
				Log.v("res", "sssJJJ");
				System.out.println(res);
				} catch (Exception e1) {
				e1.printStackTrace();
				}
				Message message = new Message();
				if(!"".equals(res)){
					try {
						JSONObject obj=JsonUtils.getObject(res);
						result=obj.getString("success");
						JSONArray arr=obj.getJSONArray("data");
						// The same fill-once rule as for infoact applies, and other_id and
						// otherres stay paired by index.
						if(ConfigData.otherres.size()<=0){
							for(int i=0;i<arr.length();i++){
							Log.v("T_mac1", "tester1");
							JSONObject temp=(JSONObject) arr.get(i);
							String name=temp.getString("name");
							String id = temp.getString("id");
							ConfigData.other_id.add(id);
							ConfigData.otherres.add(name);
							Log.v("FFFFF", "xxxxxxxxxxxxxxx");
							System.out.println(ConfigData.otherres);
							}
							System.out.println(ConfigData.otherres);
						}						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if("0".equals(result)){
						message.what = 5;
					}else{
						message.what = 0;
					}
				}else{
					message.what = -1;
				}
				otherHandler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Same flow keyed by ConfigData.expergame, filling experc/experc_id and replying to experHandler
	 * with what = 4.
	 */
	protected void getExperJson(BaseActivity context){
		Log.v("sb","cxxdass");
		map = new HashMap<String, String>();
		map.put("game_id",Util.getGameId(getContext()));		
		Log.v("4", "ddddddd");
		map.put("total", ConfigData.total);
		map.put("page", ConfigData.page);
		map.put("id", ConfigData.expergame);
		Log.v("3", "ddddddd");
		final Map<String, String> params = map;
		new Thread() {
			private String res = "", result;
			@Override
			public void run() {
				try {
				res = HttpUtils.HttpPost(ConfigData.raiders_game_URL, params, 2);
				Log.v("res", "sssJJJ");
				System.out.println(res);
				} catch (Exception e1) {
				e1.printStackTrace();
				}
				Message message = new Message();
				if(!"".equals(res)){
					try {
						JSONObject obj=JsonUtils.getObject(res);
						result=obj.getString("success");
						JSONArray arr=obj.getJSONArray("data");
						// Filled only while experc is empty; experc_id and experc stay paired by
						// index as in the other categories.
						if(ConfigData.experc.size()<=0){
							for(int i=0;i<arr.length();i++){
							Log.v("T_mac1", "tester1");
							JSONObject temp=(JSONObject) arr.get(i);
							String name=temp.getString("name");
							String id = temp.getString("id");
							ConfigData.experc_id.add(id);
							ConfigData.experc.add(name);
							Log.v("FFFFF", "xxxxxxxxxxxxxxx");
							System.out.println(ConfigData.experc);
							}
							System.out.println(ConfigData.experc);
						}						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if("0".equals(result)){
						message.what = 4;
					}else{
						message.what = 0;
					}
				}else{
					message.what = -1;
				}
				experHandler.sendMessage(message);
			}
		}.start();
	}
	
	
	
	/**
	 * Requests the content category keyed by ConfigData.raidergame and replies to handler with
	 * what 1 on success; names go to ConfigData.list and ids to ConfigData.content_id, the pair
	 * RaidersList reads by row position.
	 */
	protected void getContentJson(BaseActivity context){
		Log.v("222", "cccccccccccc");
		map = new HashMap<String, String>();
		map.put("game_id",Util.getGameId(getContext()));		
		Log.v("4", "ddddddd");
		map.put("total", ConfigData.total);
		map.put("page", ConfigData.page);
		map.put("id", ConfigData.raidergame);
		Log.v("3", "ddddddd");
		final Map<String, String> params = map;
		new Thread() {
			private String res = "", result;
			@Override
			public void run() {
				try {
				res = HttpUtils.HttpPost(ConfigData.raiders_game_URL, params, 2);
				Log.v("res", "sssJJJ");
				System.out.println(res);
				} catch (Exception e1) {
				e1.printStackTrace();
				}
				Message message = new Message();
				if(!"".equals(res)){
					try {
						JSONObject obj=JsonUtils.getObject(res);
						result=obj.getString("success");
						Log.v("dxx", "xxdddd");
						JSONArray arr=obj.getJSONArray("data");
						Log.v("T_mac", "tester");
						// Filled only while ConfigData.list is empty; RaidersList's adapter shows
						// this same list, and its row clicks index content_id with the same
						// position.
						if(ConfigData.list.size()<=0){
							for(int i=0;i<arr.length();i++){
							Log.v("T_mac1", "tester1");
							JSONObject temp=(JSONObject) arr.get(i);
							String name=temp.getString("name");
							String id = temp.getString("id");
							ConfigData.content_id.add(id);
							ConfigData.list.add(name);
							System.out.println(ConfigData.list);
							}
							System.out.println(ConfigData.list);
						}						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if("0".equals(result)){
						message.what = 1;
					}else{
						message.what = 0;
					}
				}else{
					message.what = -1;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	
	
	/**
	 * Routes taps on the four text entries to their request methods; the back image has its own
	 * listener, set in setComponentListener.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.txtGameInfo){
			getContentJson(getActivity());
		} else if(v.getId()==R.id.txtInfoAc){
			getActivityJson(getActivity());
		}else if(v.getId()==R.id.txtGameExp){
			getExperJson(getActivity());
		}else if(v.getId()==R.id.txtGameOth){
			getOtherJson(getActivity());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean exit;
		// Cancel is reported before the dialog opens, so the callback hears cancel even if the
		// user then chooses to stay; the key is not passed on to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			onCancel();
			dialogShow(getActivity());
			return false;
		}
		exit =  super.onKeyDown(keyCode, event);
		return exit;
	}
	
	/**
	 * Forwards the code at most once, because the callback is cleared right after.
	 */
	public void onError(int code) {
		if(yayaCallback!=null){
			yayaCallback.onError(code);				
		}
		yayaCallback = null;
	}
	
	/**
	 * new BigInteger throws NumberFormatException if ConfigData.uid is null-free but not a
	 * decimal integer, and NullPointerException if it is null.
	 */
	public void onSuccess(int code,Bundle extras) {
		// Util.user is assigned before the callback runs, so it already holds this user when
		// onSuccess is delivered.
		User user = new User();
		user.setUserName(ConfigData.username);
		user.setUid(new BigInteger(ConfigData.uid));
		user.setToken(ConfigData.token);
		Util.user = user;
		if(yayaCallback!=null){
			yayaCallback.onSuccess(user,code);				
		}
		yayaCallback = null;
	}
	
	/**
	 * Unlike onSuccess and onError, this leaves yayaCallback set, so each back press notifies it
	 * again.
	 */
	public void onCancel() {
		if(yayaCallback!=null){
			yayaCallback.onCancel();				
		}
	}
    /**
     * The positive button finishes the activity; the negative one only dismisses the dialog and
     * leaves this view in place.
     */
    public void dialogShow(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setTitle("退出个人中心")
				.setMessage("确定退出吗")
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								getActivity()
										.finish();
								
							}

						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		dialog.create().show();
	}
    
  //将请求成功后的结果显示出来
  	private Handler activityHandler = new Handler(){
  		@Override
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  			// The no-argument Handler is bound to the looper of the thread that built this view.
  			// Codes come from getActivityJson: 3 adds a new ActivityInfoList, 0 and -1 show
  			// toasts, and any other code is ignored.
  			if(msg.what == 0){
  				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
  			}else if(msg.what == 3){
  				Toast.makeText(activity, "显示", Toast.LENGTH_LONG).show();
  				// Each success adds a new instance, even when a previous tap already added one.
  				aifList = new ActivityInfoList(getActivity());
  				addView(aifList);
  			} else if(msg.what == -1){
  				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
  			}
  		}
  	};
  	
  	/**
  	 * Handles getExperJson replies: 4 adds a new ExperInfoList, 0 and -1 show toasts.
  	 */
  	private Handler experHandler = new Handler(){
  		@Override
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  			if(msg.what == 0){
  				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
  			}else if(msg.what == 4){
  				Toast.makeText(activity, "显示", Toast.LENGTH_LONG).show();
  				eifList = new ExperInfoList(getActivity());
  				addView(eifList);
  			} else if(msg.what == -1){
  				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
  			}
  		}
  	};
  	
  	/**
  	 * Handles getOtherJson replies: 5 adds a new OtherResList, 0 and -1 show toasts.
  	 */
  	private Handler otherHandler = new Handler(){
  		@Override
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  			if(msg.what == 0){
  				Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
  			}else if(msg.what == 5){
  				Toast.makeText(activity, "显示", Toast.LENGTH_LONG).show();
  				orList = new OtherResList(getActivity());
  				addView(orList);
  			} else if(msg.what == -1){
  				Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
  			}
  		}
  	};
    
  //将请求成功后的结果显示出来
  	private Handler handler = new Handler(){
  	// Handles getContentJson replies: 1 adds a new RaidersList, which displays ConfigData.list.
  	@Override
  	public void handleMessage(Message msg) {
  		super.handleMessage(msg);
  		if(msg.what == 0){
  			Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_LONG).show();
  		}else if(msg.what == 1){
  			Toast.makeText(activity, "显示", Toast.LENGTH_LONG).show();
  			rdList = new RaidersList(getActivity());
  			addView(rdList);
  		} else if(msg.what == -1){
  			Toast.makeText(activity, "连接错误", Toast.LENGTH_LONG).show();
  		}
  	}
  };
				
  
  
}
