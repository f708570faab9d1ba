package com.dranelio.activity.ranking;

import android.support.v4.app.Fragment;
import android.support.v4.app.aj;
import android.support.v4.app.y;

class RankingPagerAdapter extends aj {

    final RankingMainFragment fragment;

    public RankingPagerAdapter(RankingMainFragment fragment, y fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment a(int position) {
        return (Fragment) fragment.fragments.get(position);
    }

    @Override
    public CharSequence c(int position) {
        return fragment.tabTitles[position % fragment.tabTitles.length];
    }

    @Override
    public int b() {
        return fragment.tabTitles.length;
    }
}
