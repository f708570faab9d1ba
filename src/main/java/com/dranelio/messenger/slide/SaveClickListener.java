/*
 * Click listener that calls SlideImgActivity.saveAndFinish, which moves the current file into the
 * application's image folder and closes.
 */
package com.dranelio.messenger.slide;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final SlideImgActivity activity;

    SaveClickListener(SlideImgActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.saveAndFinish();
    }
}
