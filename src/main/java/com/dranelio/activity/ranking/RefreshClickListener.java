/*
 * Each tap on the retry button starts a new TopTenLoadTask for TopTenFragment, with the empty
 * Integer array the load task casts.
 */
package com.dranelio.activity.ranking;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final TopTenFragment fragment;

    RefreshClickListener(TopTenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new TopTenLoadTask(fragment).execute(new Integer[0]);
    }
}
