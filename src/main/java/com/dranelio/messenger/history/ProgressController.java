/*
 * Manages a ProgressFragment that is added hidden to quick_action_parent_layout at construction,
 * with its loaders paused. hideProgress shows the fragment and resumes its loaders, while
 * showContent hides it, pauses the loaders and clears the shared TransferList once the fragment
 * reports no active tasks. Each method acts only when the fragment is in the opposite state, and a
 * missing fragment counts as hidden.
 */
package com.dranelio.messenger.history;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.messenger.ProgressFragment;
import com.dranelio.messenger.download.TransferList;

public class ProgressController {
    ConnectMainActivity activity;
    ProgressFragment progressFragment;

    public ProgressController(ConnectMainActivity activity) {
        this.activity = activity;
        showProgress();
    }

    private void showProgress() {
        progressFragment = new ProgressFragment();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.quick_action_parent_layout, progressFragment).hide(progressFragment).commit();
        progressFragment.pauseLoaders();
    }

    public void hideProgress() {
        if (isProgressHidden()) {
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.alpha_fade_in, 0).show(progressFragment).commit();
            progressFragment.resumeLoaders();
        }
    }

    public void showContent() {
        if (!isProgressHidden()) {
            activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.alpha_fade_out).hide(progressFragment).commit();
            progressFragment.pauseLoaders();
            if (!progressFragment.hasActiveTasks()) {
                TransferList.getInstance().clearAll();
            }
        }
    }

    public boolean isProgressHidden() {
        return progressFragment != null ? progressFragment.isHidden() : true;
    }

    /**
     * Only unregisters the fragment's listener; it draws nothing.
     */
    public void refreshProgress() {
        if (progressFragment != null) {
            progressFragment.unregisterListener();
        }
    }
}
