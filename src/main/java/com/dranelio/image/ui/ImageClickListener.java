/*
 * Toggles the owning activity's toolbar visibility on each click of the attached view.
 */
package com.dranelio.image.ui;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
	final ImagePagerAdapter adapter;

	ImageClickListener(ImagePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.setToolbarVisible(!adapter.activity.toolbarVisible);
	}
}
