/*
 * Handles the avatar action sheet: item 0 builds a default avatar, item 1 opens the gallery and
 * item 2 opens the camera, with any other index ignored. Both photo paths first make sure
 * activity.photoFile points at a generated name in the external storage root.
 */
package com.dranelio.setname;

import android.os.Environment;

import com.dranelio.messenger.view.AndouDialog;

import java.io.File;

class AvatarSourceListener implements AndouDialog.OnActionSheetItemClick {
	final NameSetActivity activity;
	AvatarSourceListener(NameSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(int index) {
		switch (index) {
		case 0:
			activity.createDefaultAvatar();
			break;
		case 1:
			if (activity.photoFile == null) {
				activity.photoFile = new File(Environment.getExternalStorageDirectory(), activity.createPhotoFileName());
			}
			activity.pickImageFromGallery();
			break;
		case 2:
			// Clears the previous temporary photo before photoFile is reused or created for the
			// new capture.
			activity.deleteTempPhoto();
			if (activity.photoFile == null) {
				activity.photoFile = new File(Environment.getExternalStorageDirectory(), activity.createPhotoFileName());
			}
			activity.launchCamera();
			break;
		}
	}
}
