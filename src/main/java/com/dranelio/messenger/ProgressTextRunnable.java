/*
 * Writes one progress snapshot into the fragment's text views; the second string lands in
 * receiveStatusView, which ProgressUpdateRunnable later parses as a number.
 */
package com.dranelio.messenger;

import com.dranelio.R;

class ProgressTextRunnable implements Runnable {

    final ProgressFragment	fragment;
    final float          progress;
    final String         detail;
    final String         subtitle;
    final String         title;

    /**
     * str becomes title, formatted into the speed unit; str3 becomes detail, formatted into the
     * size unit.
     */
    ProgressTextRunnable(ProgressFragment fragment, float f, String str, String str2, String str3)
    {
        this.fragment = fragment;
        this.progress = f;
        this.title = str;
        this.subtitle = str2;
        this.detail = str3;
    }

    @Override
    public void run() {
        fragment.sendStatusView.setText("" + progress);
        fragment.speedUnitView.setText(String.format(fragment.getString(R.string.speed_unit), title));
        fragment.receiveStatusView.setText(this.subtitle);
        fragment.sizeUnitView.setText(String.format(fragment.getString(R.string.size_unit), detail));
    }
}
