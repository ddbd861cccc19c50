/*
 * Shows three payment record pages as child activities, each started through a
 * LocalActivityManager and placed as one page of a ViewPager. Three header text views pick a page;
 * a tap or a swipe both run onClick, which slides an indicator bar, swaps the text colours and
 * sets ConfigData.mentid to "1", "11" or "15" for pages 0, 1 and 2. Lifecycle calls are passed on
 * to the manager so the child pages follow this activity. Payment results go to the callback taken
 * from YayaWan.yayaPaymentCallback, and the back key reports a cancel before finishing.
 */
package com.dalnerel.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalnerel.R;
import com.dalnerel.ConfigData;
import com.dalnerel.Order;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanPaymentCallback;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class NavigationDeal extends Activity implements OnClickListener,OnPageChangeListener{

	private static final String TAG="ScrollMenu---->";
	private HorizontalScrollView horiScroll;//横向滚动控件;
	TextView tv_front;
	private TextView curTxt;//当前选中的菜单
	Context context=null;
	/**
	 * Hosts the child record activities; it must get dispatchCreate before getView starts any of
	 * them.
	 */
	LocalActivityManager manager=null;
	/**
	 * Set from the display in initView and used as the screen bound when deciding whether to
	 * scroll the menu.
	 */
	private int disWidth;//屏幕实际宽度
	//竖向滚动菜单增加
	private ViewPager vPager_Sc;
	private List<View> viewList;//ViewPager的View集合
	private MyPageAdapter mAdapter;//竖向滚动结果适配器
	/**
	 * Screen y of alldeal, captured on the first touch while alldeal is selected; it stays 0 until
	 * then.
	 */
	private int offset=0;//偏差值
	private boolean hasOffset=false;//是否已取得偏差值
	private TextView alldeal,successdeal,failuredeal;
	private ImageView movebar,back;
	private List<View> pageList;
	/**
	 * Cleared after onError or onSuccess so each of those reaches the callback at most once;
	 * onCancel leaves it set.
	 */
	private YayaWanPaymentCallback yayaPaymentCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;

		manager =  new LocalActivityManager(this,true);
		// Restores the child activities' state from savedInstanceState before initView starts
		// them.
		manager.dispatchCreate(savedInstanceState);
		setContentView(R.layout.navigationdeal);
		initView();
	}
	@SuppressLint("InlinedApi")
	private void initView() {
		
		horiScroll=(HorizontalScrollView)findViewById(R.id.horiScroll);//横向滚动控件
		vPager_Sc=(ViewPager)findViewById(R.id.vPager_Sc);
		movebar=(ImageView)findViewById(R.id.movebar);
		Log.v("ssss","canima");
		back=(ImageView)findViewById(R.id.back);
		// Read once here, so a callback assigned to YayaWan.yayaPaymentCallback later is not seen
		// by this activity.
		yayaPaymentCallback = YayaWan.yayaPaymentCallback;
		alldeal=(TextView)findViewById(R.id.alldeal);
		successdeal=(TextView)findViewById(R.id.successdeal);
		failuredeal=(TextView)findViewById(R.id.failuredeal);
		System.out.println(alldeal);
		
		Log.v("ssss","canima");
		alldeal.setOnClickListener(this);
		Log.v("ssss","canima");
		successdeal.setOnClickListener(this);
		failuredeal.setOnClickListener(this);
		back.setOnClickListener(this);
		
      	//初始化竖向排列的ViewPager
		viewList=new ArrayList<View>();//初始化ViewPager中的布局List（views）
		
		// The order in which views are added fixes page indices 0, 1 and 2, which onClick and
		// onPageSelected map to the three headers.
		Intent intent=new Intent(this,Alldeal.class);//intent类，将各记录页面添加到view集合里
		//通过Inten添加View
		viewList.add(getView("\u603b\u8bb0\u5f55", intent));
		Intent intent2=new Intent(this,Successdeal.class);
        viewList.add(getView("\u6210\u529f", intent2));
        Intent intent3=new Intent(this,Failuredeal.class);
        viewList.add(getView("\u4e0d\u6210\u529f", intent3));
        //为竖向滚动初始化适配器
        mAdapter=new MyPageAdapter(viewList);
        //为竖向滚动设置适配器
        vPager_Sc.setAdapter(mAdapter);
        // Starts on page 0 with alldeal highlighted and mentid "1", matching what a tap on alldeal
        // would set.
        curTxt = alldeal;//初始化当前菜单
        ConfigData.mentid="1";
        alldeal.setTextColor(getResources().getColor(R.color.white1));
        vPager_Sc.setOnPageChangeListener(this);//增加竖向滚动的监听器
        Display display = getWindowManager().getDefaultDisplay();
        disWidth= display.getWidth();//得到屏幕宽度
	}
	//add view
	private View getView(String id,Intent intent) {
		System.out.println(intent);
		// Starts the activity under the given id and returns its window's root view for use as a
		// page.
		return manager.startActivity(id, intent).getDecorView();
	}
	private void imgTrans(TextView endTxt){
		//获得当前受中心点，用位移动画开始位置与结束位置
		 int startLoc =curTxt.getLeft()+curTxt.getWidth()/2;
		 int startLoc1=startLoc - movebar.getWidth() /2;
		 int endLoc   =endTxt.getLeft()  +  endTxt.getWidth()/2;
		 int endLoc1= endLoc   -   movebar.getWidth()/2;
		 TranslateAnimation anim=new TranslateAnimation(0,0,startLoc1,endLoc1);
		//参数3，开始位置。参数4，结束位置
		anim.setDuration(100);//动画时长
		anim.setFillAfter(true);//保持动画结束时的位置
		movebar.startAnimation(anim);
		//定位TextView的位置,作为ViewPager的参照点
		int[] location =new int[2];
		endTxt.getLocationOnScreen(location);//取得endTxt在当前屏幕中的x、y值
		//横向滚动菜单
		 if(location[0]<0){//目前所选文本框在屏幕左侧范围外,menu向左边滚出
			 horiScroll.smoothScrollTo(endTxt.getLeft(), 0);//滚动到指定的x、y点
		     //目前所选文本框在屏幕右侧范围外，menu向右边 滚入出
		 }else if(location[0]+endTxt.getWidth()>disWidth){
			 int amount=location[1]+endTxt.getWidth()-disWidth;
			 horiScroll.smoothScrollBy(amount, 0);//滚动一段距离
		 }else{
			 horiScroll.smoothScrollTo(horiScroll.getScrollX(), 0);
		 }
		//更新前后菜单的文字颜色
		 curTxt.setTextColor(getResources().getColor(R.color.orange));
		 endTxt.setTextColor(getResources().getColor(R.color.white1));
		 curTxt = endTxt;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
           // Runs only while the first header is selected and only once, so offset holds that
           // header's starting y.
           if(curTxt == alldeal && !hasOffset){
        	  int[] heaDlocal = new int[2];
        	  curTxt.getLocationOnScreen(heaDlocal);
        	  offset = heaDlocal[1];
        	  Log.i(TAG, "偏差值offset:"+offset);
        	  hasOffset = true;
           }
            break;
        default:
            break;
        }
        // The touch is only observed; it always continues through normal dispatch.
        return super.dispatchTouchEvent(event);
    }
	//滚动菜单
	private void imgTransMod(TextView endTxt){
		//获得当前受中心点，用位移动画开始位置与结束位置
		 int startLoc =curTxt.getTop()+curTxt.getHeight()/2;
		 // Centres the bar on each header, e.g. curTxt top 0 and height 60 gives centre 30, a bar
		 // of height 20 starts at 20, and endTxt top 60 ends it at 80.
		 int startLoc1=startLoc - movebar.getHeight() /2;
		 int endLoc   =endTxt.getTop()  +  endTxt.getHeight()/2;
		 int endLoc1= endLoc - movebar.getHeight() /2;
		 TranslateAnimation anim=new TranslateAnimation(0,0,startLoc1,endLoc1);
		//参数3，开始位置。参数4，结束位置
		anim.setDuration(100);//动画时长
		// Keeps the bar at the end point; the next call starts from the centre of the new curTxt,
		// so moves chain up.
		anim.setFillAfter(true);//保持动画结束时的位置
		movebar.startAnimation(anim);
		//定位TextView的位置,作为ViewPager的参照点
		int[] location =new int[2];
		endTxt.getLocationOnScreen(location);//取得endTxt在当前屏幕中的x、y值
		 // Subtracting offset makes the test relative to where the header row first sat on screen.
		 if(location[1]-offset<0){//目前所选文本框在屏幕范围外,menu滚出
			 Log.i(TAG, "超出左屏幕");
			 horiScroll.smoothScrollTo(0, endTxt.getTop());
		 }else if(location[1]+endTxt.getHeight()>disWidth){
			 Log.i(TAG, "超出右屏幕");
			 int amount=location[1]-offset+endTxt.getHeight()-disWidth;
			 Log.i(TAG, "移动像素点:"+amount);
			 horiScroll.smoothScrollBy(0, amount);//滚动一段距离
		 }else{
			 // Scrolling to the current scrollY leaves the menu where it is.
			 horiScroll.smoothScrollTo(0, horiScroll.getScrollY());
		 }
		//更新前后菜单的文字颜色
		 curTxt.setTextColor(getResources().getColor(R.color.orange));
		 endTxt.setTextColor(getResources().getColor(R.color.white1));
		 // Updated last, so the next move starts from the header picked now.
		 curTxt = endTxt;
	}
	@Override
	public void onClick(View v) {
		
		// Each header sets mentid and then the page, so onSuccess reports the record type in view.
		if(v.getId()==R.id.alldeal){
			imgTransMod(alldeal);
			ConfigData.mentid="1";
			vPager_Sc.setCurrentItem(0);
		}else if(v.getId()==R.id.successdeal){
			imgTransMod(successdeal);
			ConfigData.mentid="11";
		    vPager_Sc.setCurrentItem(1);
		}else if(v.getId()==R.id.failuredeal){
			imgTransMod(failuredeal);
			ConfigData.mentid="15";
			vPager_Sc.setCurrentItem(2);
		}else if(v.getId()==R.id.back){
			// Returns to PayContent without calling the payment callback.
			Intent i = new Intent();
			i.setClass(NavigationDeal.this, PayContent.class);
			startActivity(i);
			finish();
		}
	}

@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		}else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		// The manager resumes, pauses and destroys the child pages with this one; isFinishing
		// tells it whether they should finish too.
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports a cancel to the callback, finishes this activity and does not pass the key
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onCancel();
			finish();// 结束掉当前的activity
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageSelected(int position) {
		// performClick runs onClick, so a swipe moves the bar and recolours headers just as a tap
		// does; the mentid line repeats the value onClick sets.
		switch(position){
		case 0:alldeal.performClick();
			   ConfigData.mentid="1";
			   break;
		case 1:successdeal.performClick();
		       ConfigData.mentid="11";
			   break;
		case 2:failuredeal.performClick();
		       ConfigData.mentid="15";
			   break;
		}
	}
	// 通知支付失败
	public void onError(int code) {
		// Nothing is reported if the callback is missing; clearing it makes later onError or
		// onSuccess calls silent.
		if (yayaPaymentCallback != null)
			yayaPaymentCallback.onError(code);
		yayaPaymentCallback = null;
	}
	// 通知支付成功
	public void onSuccess(int code, Bundle extras) {
		// Order takes ConfigData.mentid as it stands now, so it reflects the page last selected.
		User user = new User();
		// Long.valueOf throws NumberFormatException if money, the game id or the server id is not
		// numeric text; the same holds for the BigInteger built from uid.
		Order order = new Order(ConfigData.yayaOrder.getOrderID(), Long.valueOf(ConfigData.money), ConfigData.mentid, Long.valueOf(Util.getGameId(this)), ConfigData.yayaOrder.getServerId(), ConfigData.yayaOrder.getExt());
		user.setUserName(ConfigData.username);
		user.setUid(new BigInteger(ConfigData.uid));
		if (yayaPaymentCallback != null)
			yayaPaymentCallback.onSuccess(user, order, code);
		// Cleared so a second result is not delivered.
		yayaPaymentCallback = null;
	}
	// 通知支付取消
	public void onCancel() {
		// The callback is kept, so a cancel can be reported more than once and a later success or
		// error still goes through.
		if (yayaPaymentCallback != null)
			yayaPaymentCallback.onCancel();
	}
	
}
