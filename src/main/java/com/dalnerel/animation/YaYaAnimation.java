/*
 * Shows a splash screen that plays a frame animation for about two seconds, then closes itself and
 * reports success to the callback that YayaWan.animation left in YayaWan.yayastartCallback.
 * onCreate reads that static callback, sends an activation post on a worker thread, starts the
 * animation, and starts a second thread that sleeps and then messages myHandler. The handler runs
 * on the UI thread and calls onSuccess. onSuccess builds a User from ConfigData, stores it in
 * Util.user and notifies the callback before the activity finishes.
 */
package com.dalnerel.animation;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.ConfigData;
import com.dalnerel.HttpUtils;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;

import java.util.HashMap;

public class YaYaAnimation extends BaseActivity implements View.OnClickListener {

	private ImageView yywan;
	private AnimationDrawable startAnimation;
    /**
     * Copied from the static YayaWan field in onCreate. It is set to null after onSuccess or
     * onError, so each of those reports at most once.
     */
    private YayawanStartAnimationCallback yayaCallback;
    public HashMap<String, String> map1;
    
	@SuppressLint("HandlerLeak")
	//此处为启动页长时间使用，会造成内存防漏，此处造成了在activity上 建立内部类回调，使得handler对象与activity建立强引用关系，不能被回收
	//修改建议  1.使用静态内部类 ，在静态内部中 建立一个弱引用位置对象，Handler发送的消息中需要使用到Activity的成员变量所以采用弱引用的方式进行 
	 //2. activity onstop 和onDestory 方法中取消Handler的发送的Message
	    private Handler myHandler = new Handler() {    
	          
	        public void handleMessage(Message msg) {   
	             super.handleMessage(msg);    
	             
	             // Only what 1 is handled. onSuccess runs before finish, so the callback already
	             // has the user when the screen closes.
	             switch (msg.what) { 
	             
	             case 1:    
	            	 onSuccess(0, null);
	    	        	YaYaAnimation.this.finish();
       	        break;    
	             }    
	        }    
	        
	     }; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.animation);
        yayaCallback = YayaWan.yayastartCallback;
        map1 = new HashMap<String,String>();
        map1.put("app_id", Util.getGameId(getBaseContext()));
        map1.put("ads_id", Util.getSourceId(getBaseContext()));
        map1.put("device", Util.getIMEI(getBaseContext()));
        Log.v("1", "xx");
        // The post runs off the UI thread. Its result is not used, and an exception is only
        // printed, so the splash screen goes on even if the request fails.
        new Thread() {
        	public void run() {
        		try {
        			HttpUtils.HttpPost(ConfigData.activate_URL, map1, 1);
        		} catch (Exception e) {
        			e.printStackTrace();
        		}
        	}
        }.start();
        // Shared counter in ConfigData, raised once each time this screen is created.
        ConfigData.flagindex++;
       	yywan=(ImageView)findViewById(R.id.startAnima);
       	yywan.setBackgroundResource(R.anim.start_anim);
       	startAnimation=(AnimationDrawable) yywan.getBackground();
       	startAnimation.start();
       	 Thread th= new Thread(new Runnable(){

       		@Override
		public void run() {
       		try {
       			 // If the sleep is interrupted, no message is sent and the screen stays open.
       			 Thread.sleep(2000);
       	         
 		  	        Message msg = new Message();
 		  	        msg.what = 1;  //消息(一个整型值)
 		  	       myHandler.sendMessage(msg);// 2秒后发送一个msg给myHandler
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				}
       	   });
       		th.start();
	}
	  
	  
   public void onError(int errorCode) {
	        if(this.yayaCallback != null) {
	            this.yayaCallback.onError(errorCode);
	        }

	        this.yayaCallback = null;
	    }

	    /**
	     * 统一的回调
	     * @param type 登陆类型
	     */
	    public void onSuccess(int type, Bundle bundle) {
	        //获取用户
	        User user = new User();
	         user.setUserName(ConfigData.username);
		     Log.v("sss", "xxxx");
	         user.setToken(ConfigData.token);
           
	        // YayaWan.payment and YayaWan.member check Util.user before they open their screens.
	        Util.user = user;

	        if(this.yayaCallback != null) {
	            this.yayaCallback.onSuccess(user, type);
	        }

	        // Clearing the field turns later onSuccess, onError or onCancel calls into no-ops.
	        this.yayaCallback = null;
	    }

	    /**
	     * Unlike onSuccess and onError, this leaves the callback set, so it can report more than
	     * once.
	     */
	    public void onCancel() {
	        if(this.yayaCallback != null) {
	            this.yayaCallback.onCancel();
	        }

	    }

	@Override
	public void onClick(View v) {
		// Stopping the animation does not stop the timer thread, so the screen still closes after
		// the delay.
		startAnimation.stop();			
	}

}
