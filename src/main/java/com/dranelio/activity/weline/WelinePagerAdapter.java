/*
 * Supplies the main fragment's pages to a ViewPager and its icon tab strip. Pages come from the
 * fragments list, the page count comes from the titles array, and only the first tab returns a
 * drawable icon.
 */
package com.dranelio.activity.weline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dranelio.R;
import com.dranelio.views.PagerSlidingTabStrip.IconTabProvider;

class WelinePagerAdapter extends FragmentPagerAdapter implements IconTabProvider {

    final WelineMainFragment fragment;

    public WelinePagerAdapter(WelineMainFragment welinemainfragment, FragmentManager fm) {
        super(fm);
        fragment = welinemainfragment;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragment.fragments.get(position);
    }

    @Override
    public int getCount() {
        // getItem reads fragments at every position below this count, so fragments needs at least
        // as many entries as titles.
        return fragment.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragment.titles[position % fragment.titles.length];
    }

    @Override
    public int getPageIconResId(int position) {
        return (position == 0) ? R.drawable.qr_code : -1;
    }

}
