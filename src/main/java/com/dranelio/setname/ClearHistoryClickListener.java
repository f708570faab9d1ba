/*
 * Clears the friend history on click: a null selection marks every row under
 * ProfileUris.CONTENT_URI as deleted, then the in-memory list and its counter are emptied.
 */
package com.dranelio.setname;

import android.content.ContentValues;
import android.view.View;

import com.dranelio.provider.ProfileUris;

class ClearHistoryClickListener implements View.OnClickListener {
	final NameSetActivity activity;
	ClearHistoryClickListener(NameSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.friendAdapter != null) {
			ContentValues cv = new ContentValues();
			cv.put("deleted", 1);
			activity.getContentResolver().update(ProfileUris.CONTENT_URI, cv, null, null);						
			activity.friends.clear();
			activity.secondValueText.setValue(0.0);
			// The count is now zero, so the adapter switches the screen to its empty state.
			activity.friendAdapter.notifyDataSetChanged();
		}
	}
}
