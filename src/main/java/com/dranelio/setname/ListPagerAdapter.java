/*
 * Serves a fixed, caller-owned list of prebuilt page views to a ViewPager: each page is added to
 * the container on demand and the view itself is returned as the page key, so isViewFromObject
 * only needs an identity check.
 */
package com.dranelio.setname;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ListPagerAdapter extends PagerAdapter {
	final NameSetActivity activity;
	private List views;

	public ListPagerAdapter(NameSetActivity activity, List paramList) {
		this.activity = activity;
		views = paramList;
	}

	@Override
	public Object instantiateItem(ViewGroup paramView, int paramInt) {
		paramView.addView((View) views.get(paramInt));
		return views.get(paramInt);
	}

    @Override
	public void destroyItem(View paramView, int paramInt, Object paramObject) {
		((ViewPager) paramView).removeView((View) views.get(paramInt));
	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}

	@Override
	public int getCount() {
		// A null list yields no pages rather than failing.
		int count = views != null ? views.size() : 0;
		return count;
	}
}
