/*
 * Runnable that shows a short toast with the cache-clear-done message on the SettingsActivity.
 */
package com.dranelio.messenger;

import android.widget.Toast;

import com.dranelio.R;

/**
 * Must run on the UI thread.
 */
class ShowToastTask implements Runnable{

    final SettingsActivity activity;
    
    ShowToastTask(SettingsActivity activity){
        this.activity=activity;
    }

	@Override
	public void run() {
		 Toast.makeText(activity, R.string.setting_cache_clear_done, Toast.LENGTH_SHORT).show();
	}

}
