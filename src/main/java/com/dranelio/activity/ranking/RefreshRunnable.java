/*
 * Runs 3 s after a pull-to-refresh on TopTenFragment: it stops the spinner, starts a new
 * TopTenLoadTask and clears refreshing so the next pull is accepted.
 */
package com.dranelio.activity.ranking;

class RefreshRunnable implements Runnable {

    final TopTenFragment fragment;

    RefreshRunnable(TopTenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(false);
        new TopTenLoadTask(fragment).execute(new Integer[0]);
        fragment.refreshing = false;
    }
}
