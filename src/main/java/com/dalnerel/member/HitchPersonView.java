/*
 * Shows the about layout and reports a result to the callback taken from YayaWan.yayaCallback when
 * the view initialises. Tapping back builds a User from ConfigData's username, uid and token,
 * stores it in Util.user, reports success with code 0, then finishes the activity. onSuccess
 * clears the captured callback, so success reaches it at most once. onError and onCancel skip a
 * null callback and leave it in place. dialogShow asks for confirmation before finishing the
 * activity.
 */
package com.dalnerel.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.ConfigData;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanCallback;

import java.math.BigInteger;

public class HitchPersonView extends BaseView{
	
	private ImageView back ;
	private YayaWanCallback yayaCallback;

	public HitchPersonView(BaseActivity context) {
		super(context, R.layout.about);
	}

	@Override
	protected void initialComponent(BaseActivity context) {
		back =(ImageView) findViewById(R.id.back) ;
		// Captured once here, so later changes to YayaWan.yayaCallback are not seen by this view.
		yayaCallback = YayaWan.yayaCallback;
		
		 back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				//回调接口
				// Success is reported with code 0 and no bundle before the activity finishes.
				onSuccess(0, null);
				// Runs after onSuccess returns, so the callback is invoked before the activity
				// finishes.
				getActivity().finish();
			}
		});
	}

	/**
	 * Left empty because the only listener is attached in initialComponent.
	 */
	@Override
	protected void setComponentListener(BaseActivity context) {
	}
	
	/**
	 * Only errorCode is passed to the callback. resultCode is ignored.
	 */
	public void onError(int errorCode, int resultCode)
	 {
	        if(yayaCallback != null)
	        {
	        	yayaCallback.onError(errorCode);
	        }
	 }
	 
	/**
	 * Builds the user from ConfigData's username, uid and token. It also publishes the user as
	 * Util.user.
	 */
	public  void onSuccess(int code, Bundle bundle)
	{
	        User user = new User();
	        user.setUserName(ConfigData.username);
	        // BigInteger requires uid to be a decimal integer string. Otherwise the
	        // constructor throws.
	        user.setUid(new BigInteger(ConfigData.uid));
	        user.setToken(ConfigData.token);
	        // Util.user is set even when no callback is present.
	        Util.user = user;
	        if(yayaCallback != null)
	        	yayaCallback.onSuccess(user,code);
	        // After this, onError and onCancel also do nothing, since they check for null.
	        yayaCallback = null;
	}

	public  void onCancel()
	{
		if(yayaCallback != null)
	    {
	    	yayaCallback.onCancel();
	    }
	}
	
	
	
	public void dialogShow(Context activity){
		// Only the positive button finishes the activity; the negative one just closes the dialog.
		// The context must be an Activity for the dialog window to show.
		new AlertDialog.Builder(activity)
        .setTitle("退出个人中心")
        .setMessage("确定退出吗")
        .setIcon(R.drawable.ic_launcher)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	getActivity().finish();
                 
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                 
                 
            }
        }).create().show();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Neither orientation branch has statements, so only the superclass call reacts to the
	    // change.
	    if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
	     
	    }else  if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
	     
	    }
	    
	}
}
