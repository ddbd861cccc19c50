/*
 * Adapts a fixed list of ready-made views to a ViewPager. Each page's key object is the view
 * itself, which is added to the pager when instantiated and removed when destroyed.
 */
package com.dalnerel.payment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages of a ViewPager from a fixed list of views.
 */
public class MyPageAdapter extends PagerAdapter {

	private final List<View> listViews;

	public MyPageAdapter(List<View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view as the page key, so an identity check is the match the
		// pager needs.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(listViews.get(position), 0);
		return listViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(listViews.get(position));
	}
}
