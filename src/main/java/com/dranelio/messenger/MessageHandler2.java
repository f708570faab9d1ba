package com.dranelio.messenger;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of the file categories page: message 1000 (a walk of the storage) or 1 (a MediaStore
 * query, DirectoryScanTask) is the end of a scan, after which the category counts and the open
 * list show the files found.
 */
class MessageHandler2 extends Handler {
	final SDCardCateFragment fragment;

	MessageHandler2(SDCardCateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if ((msg.what == 1000 || msg.what == 1) && fragment.currentAdapter != null) {
			fragment.rootAdapter.notifyDataSetChanged();
			fragment.currentAdapter.notifyDataSetChanged();
		}
	}
}
