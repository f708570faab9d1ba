/*
 * Ends a pull-to-refresh on RecommendFragment: it stops the spinner, reloads the list and clears
 * the fragment's loading flag.
 */
package com.dranelio.activity.ranking;

class RecommendRefreshTask implements Runnable {

    final RecommendFragment fragment;

    RecommendRefreshTask(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(false);
        fragment.loadRecommendList();
        fragment.loading = false;
    }
}
