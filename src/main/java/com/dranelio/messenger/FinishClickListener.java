/*
 * Closes the FAQ screen on a tap by finishing the FaqActivity it was given.
 */
package com.dranelio.messenger;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final FaqActivity activity;

    FinishClickListener(FaqActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
          this.activity.finish();
    }}
