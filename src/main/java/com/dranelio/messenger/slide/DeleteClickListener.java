/*
 * Click listener that hands every click to SlideImgActivity.deleteAndFinish, which deletes the
 * current file and closes the activity.
 */
package com.dranelio.messenger.slide;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final SlideImgActivity activity;

    DeleteClickListener(SlideImgActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    @Override
    public void onClick(View view) {
        activity.deleteAndFinish();
    }
}
