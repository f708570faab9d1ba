/*
 * Handles a tap by asking RecommendFragment to reload its recommend list, and does nothing else.
 */
package com.dranelio.activity.ranking;

import android.view.View;

class RecommendClickListener implements View.OnClickListener {

    final RecommendFragment fragment;

    RecommendClickListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.loadRecommendList();
    }
}
