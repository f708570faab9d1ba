/*
 * Feeds the ranking ViewPager from the owning fragment's fragments list and its tabTitles array.
 */
package com.dranelio.activity.ranking;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class RankingPagerAdapter extends FragmentPagerAdapter {

    final RankingMainFragment fragment;

    public RankingPagerAdapter(RankingMainFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragment.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside tabTitles; getCount returns that same length, so pager
        // positions already stay in range.
        return fragment.tabTitles[position % fragment.tabTitles.length];
    }

    @Override
    public int getCount() {
        // The page count comes from the titles, so fragments must hold at least that many entries
        // or getItem fails.
        return fragment.tabTitles.length;
    }
}
