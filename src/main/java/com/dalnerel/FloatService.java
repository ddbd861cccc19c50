/*
 * Shows a draggable floating icon over other apps from a started service, with a row of five
 * buttons that the icon shows or hides. onCreate inflates the layout, wires each button to
 * onClick, then calls createView. createView adds the view to the window manager as a system alert
 * window and attaches the drag listener to the icon. The touch listener and updateViewPosition
 * share the x, y, mTouchX and mTouchY fields: a press records offsets, each move repositions the
 * window, and a release snaps the icon to a screen side or, if it barely moved, treats it as a
 * click. onDestroy removes the view added in createView.
 */
package com.dalnerel;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.dalnerel.R;

public class FloatService extends Service implements OnClickListener{

	/**
	 * Latest touch position on screen, with y taken below the status bar; written by the icon's
	 * touch listener and read by updateViewPosition.
	 */
	private float x;
	private float y;
	private View view;
	private ImageView icon;
	private LinearLayout floats;
	/**
	 * Offset of the finger inside the icon at press time, subtracted while dragging so the icon
	 * does not jump under the finger.
	 */
	private float mTouchX ;
	private float mTouchY ;
	/**
	 * Screen position at press time, compared on release to tell a tap from a drag.
	 */
	private float mStartX;
	private float mStartY;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowManagerParams = null;
	private ImageButton gamebox,raidersbag,moregame,onlinecustom,acountmanager;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.d("FloatService","onCreate");
		super.onCreate();

		view = LayoutInflater.from(this).inflate(R.layout.floating, null);
		icon=(ImageView) view.findViewById(R.id.icon);
		
		floats=(LinearLayout) view.findViewById(R.id.floats);
		raidersbag=(ImageButton) floats.findViewById(R.id.raidersbag);
		moregame=(ImageButton) floats.findViewById(R.id.moregame);
		onlinecustom=(ImageButton) floats.findViewById(R.id.onlinecustom);
		acountmanager=(ImageButton) floats.findViewById(R.id.acountmanager);
		gamebox=(ImageButton) floats.findViewById(R.id.gamebox);
		
		// Each button reports to onClick, which tells them apart by view id.
		raidersbag.setOnClickListener(this);
		moregame.setOnClickListener(this);
		onlinecustom.setOnClickListener(this);
		acountmanager.setOnClickListener(this);
		gamebox.setOnClickListener(this);
		
		//为应用创建悬浮框
		createView();
	}
	
	private void createView() {
		
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManagerParams = new WindowManager.LayoutParams();
		//设置LayoutParams(全局变量）相关参数
		 windowManagerParams.type = LayoutParams.TYPE_SYSTEM_ALERT; //系统提示
		 windowManagerParams.format = PixelFormat.RGBA_8888;
		 // Not focusable and not touch-modal, so key input and touches outside the icon still
		 // reach the app underneath.
		 windowManagerParams.flags =LayoutParams.FLAG_NOT_FOCUSABLE //不能得到焦点
         | LayoutParams.FLAG_NOT_TOUCH_MODAL
		 |LayoutParams.FLAG_NOT_FOCUSABLE ;
		 
		 // With left/top gravity, x and y are offsets from the top-left of the screen, and
		 // updateViewPosition writes into exactly these fields.
		 windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;   //默认位置
		 windowManagerParams.x = 0;
		 windowManagerParams.y = 80;
		 windowManagerParams.width = LayoutParams.WRAP_CONTENT;
		 windowManagerParams.height = LayoutParams.WRAP_CONTENT;
	
		 
	//获取手机屏幕分辨率
	Display display= windowManager.getDefaultDisplay(); 
	// Width is read once here and kept by the listener below, which uses it to pick the side to
	// snap to on release.
	final int	screenWidth = display.getWidth();
	final int	screenHeight = display.getHeight();
	System.out.println("screenWith="+screenWidth+",screenHeight="+screenHeight);
					
		icon.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				//当控件有效时，获取屏幕坐标，和控件触发事件坐标
				Rect frame = new Rect();
				// The visible frame's top is the status bar height, and y is shifted up by it
				// before being used as a window offset.
				icon.getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;
				System.out.println("状态栏高度:"+statusBarHeight);
				x = event.getRawX();
				y = event.getRawY() - statusBarHeight;
				System.out.println("x="+x+",y="+y);
				
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTouchX = event.getX();//控件当前所触碰的坐标位置。
					mTouchY = event.getY();
					mStartX=x;//在屏幕上，原来为未触碰的坐标所在的位置
					mStartY=y;
					System.out.println(
							",mTouchX="+mTouchX+",mTouchY="+mTouchY);
					//获得当前控件触碰的坐标
					break;
					
				case MotionEvent.ACTION_MOVE://控件被拖动了
					updateViewPosition();
					break;
				case MotionEvent.ACTION_UP:
					
					//移动位置后，恢复按钮未触发的坐标
					float point = x - mTouchX;
					//判断按钮是在屏幕中的左右的那边
					if(point<=screenWidth/2){
						// The x chosen here makes updateViewPosition produce an offset of 0 or
						// screenWidth. With screenWidth 1080, mTouchX 40 and a release at raw x
						// 700, point is 660, which is over 540, so x becomes 1120 and the window
						// offset becomes 1080, the right edge.
						x=mTouchX;
					}else{
					 x=mTouchX+screenWidth;
					}
					updateViewPosition();
					// The offsets are cleared after the snap, and the next press sets them again.
					mTouchY = mTouchX =0f;
					//判断无效使移动不会触发onclick
					if(Math.abs(event.getRawX()-mStartX)<5&&Math.abs(y-mStartY)<5){
						Log.v("xxxx", "adadaff");
						// Here v is the icon, so onClick toggles the button row. A release within
						// 5 px of the press on both axes counts as a tap.
						onClick(v);
					}
					break;		
				}
				// Consuming every event, including the press, keeps the move and release events
				// coming to this listener.
				return true;
			}
		});
		
	
		
		// The view is added only after the params and the touch listener are set up, and onDestroy
		// removes this same view.
		windowManager.addView(view, windowManagerParams);//创建view

	
	}
	
	/**
	 * Keeps the finger's offset inside the icon fixed, since window offset = touch point − press
	 * offset. A finger at 300,500 that pressed 40,30 into the icon puts the window at 260,470.
	 */
	private void updateViewPosition(){
        //更新浮动窗口位置参数
       windowManagerParams.x=(int)(x-mTouchX);
        windowManagerParams.y=(int)(y-mTouchY);	
        System.out.println("wp.x="+windowManagerParams.x+",wp.y="+windowManagerParams.y);
        windowManager.updateViewLayout(view, windowManagerParams);  //刷新显示
   }


	@Override
	public void onClick(View v) {
	// The five buttons arrive here, and so does the icon through the tap check in the touch
	// listener. Ids that match no branch are ignored.
	int viewId=v.getId();
	if(viewId==R.id.icon){
		if(floats.getVisibility()==View.VISIBLE){
			floats.setVisibility(View.GONE);
		}else {
			floats.setVisibility(View.VISIBLE);
		}
	
}else if(viewId==R.id.raidersbag){
	Toast.makeText(this, "游戏礼包", 2).show();
	
}else if(viewId==R.id.moregame){
	Toast.makeText(this, "更多游戏", 2).show();
	
}else if(viewId==R.id.onlinecustom){
	Toast.makeText(this, "在线客服", 2).show();
	
}else if(viewId==R.id.acountmanager){
	Toast.makeText(this, "账号管理", 2).show();
	
}else if(viewId==R.id.gamebox){
	Toast.makeText(this, "游戏盒子", 2).show();
}
		
		
	}


	@Override
	public void onDestroy() {
		// Depends on the view added in createView, which is removed here so the overlay does not
		// outlive the service.
		windowManager.removeView(view);
		super.onDestroy();
	}
}
