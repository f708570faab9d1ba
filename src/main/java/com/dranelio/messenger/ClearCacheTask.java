/*
 * Background work started by ClearCacheCallback. It calls refreshHistory(false) on the settings
 * activity, posts UiRefreshTask to the UI thread, then calls notifyFlush on the
 * MessageQueueManager singleton.
 */
package com.dranelio.messenger;

import com.dranelio.messenger.media.MessageQueueManager;

class ClearCacheTask implements Runnable{
    
    final ClearCacheCallback owner;
    
    
    
    ClearCacheTask(ClearCacheCallback owner){
        super();
        this.owner=owner;
    }

	@Override
	public void run() {
		  owner.activity.refreshHistory(false);
		  owner.activity.runOnUiThread(new UiRefreshTask(this));
		  MessageQueueManager.getInstance().notifyFlush();
	}

}
