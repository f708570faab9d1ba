/*
 * Adapter that feeds DranelioMainFragment's prebuilt page fragments to its ViewPager by position
 * and, as the tab strip's page-change listener, reports each selected page's key and item count to
 * the activity.
 */
package com.dranelio.activity.dranelio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;

/**
 * Serves the fragments list of DranelioMainFragment by position and reports page changes back to the
 * activity.
 */
public class MainPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	public final String[] titles;
	final DranelioMainFragment fragment;

	public MainPagerAdapter(DranelioMainFragment fragment, FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
		
		// Title order must match the fragments list order. getPageTitle(position) indexes this array
		// directly, so only 0..7 are valid.
		this.titles = new String[]{ 
				fragment.getString(R.string.pager_history), 
				fragment.getString(R.string.pager_apps),
				fragment.getString(R.string.pager_camera), 
				fragment.getString(R.string.pager_gallery), 
				fragment.getString(R.string.pager_audio), 
				fragment.getString(R.string.pager_video), 
				fragment.getString(R.string.pager_sdcard_cate), 
				fragment.getString(R.string.pager_sdcard_all) };
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the instance built in initViewPager rather than creating one;
		// FragmentPagerAdapter asks only when it has no fragment for that position yet.
		return (Fragment) fragment.fragments.get(position);
	}

	@Override
	public int getCount() {
		// The count comes from the list, so the list must stay at eight entries to match titles.
		return fragment.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * For example, selecting position 4 sends key audio with mediaAudioFragment.getSelectedCount()
	 * to ConnectMainActivity.onSelectedCountChanged.
	 */
	@Override
	public void onPageSelected(int position) {
		((ConnectMainActivity) fragment.getActivity()).onSelectedCountChanged(fragment.getPageKey(position), fragment.getPageItemCount(position));
	}
}
