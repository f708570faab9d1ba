/*
 * Creates one ImageDetailFragment per position, with the activity as its tap listener, over a page
 * count fixed at construction. destroyItem recycles the fragment's image before the state adapter
 * removes the page.
 */
package com.dranelio.image.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dranelio.R;

class ImagePagerAdapter extends FragmentStatePagerAdapter {
	private final int count;
	final ImageDetailActivity activity;
	private ImageView currentView;

	public ImagePagerAdapter(ImageDetailActivity fm, FragmentManager itemManager, int count) {
		super(itemManager);
		activity = fm;
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
		}

	@Override
	public Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(activity, position);
	}
	
 
	

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ImageDetailFragment) object).recycle();

		super.destroyItem(container, position, object);
	}
}
