/*
 * Shows one of four pages in a ViewFlipper, chosen by a bottom bar of four tabs, and starts on the
 * tab given by the "position" intent extra. Each tab click goes through ClickListener to
 * displayView, which highlights the tab via setCurrentTab, builds a new page view, empties the
 * activity's stack, pushes the page and shows it in the flipper. includeId, imageSource and the
 * switch cases in displayView are all indexed by the same tab position. The activity also passes
 * results to the YayaWanCallback it took from YayaWan during setup. The back key reports a success
 * built from ConfigData and then closes the activity.
 */
package com.dalnerel.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.example.dalnerel.R;
import com.dalnerel.BaseActivity;
import com.dalnerel.ConfigData;
import com.dalnerel.User;
import com.dalnerel.Util;
import com.dalnerel.callback.YayaWan;
import com.dalnerel.callback.YayaWanCallback;

import java.math.BigInteger;
import java.util.HashMap;

/**
 * 主界面的布局
 */
public class Navigation extends BaseActivity {

	/**
	 * Bottom tab bar. Child i holds the include with id includeId[i].
	 */
	public LinearLayout bottomMessageView;
	/**
	 * Index of the highlighted tab. setCurrentTab reads it to clear the previous tab, so it must
	 * always be a valid child index of the bar.
	 */
	private int mSelectedTab = 0;
	private Intent intent;
	ViewFlipper viewFlipper;
	/**
	 * Taken once in initialComponent. onSuccess sets it to null, so later onSuccess, onError and
	 * onCancel calls report nothing.
	 */
	private YayaWanCallback yayaCallback;
	private HashMap<String, String> map;

	/**
	 * Tab icons, in the same order as includeId and the displayView cases.
	 */
	private int[] imageSource = { R.drawable.homepage, R.drawable.strategyguide, R.drawable.recommended,
			R.drawable.about };
	private int[] includeId = { R.id.index_page, R.id.exit1, R.id.exit2, R.id.exit3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation);
	}


	@Override
	protected void initialComponent(BaseActivity context) {
		intent = getIntent();
		// Without the extra this is 0, which opens the home page.
		mSelectedTab = intent.getIntExtra("position", 0);
		yayaCallback = YayaWan.yayaCallback;
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		bottomMessageView = (LinearLayout) findViewById(R.id.bottom);
		int size = bottomMessageView.getChildCount();
		// Iterates over the bar's child count, not the array length. A fifth child in the layout
		// would overrun includeId and imageSource.
		for (int i = 0; i < size; i++) {
			// Looks up the tab's include inside child i, then the main_img inside that include.
			ImageView imageV = (ImageView) ((bottomMessageView.getChildAt(i)).findViewById(includeId[i]))
					.findViewById(R.id.main_img);
			imageV.setBackgroundResource(imageSource[i]);
		}

	}

	@Override
	protected void setComponentListener(BaseActivity context) {
		super.setComponentListener(context);
		// Reads bottomMessageView, which only initialComponent assigns, so initialComponent must
		// run before this.
		int size = bottomMessageView.getChildCount();
		System.out.println("size ===" + size);
		for (int i = 0; i < size; i++) {
			// Each listener keeps its own index i, so a click opens that tab's page.
			bottomMessageView.getChildAt(i).findViewById(includeId[i]).setOnClickListener(new ClickListener(i));
		}
	}

	/**
	 * 设置指定位置的图标的点击状态
	 * 
	 * @param position
	 */
	public void setCurrentTab(int position) {
		// The old tab is cleared before mSelectedTab is overwritten. After the assignment the
		// previous index is lost.
		bottomMessageView.getChildAt(mSelectedTab).setSelected(false);
		bottomMessageView.getChildAt(mSelectedTab).setEnabled(true);

		mSelectedTab = position;
		bottomMessageView.getChildAt(mSelectedTab).setSelected(true);
		bottomMessageView.getChildAt(mSelectedTab).setEnabled(true);

		ImageView imageV = (ImageView) ((bottomMessageView.getChildAt(mSelectedTab)).findViewById(includeId[mSelectedTab]))
				.findViewById(R.id.main_img);
		imageV.setBackgroundResource(imageSource[mSelectedTab]);
	}

	@Override
	protected void initialSetup(BaseActivity context) {
		super.initialSetup(context);
		setAnimation(viewFlipper, context);
		setFlipper(viewFlipper);
		// Uses viewFlipper and mSelectedTab from initialComponent to show the starting page.
		displayView(mSelectedTab);
	}

	/**
	 * 显示指定的界面
	 * 
	 * @param position
	 */
	public void displayView(int position) {
		View view = null;
		// Only positions 0 to 3 pick a page. Any other value leaves view null, so the tab, the
		// stack and the flipper stay as they are.
		switch (position) {
		case 0:
			setCurrentTab(position);
			view = new HomePage(getActivity());
			break;
		case 1:
			setCurrentTab(position);
			view = new RaidersGame(getActivity());
			break;
		case 2:
			setCurrentTab(position);
			view = new RecomIntroduce(getActivity());
			break;
		case 3:
			setCurrentTab(position);
			view = new HitchPersonView(getActivity());
			break;
		}
		if (view != null) {
			// The stack is emptied before the push, so the new page is its only entry. Pages
			// opened from the previous tab are dropped.
			getActivity().getStack().removeAllElements();
			getStack().push(view);
			showView(viewFlipper, view);
		}
	}

	/**
	 * Back reports success with result code 0, finishes the activity and returns false. All other
	 * keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("code", "ddddd");

			onSuccess(0, null);
			finish();
		} else {
			back = super.onKeyDown(keyCode, event);
		}

		return back;
	}

	private class ClickListener implements android.view.View.OnClickListener {
		private final int index;

		private ClickListener(int index) {
			super();
			this.index = index;
		}

		public void onClick(View v) {
			displayView(index);
		}
	}

	/**
	 * Only errorCode is forwarded. resultCode is not used.
	 */
	public void onError(int errorCode, int resultCode) {
		if (yayaCallback != null) {
			yayaCallback.onError(errorCode);
		}
	}

	/**
	 * Builds the user from ConfigData. new BigInteger throws NumberFormatException if uid is
	 * not a decimal number, and in that case the callback is never called.
	 */
	public void onSuccess(int resultCode, Bundle data) {
		User user = new User();
		user.setUserName(ConfigData.username);

		user.setUid(new BigInteger(ConfigData.uid));

		user.setToken(ConfigData.token);

		// Util.user is set before the callback check, so it changes even when no callback is left.
		Util.user = user;

		if (yayaCallback != null) {
			yayaCallback.onSuccess(user, resultCode);
		}
		// Clearing the callback here means a later back press does not report success a second
		// time.
		yayaCallback = null;
	}

	public void onCancel() {
		if (yayaCallback != null) {
			yayaCallback.onCancel();
		}
	}

	/**
	 * 弹出退出个人中心的Dialog
	 * 
	 * @param context
	 */
	public void dialogShow(Context context) {
		// The positive button finishes this activity, even though the dialog is built on the
		// passed context. The negative button only dismisses the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("退出个人中心").setMessage("确定退出吗").setIcon(R.drawable.ic_launcher)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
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

		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int orientation = getResources().getConfiguration().orientation;
		}
	}

}
