/*
 * Applies download UI updates to top-ten rows on the handler's thread. The code in what selects
 * the action, and obj carries the target. obj is a ViewHolder for every code except 1048577, where
 * it is the DonutProgress itself and arg1 holds the new value.
 */
package com.dranelio.activity.ranking;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dranelio.circleProgress.DonutProgress;

class TopTenHandler extends Handler {

    final TopTenFragment fragment;

    TopTenHandler(TopTenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            switch (msg.what) {
                case 1048576: // download started
                    // The holder swaps its button for the donut, and the donut is reset to 0.
                    ViewHolder holder1 = (ViewHolder) msg.obj;
                    holder1.button.setVisibility(View.GONE);
                    holder1.progress.setVisibility(View.VISIBLE);
                    holder1.progress.setProgress(0);
                    break;
                case 1048577: // progress update, obj is the progress view itself
                    DonutProgress progress = (DonutProgress) msg.obj;
                    progress.setProgress(msg.arg1);
                    break;
                // Codes 1048578 and 1048579 both bring the button back and hide the donut.
                case 1048578:
                    ViewHolder holder2 = (ViewHolder) msg.obj;
                    holder2.button.setVisibility(View.VISIBLE);
                    holder2.progress.setVisibility(View.GONE);
                    break;
                case 1048579:
                    ViewHolder holder3 = (ViewHolder) msg.obj;
                    holder3.button.setVisibility(View.VISIBLE);
                    holder3.progress.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
