/*
 * Base activity group that runs a subclass's setup hooks once and offers helpers for swapping
 * views. onCreate removes the title bar, fetches the layout inflater and creates an empty view
 * stack. onStart then calls five overridable hooks in a fixed order, but only while isBack is
 * false. onRestart sets isBack, and Android calls it before onStart when a stopped activity comes
 * back, so the hooks do not run again for that instance.
 */
package com.dalnerel;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.dalnerel.R;

import java.util.ArrayList;
import java.util.Stack;

public class BaseActivity extends ActivityGroup {
	/**
	 * 手机窗口长度、宽度
	 */
	public int screen_width, screen_height;
	protected BaseActivity activity;
	private ViewGroup pager;
	private LocalActivityManager activityManager;
	private LayoutInflater layoutInflater;
	private Stack<View> stack;
	// 获取等待条
	public LinearLayout loading;
	// 获取更多文本
	public TextView tv_more;
	public LinearLayout signMore;
	// 用于存放工单
	public static ArrayList<Trouble> troubles;
	// 用于存放历史工单1
	public static ArrayList<Trouble> troubles1;
	// 用于存放历史工单2
	public static ArrayList<Trouble> troubles2;
	/**
	 * 是否回退
	 */
	private boolean isBack;

	public SignForAdapter1 adapter;
	public ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first in
		// onCreate.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		activity = this;
		stack = new Stack<View>();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The hooks run in the order components, listeners, setup, receivers, services, so a later
		// hook can rely on what an earlier one assigned.
		if (!isBack) {
			// 初始化控件
			initialComponent(this);
			// 设置监听
			setComponentListener(this);
			// 运行
			initialSetup(this);
			// 广播
			registerReceiver(this);
			// 服务
			startService(this);
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isBack = true;
	}

	/**
	 * 注册广播
	 */
	protected void registerReceiver(BaseActivity context) {
	}

	/**
	 * 开启服务
	 */
	protected void startService(BaseActivity context) {

	}

	/**
	 * 赋予Activity变量
	 */
	protected void initialComponent(BaseActivity context) {
	}

	/**
	 * 设置监听器
	 */
	protected void setComponentListener(BaseActivity context) {
	}

	/**
	 * 运行
	 */
	protected void initialSetup(BaseActivity context) {
	}

	/**
	 * 设置进入动画
	 * 
	 * @param vf
	 * @param context
	 */
	public void setAnimation(ViewFlipper vf, Context context) {
		vf.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
	}

	/**
	 * 设置动画
	 * 
	 * @param vp
	 * @param context
	 */
	public void setAnimationnew(ViewPager vp, Context context) {
		vp.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
	}

	/**
	 * 用于显示view效果（打开）
	 * 
	 * @param vf
	 *            viewflipper对象
	 * @param view
	 *            即将显示的view
	 */
	public void showView(ViewFlipper vf, View view) {
		// Clears the flipper before adding, so it holds at most the new view; with a null view it
		// stays empty before showNext.
		vf.removeAllViews();
		if (view != null) {
			vf.addView(view);
		}
		vf.showNext();
	}

	/**
	 * 用于显示view效果（打开）
	 * 
	 * @param vg
	 *            viewgroup对象
	 * @param view
	 *            即将显示的view
	 */
	public View showViewnew(ViewGroup vg, View view) {
		// Same replacement as showView but for any ViewGroup, with no null check, and returns the
		// view so the caller can keep using it.
		vg.removeAllViews();
		vg.addView(view);
		return view;
	}

	public void setInitData(int position) {

	}

	public LocalActivityManager getActivityManager() {
		return activityManager;
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	public Stack<View> getStack() {
		return stack;
	}

	public BaseActivity getActivity() {
		return activity;
	}

	public ViewGroup getPager() {
		return pager;
	}

	public void setPager(ViewGroup pager) {
		this.pager = pager;
	}

	private ViewFlipper flipper;

	public ViewFlipper getFlipper() {
		return flipper;
	}

	public void setFlipper(ViewFlipper flipper) {
		this.flipper = flipper;
	}

	public boolean isBack() {
		return isBack;
	}

	public void run() {

	}

}
