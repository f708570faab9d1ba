/*
 * Click listener that hides the splash ad fragment through a fragment transaction on its activity,
 * with no enter animation and a fade-out exit.
 */
package com.dranelio.messenger;

import android.view.View;

import com.dranelio.R;

class AdFragmentClickListener implements View.OnClickListener {
    final SplashAdFragment fragment;

    AdFragmentClickListener(SplashAdFragment paramSplashAdFragment) {
        this.fragment = paramSplashAdFragment;
    }

    @Override
    public void onClick(View paramView) {
        this.fragment.activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.abc_fade_out).hide(this.fragment).commit();
    }
}
