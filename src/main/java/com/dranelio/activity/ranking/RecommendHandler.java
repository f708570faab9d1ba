/*
 * Applies download UI updates to recommend rows on the handler's thread; AppClickListener posts
 * code 1048576 with the row's ViewHolder when a download begins.
 */
package com.dranelio.activity.ranking;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RecommendHandler extends Handler {

    final RecommendFragment fragment;

    RecommendHandler(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg != null) {
            // Every code here expects obj to be a ViewHolder, including 1048577, whose arg1 holds
            // the progress value; in TopTenHandler that code carries the DonutProgress instead.
            ViewHolder holder = (ViewHolder) msg.obj;
            switch (msg.what) {
                case 1048576: // download started
                    holder.button.setVisibility(View.GONE);
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.progress.setProgress(0);
                    break;
                case 1048577: // progress update
                    holder.progress.setProgress(msg.arg1);
                    break;
                // Codes 1048578 and 1048579 both bring the button back and hide the donut.
                case 1048578:
                    holder.button.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.GONE);
                    break;
                case 1048579:
                    holder.button.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.GONE);
                    break;
            }
        }
    }

}
