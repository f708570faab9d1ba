/*
 * Loads the top-ten list for TopTenFragment: doInBackground calls fetchTopApps, and onPostExecute
 * copies the returned list into the fragment's items and redraws them.
 */
package com.dranelio.activity.ranking;

import java.util.List;

import com.dranelio.image.util.ImageThreadFactory;

class TopTenLoadTask extends ImageThreadFactory {

    final TopTenFragment fragment;
    TopTenLoadTask(TopTenFragment fragment){
        this.fragment = fragment;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Expects an Integer array, which RefreshClickListener, RefreshRunnable and onCreate all
        // pass.
        return loadTopApps((Integer[]) params);
    }


    protected List loadTopApps(Integer... params) {
        return fragment.fetchTopApps();
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResults((List)result);
    }

    protected void applyResults(List items) {
        // The list is cleared and refilled in place rather than replaced, because TopTenAdapter
        // holds this same list object.
        fragment.items.clear();
        fragment.items.addAll(items);
        fragment.refreshList();
        cancel(true);
        super.onPostExecute(items);
    }
}
