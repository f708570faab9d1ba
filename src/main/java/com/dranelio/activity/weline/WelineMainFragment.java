/*
 * Hosts three pages in a ViewPager with a sliding tab strip: network, camera images and gallery
 * images. onCreate inflates the root once, pads the header by the status bar height and builds the
 * pages; onCreateView returns that same view. handleBack passes Back to the gallery page only
 * while it is the current page.
 */
package com.dranelio.activity.weline;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranelio.R;
import com.dranelio.statistics.StatisticsFragment;
import com.dranelio.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class WelineMainFragment extends StatisticsFragment {
	WelinePagerAdapter pagerAdapter;
	private Activity activity;
	private View rootView;
	public ViewPager viewPager;
	public PagerSlidingTabStrip tabStrip;
	public NetworkFragment networkFragment;
	private ImageCameraFragment cameraFragment;
	private ImageGalleryFragment galleryFragment;
	/**
	 * Static, so one value is shared by every instance.
	 */
	public static int currentTab;
	ArrayList fragments;
	String[] titles = null;

	private void initViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);

		// Keeps one page on each side alive; with three pages, moving to page 0 may let the
		// gallery page at 2 be released.
		viewPager.setOffscreenPageLimit(1);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		tabStrip.setContext(activity);
		// Positions 0 to 2 match the list order below and the page index 2 that handleBack checks.
		networkFragment = NetworkFragment.newInstance(0);
		cameraFragment = ImageCameraFragment.newInstance(1);
		galleryFragment = ImageGalleryFragment.newInstance(2);

		fragments = new ArrayList();
		fragments.add(networkFragment);
		fragments.add(cameraFragment);
		fragments.add(galleryFragment);

		pagerAdapter = new WelinePagerAdapter(this, getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
	}

	public boolean handleBack() {
		// Only the gallery page can consume Back; on other pages false is returned to the caller.
		if (viewPager.getCurrentItem() == 2) {
			return galleryFragment.handleBack();
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before initViews so they are already set when the pager adapter and tab strip are
		// created.
		titles = getResources().getStringArray(R.array.weline_tabstrip_title);

		activity = getActivity();
		rootView = activity.getLayoutInflater().inflate(
				R.layout.weline_main_fragment,
				(ViewGroup) activity.findViewById(R.id.weLineRoot), false);
		int statusBarHeight = getResources().getDimensionPixelSize(
				R.dimen.status_bar_height);
		rootView.findViewById(R.id.welineHead).setPadding(0, statusBarHeight, 0,
				0);

		initViews();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return rootView;
	}
}
