/*
 * Advances the fragment's shuffleOffset when the ad header's action text is tapped, then has the
 * fragment rotate its shuffled items.
 */
package com.dranelio.messenger;

import android.view.View;

class AppHeaderClickListener implements View.OnClickListener {
    final AppGridAdapter adapter;

    AppHeaderClickListener(AppGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.shuffleOffset++;
        adapter.fragment.rotateShuffledItems();
    }}
