/*
 * Connects the game to a third-party account and payment SDK by handing the activity and an
 * anonymous callback to each SDK call. Init registers an account-switch handler and a startup
 * animation. Login, Logout, PayEmoney and EnterUserCenter open the matching SDK screens when the
 * game calls them. After a successful login, the user id, name and token reach native code through
 * a Runnable queued on the game view. An account switch reported through Init and every Logout
 * both lead back into Login.
 */
package com.zalrero.YYwan;

import android.util.Log;
import android.widget.Toast;

import com.base.RelayNative;
import com.dalnerel.Order;
import com.dalnerel.User;
import com.dalnerel.animation.YayawanStartAnimationCallback;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanCallback;
import com.dalnerel.callback.YayaWanOtherAcountCallback;
import com.dalnerel.callback.YayaWanPaymentCallback;

public class PlatformAdapter {
	public static boolean bSucLogin = false;
	/**
	 * Sent to native code with every successful login.
	 */
	static String appId = "YOUR_YAYA_APP_ID";

	public static boolean Init()
    {
        // A switched account starts a fresh login, so the new user's details reach native code by
        // the same path as a first login.
        YayaWan.OtherAcount(CrazyHordeActivity.GetInstance(), new YayaWanOtherAcountCallback() {
			private static final long serialVersionUID = 8082863654145655537L;

			@Override
			public void onSuccess(User user, int dialogOff) {
				Log.d("zalrero", "==OtherAcount onSuccess==");
				PlatformAdapter.Login();		// 进入登录
				Log.v("username", user.getUserName());
				Log.v("uid", " " + user.getUid());
			}

			@Override
			public void onError(int errorCode) {
				Log.d("zalrero", "==OtherAcount onError==");
			}

			@Override
			public void onCancel() {
				Log.d("zalrero", "==OtherAcount onCancel==");
			}

        });
        
		// The animation callbacks only log and change no state.
		YayaWan.animation(CrazyHordeActivity.GetInstance(), new YayawanStartAnimationCallback() {

			private static final long serialVersionUID = 8082863654145655537L;

			@Override
			public void onCancel() {
				Log.d("zalrero", "==animation onCancel==");
			}

			@Override
			public void onError(int errorCode) {

				Log.d("zalrero", "==animation onError==");
			}

			@Override
			public void onSuccess(User user, int type) {

				Log.d("zalrero", "==animation onSuccess==");
			}
			
		});
        
		// Returns true unconditionally, because SDK errors surface only as log lines inside the
		// callbacks.
		return true;
	}
	
	public static void CheckUpdate() {
		
	}
	
    /* 进入登录 */
	public static void Login()
	{
		Log.d("zalrero", "==do Login==");
		YayaWan.login(CrazyHordeActivity.GetInstance(),   
		        new YayaWanCallback() {
					private static final long serialVersionUID = 8082863654145655537L;

					@Override
					public void onSuccess(User user, int loginstatus) {
						Log.d("zalrero", "==Login onSuccess==");
						Log.v("username", user.getUserName());
						Log.v("uid", " " + user.getUid());
						
						// The uid is formatted with %d, so 12345 becomes "12345"; the three values
						// are final locals so the queued Runnable can read them after onSuccess
						// returns.
						final String userid = String.format("%d", user.getUid());
						final String uname = user.getUserName();
						final String klsso = user.getToken();
						Runnable r = new Runnable() {		//必须在Render线程里操作C++
							public void run() {
								RelayNative.SetShowType(true, true);
								RelayNative.SetPlatformLoginInfo(userid, klsso, uname, PlatformAdapter.appId, 8);	// 发送登录信息：注意在GLRender函数里调用
							}
						};
						CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);   //这个操作放在队列中
					}

					@Override
					public void onError(int loginstatus) {
						Log.d("zalrero", "==Login onError==");
						// A failed login shows a short toast and starts no retry.
						Toast.makeText(CrazyHordeActivity.GetInstance(), "login failure", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
						Log.d("zalrero", "==Login onCancel==");
						// Cancelling login shows the activity's hint box 1 instead of reopening
						// the login screen.
						CrazyHordeActivity.GetInstance().onHintBox(1);
					}
		});
	}
	
    /* 进入退出 */
	public static void Logout()
	{
		Log.d("zalrero", "==Logout==");
		// No session state is cleared here; reopening login lets the player sign in again, and a
		// success resends the details to native code.
		Login();
	}
	
    /* 进入付费 */
	public static void PayEmoney(int nAmount, String strOrder, String strProductSerial)
	{
		// The amount is widened to a Long, so 600 becomes 600L, and the third argument is fixed at
		// 0.
		Order order = new Order(strOrder, Long.valueOf(nAmount), 0, strProductSerial);
		
		// Only a successful payment gives feedback, as a short toast; errors and cancels do
		// nothing.
		YayaWan.payment(CrazyHordeActivity.GetInstance(), order, new YayaWanPaymentCallback() {
			private static final long serialVersionUID = 5741482599550632651L;

			@Override
			public void onSuccess(User user, Order order, int dialogOff) {
				Toast.makeText(CrazyHordeActivity.GetInstance(), "pay success", Toast.LENGTH_SHORT).show();
			}
		
			@Override
			public void onError(int errorCode) {
			}

			@Override
			public void onCancel() {
			}
		});
	}
	
    /* 进入用户中心 */
	public static void EnterUserCenter()
	{
		// Opens the SDK user center, whose callbacks only log.
		YayaWan.member(CrazyHordeActivity.GetInstance(),   
		        new YayaWanCallback() {
					private static final long serialVersionUID = 8082863654145655537L;

					@Override
					public void onSuccess(User user, int type) {
						Log.d("zalrero", "==EnterUserCenter onSuccess==");
					}

					@Override
					public void onError(int errorCode) {
						Log.d("zalrero", "==EnterUserCenter onError==");
					}

					@Override
					public void onCancel() {
					Log.d("zalrero", "==EnterUserCenter onCancel==");
					}
		});
	}
}
