/*
 * Starts deleting the selected history entries. It shows a removing progress dialog on the UI
 * thread, then hands the current filter tag and the clicked view to a background
 * HistoryDeleteThread.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.view.View;

class HistoryDeleteClickListener implements View.OnClickListener {
    final HistoryFragment fragment;

    HistoryDeleteClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        final String msg = fragment.getString(R.string.loading_msg_removing);
        fragment.showLoadingDialog(fragment.getActivity(), msg);
        // The tag is read here on the UI thread, so the worker deletes from the tab that was shown
        // at click time.
        Object tag = fragment.filterButton.getTag();
        new Thread(new HistoryDeleteThread(this, tag, view)).start();//开启一个删除线程
    }
}
