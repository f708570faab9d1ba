/*
 * Puts the connect screen into its waiting state by hiding the panels and the start button and
 * showing the progress wheel. It then shows the reveal view; ShowPanelAnimListener sets the
 * connection type once that finishes.
 */
package com.dranelio.activity.weline;

import android.view.View;

class ConnectTimerUiTask implements Runnable {
    final ConnectTimerTask task;

    ConnectTimerUiTask(ConnectTimerTask connecttimertask) {
        task = connecttimertask;
    }

    @Override
    public void run() {
        task.fragment.closingLayout.setVisibility(View.GONE);
        task.fragment.openingLayout.setVisibility(View.GONE);
        task.fragment.startButton.setVisibility(View.INVISIBLE);
        task.fragment.progressWheel.setVisibility(View.VISIBLE);
        task.fragment.revealView.show(task.fragment.revealView, new ShowPanelAnimListener(this));
    }
}
