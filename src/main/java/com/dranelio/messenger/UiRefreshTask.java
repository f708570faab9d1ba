/*
 * Runnable posted to the UI thread by ClearCacheTask; it calls onCacheCleared on the settings
 * activity.
 */
package com.dranelio.messenger;

class UiRefreshTask implements Runnable{
    
    final ClearCacheTask task;

    UiRefreshTask(ClearCacheTask task){
        this.task=task;
    }

    
	@Override
	public void run() {
		 task.owner.activity.onCacheCleared();
	}

}
