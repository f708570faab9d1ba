/*
 * Adds a second cached layout preference, portrait, next to the base class's wideScreen. Both are
 * re-read on each resume. onLayoutChanged fires once if either value changed, and the cached
 * fields are updated before the call so the subclass sees the new values.
 */
package com.dranelio.messenger;

import android.os.Bundle;

import com.dranelio.util2.AppPrefs;

public abstract class BaseMediaFragment extends BaseFragment {
	
	protected boolean portrait = true;
	
	public abstract void onLayoutChanged();

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        portrait = AppPrefs.isShowNomediaFile(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		boolean wide = AppPrefs.isShowHiddenFile(getActivity());
		boolean ort = AppPrefs.isShowNomediaFile(getActivity());
		// Refresh the layout when either preference changed while paused
		if (wideScreen != wide || portrait != ort) {
			wideScreen = wide;
			portrait = ort;
			onLayoutChanged();
		}
	}

}
