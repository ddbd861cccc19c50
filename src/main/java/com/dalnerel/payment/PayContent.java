/*
 * Hosts six payment screens as embedded activities inside one ViewPager, with a horizontal strip
 * of tab labels kept in step with the visible page. initView starts each screen through a
 * LocalActivityManager and hands its decor view to the adapter, and the lifecycle overrides
 * forward resume, pause and destroy to that manager. Tapping a label and swiping a page both end
 * in onClick, which slides the indicator bar, scrolls the strip, recolours the labels and writes
 * that tab's code into the shared ConfigData.mentid. The result methods pass outcomes to the
 * payment callback taken from YayaWan, building an Order from ConfigData on success.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalnerel.R;
import com.dalnerel.ConfigData;
import com.dalnerel.Order;
import com.dalnerel.PopMenu;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanPaymentCallback;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class PayContent extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	Context context = null;
	LocalActivityManager manager = null;
	private static final String TAG = "ScrollMenu---->";
	private MyPageAdapter mAdapter;
	private ViewPager vPager_Sc;
	private List<View> viewList;
	private List<View> pageList;
	private TextView txtZhiFu, txtYiDong, txtDianXin, txtLianTong, txtXinYong,
			txtQiTa;
	private HorizontalScrollView horiScroll;
	private int mSelectedTab;
	private ImageView movebar;
	private ImageView dropdown;
	private TextView curTxt;
	private ImageView back;
	private int disWidth;
	/**
	 * Screen y of the first tab, sampled once by dispatchTouchEvent; hasOffset stops it being
	 * sampled again, and imgTransMod subtracts it from tab positions.
	 */
	private int offset = 0;
	private boolean hasOffset = false;
	private PopMenu popMenu;
	/**
	 * Set in initView from YayaWan and may be null, which each result method checks before calling
	 * it.
	 */
	private YayaWanPaymentCallback yayaPaymentCallback;
	TextView tv_front;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The manager must receive dispatchCreate before any startActivity call, so this runs
		// before initView builds the pages.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		setContentView(R.layout.paycontent);
		initView();

	}

	@SuppressLint("InlinedApi")
	private void initView() {
		// 创建PopMenu
		popMenu = new PopMenu(context);
		// The menu has a single entry, and its listener opens NavigationDeal whatever position is
		// clicked.
		popMenu.addItems(new String[] { "交易明细" });
		// 为Item设置监听器
		popMenu.setOnItemClickListener(popmenuItemClickListener);
		dropdown = (ImageView) findViewById(R.id.dropdown);
		dropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.showAsDropDown(v);
			}
		});
		// 交易回调
		yayaPaymentCallback = YayaWan.yayaPaymentCallback;
		horiScroll = ((HorizontalScrollView) findViewById(R.id.horiScroll));
		vPager_Sc = ((ViewPager) findViewById(R.id.vPager_Sc));
		movebar = ((ImageView) findViewById(R.id.movebar));
		txtZhiFu = ((TextView) findViewById(R.id.txtZhiFu));
		txtYiDong = ((TextView) findViewById(R.id.txtYiDong));
		txtDianXin = ((TextView) findViewById(R.id.txtDianXin));
		txtLianTong = ((TextView) findViewById(R.id.txtLianTong));
		txtXinYong = ((TextView) findViewById(R.id.txtXinYong));
		txtQiTa = ((TextView) findViewById(R.id.txtQiTa));

		txtZhiFu.setOnClickListener(this);
		txtYiDong.setOnClickListener(this);
		txtDianXin.setOnClickListener(this);
		txtLianTong.setOnClickListener(this);
		txtXinYong.setOnClickListener(this);
		txtQiTa.setOnClickListener(this);

		back = ((ImageView) findViewById(R.id.back));
		back.setOnClickListener(this);

		Log.v("ak", "cccc");
		// The order of these adds fixes page indexes 0 to 5, which onClick and onPageSelected
		// hard-code; each id given to getView is the key the manager stores that activity under,
		// so the ids must differ.
		viewList = new ArrayList<View>();

		Intent intent1 = new Intent(this, Alipay.class);
		viewList.add(getView("支付宝", intent1));

		Intent intent2 = new Intent(this, Chinamobile.class);
		viewList.add(getView("移动充值", intent2));

		Intent intent3 = new Intent(this, Chinatelcom.class);
		viewList.add(getView("电信充值", intent3));
		Log.v("dcccccx", "vvv");

		Intent intent4 = new Intent(this, Unicom.class);
		viewList.add(getView("联通充值", intent4));

		Intent intent5 = new Intent(this, CreditCard.class);
		viewList.add(getView("信用卡", intent5));

		Intent intent6 = new Intent(this, OtherWay.class);
		viewList.add(getView("一卡通", intent6));

		// 初始化滑动Menu
		mAdapter = new MyPageAdapter(viewList);
		vPager_Sc.setAdapter(mAdapter);
		// Page 0 is shown first, so the first label is marked current and gets the same code "1"
		// that onClick sets for that tab.
		curTxt = txtZhiFu;
		ConfigData.mentid = "1";
		txtZhiFu.setTextColor(getResources().getColor(R.color.white1));
		vPager_Sc.setOnPageChangeListener(this);

		// 取得屏幕的宽度
		disWidth = getWindowManager().getDefaultDisplay().getWidth();
	}

	// 横向menu的切换动画
	private void imgTrans(TextView endTxt) {
		// 平移动画
		int sl = curTxt.getLeft() + curTxt.getWidth() / 2;
		// sl and el are the centres of the old and new labels, and subtracting half the bar width
		// gives the bar's left x for each: a label at left 0 and width 100 with a bar 40 wide
		// gives 50 - 20 = 30, and a label at left 200 gives 230, so the bar slides from 30 to 230.
		int sr = sl - movebar.getWidth() / 2;
		int el = endTxt.getLeft() + endTxt.getWidth() / 2;
		int er = el - movebar.getWidth() / 2;
		TranslateAnimation tran = new TranslateAnimation(sr, er, 0, 0);
		tran.setDuration(100);
		// fillAfter keeps the bar drawn at the end position after the 100 ms animation; the bar's
		// layout does not move, so each move is computed from label positions rather than from
		// where the bar is drawn.
		tran.setFillAfter(true);
		movebar.startAnimation(tran);

		// 重定位滚动条
		int[] l = new int[2];
		// This local shadows the offset field, which stays untouched here; it holds the new
		// label's width.
		int offset;
		endTxt.getLocationOnScreen(l);
		offset = endTxt.getWidth();
		// l[0] is the label's left edge on screen. If it is off the left side, the strip scrolls
		// to the label's left; if its right edge passes the screen width, the strip scrolls by the
		// overflow, e.g. left 680 plus width 100 on a 720 px screen scrolls by 60.
		if (l[0] < 0) {
			horiScroll.smoothScrollTo(endTxt.getLeft(), 0);
		} else if (l[0] + offset > disWidth) {
			horiScroll.smoothScrollBy(l[0] + offset - disWidth, 0);
		} else {
			horiScroll.smoothScrollTo(horiScroll.getScrollX(), 0);
		}

		// The old label returns to orange and the new one turns white before curTxt moves on, so
		// the next call animates from this label.
		curTxt.setTextColor(getResources().getColor(R.color.orange));
		endTxt.setTextColor(getResources().getColor(R.color.white1));
		curTxt = endTxt;
	}

	/**
	 * 事件分发至底层视图组件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// 取得偏差值
			if (curTxt == txtZhiFu && !hasOffset) {
				// Only the y coordinate is kept, sampled the first time a press lands while the
				// first label is current; every event still goes on to super.
				int[] l = new int[2];
				curTxt.getLocationOnScreen(l);
				offset = l[1];
				Log.i(TAG, "偏差值offset:" + offset);
				hasOffset = true;
			}
			break;
		}
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	// 竖向's menu
	private void imgTransMod(TextView endTxt) {
		// 平移动画
		int sl = curTxt.getTop() + curTxt.getHeight() / 2;
		// Same centring as imgTrans, but on the vertical axis, so the bar moves in y.
		int sr = sl - movebar.getHeight() / 2;
		int el = endTxt.getTop() + endTxt.getHeight() / 2;
		int er = el - movebar.getHeight() / 2;
		TranslateAnimation tran = new TranslateAnimation(0, 0, sr, er);
		tran.setDuration(100);
		tran.setFillAfter(true);
		movebar.startAnimation(tran);

		// 重定位滚动条
		int[] l = new int[2];
		int offset;
		endTxt.getLocationOnScreen(l);
		offset = endTxt.getHeight();
		// The top test subtracts the sampled offset field from l[1], while the bottom test
		// compares the raw l[1] plus the label height with disWidth.
		if (l[1] - this.offset < 0) {
			Log.i(TAG, "超出左屏幕");
			horiScroll.smoothScrollTo(0, endTxt.getTop());
		} else if (l[1] + offset > (int) disWidth) {
			Log.i(TAG, "超出右屏幕");
			// The distance by which the tab's bottom, less the sampled offset, passes disWidth.
			// For example, 800 - 50 + 60 - 720 = 90 px.
			int px = (l[1] - this.offset + offset) - disWidth;
			Log.i(TAG, "移动像素点:" + px);
			horiScroll.smoothScrollBy(0, px);
		} else {
			horiScroll.smoothScrollTo(0, horiScroll.getScrollY());
		}

		curTxt.setTextColor(getResources().getColor(R.color.orange));
		endTxt.setTextColor(getResources().getColor(R.color.white1));
		curTxt = endTxt;
	}

	private View getView(String id, Intent intent) {
		System.out.println(intent);
		// Starting the activity through the manager returns its window, and the window's decor
		// view becomes one page of the pager.
		return manager.startActivity(id, intent).getDecorView();
	}

	@Override
	public void onClick(View v) {
		// Each label branch follows the same pattern: animate to that label, store its code in
		// ConfigData.mentid, and select the page at the index set by the add order in initView.
		int id = v.getId();
		if (id == R.id.txtZhiFu) {// 支付宝
			imgTrans(txtZhiFu);
			ConfigData.mentid = "1";
			vPager_Sc.setCurrentItem(0);
		} else if (id == R.id.txtYiDong) {// 移动充值
			imgTrans(txtYiDong);
			ConfigData.mentid = "11";
			vPager_Sc.setCurrentItem(1);
		} else if (id == R.id.txtDianXin) {// 电信充值
			imgTrans(txtDianXin);
			ConfigData.mentid = "15";
			vPager_Sc.setCurrentItem(2);
		} else if (id == R.id.txtLianTong) {// 联通充值
			imgTrans(txtLianTong);
			ConfigData.mentid = "12";
			vPager_Sc.setCurrentItem(3);
		} else if (id == R.id.txtXinYong) {// 信用卡
			imgTrans(txtXinYong);
			ConfigData.mentid = "6";
			vPager_Sc.setCurrentItem(4);
		} else if (id == R.id.txtQiTa) {// 一卡通
			imgTrans(txtQiTa);
			ConfigData.mentid = "16";
			vPager_Sc.setCurrentItem(5);
		} else if (id == R.id.back) {// 返回
			// Back reports a cancel to the callback before the activity closes.
			onCancel();
			finish();
		}
	}

	/**
	 * 在滚动状态改变时调用
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 当前页面被滚动到时调用
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The embedded payment activities only get resume, pause and destroy through these calls;
		// isFinishing tells the manager whether they should finish as well.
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

	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onCancel();
			finish();
			// The method returns after finish without calling super.onKeyDown, so the default back
			// handling is skipped.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 滑动切换后触发
	 */

	@Override
	public void onPageSelected(int position) {
		// A swipe calls performClick on the matching label, which runs onClick: the bar animates,
		// mentid is set, and setCurrentItem is called again for the page already shown. The
		// assignment after each call repeats the code onClick just set.
		switch (position) {
		case 0:
			txtZhiFu.performClick();
			ConfigData.mentid = "1";
			break;
		case 1:
			txtYiDong.performClick();
			ConfigData.mentid = "11";
			break;
		case 2:
			txtDianXin.performClick();
			ConfigData.mentid = "15";
			break;
		case 3:
			txtLianTong.performClick();
			ConfigData.mentid = "12";
			break;
		case 4:
			txtXinYong.performClick();
			ConfigData.mentid = "6";
			break;
		case 5:
			txtQiTa.performClick();
			ConfigData.mentid = "16";
			break;
		}
	}

	// menu数据项目监听器
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			System.out.println("下拉菜单点击" + position);
			Intent intent = new Intent();
			intent.setClass(PayContent.this, NavigationDeal.class);
			startActivity(intent);
			popMenu.dismiss();
		}
	};

	/**
	 * 返回失败
	 */
	public void onError(int code) {
		if (yayaPaymentCallback != null) {
			yayaPaymentCallback.onError(code);
		}
		// Clearing the callback after use means a later onSuccess or onError no longer reaches it.
		yayaPaymentCallback = null;
	}

	/**
	 * 返回成功结果
	 */
	public void onSuccess(int code, Bundle data) {
		// mentid holds whichever tab was selected last, so the Order records the payment method in
		// use when success is reported.
		User user = new User();
		// Money, game id and server id are parsed as longs, and uid as a BigInteger. A value
		// that is not numeric throws NumberFormatException before the callback runs.
		Order order = new Order(ConfigData.yayaOrder.getOrderID(),
				Long.valueOf(ConfigData.money), ConfigData.mentid,
				Long.valueOf(Util.getGameId(PayContent.this)),
				ConfigData.yayaOrder.getServerId(),
				ConfigData.yayaOrder.getExt());
		user.setUserName(ConfigData.username);
		user.setUid(new BigInteger(ConfigData.uid));
		if (yayaPaymentCallback != null) {
			yayaPaymentCallback.onSuccess(user, order, code);
		}
		yayaPaymentCallback = null;
	}

	/**
	 * 取消交易
	 */
	public void onCancel() {
		// Unlike onError and onSuccess, this keeps the callback, so each back press reports its
		// own cancel.
		if (yayaPaymentCallback != null) {
			yayaPaymentCallback.onCancel();
		}
	}
}
