/*
 * Dialog button callback whose positive button asks the owner's activity to pick a storage folder
 * through the system document-tree picker, with request code 42.
 */
package com.dranelio.messenger;

import android.content.Intent;

import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class OpenDocumentCallback extends MaterialDialog.ButtonCallback {
	final StoragePathListCallback owner;

	OpenDocumentCallback(StoragePathListCallback paramStoragePathListCallback) {
		owner = paramStoragePathListCallback;
	}

	@Override
	public void onPositive(MaterialDialog paramMaterialDialog) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.OPEN_DOCUMENT_TREE");
			// Request code 42 is used for both intents, so the activity receives either pick under
			// the same code.
			owner.activity.startActivityForResult(intent, 42);
		} catch (Exception e) {
			// Fall back to picking a single document when the tree picker is unavailable
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.OPEN_DOCUMENT");
				intent.addCategory("android.intent.category.OPENABLE");
				owner.activity.startActivityForResult(intent, 42);
			} catch (Exception ex) {
			}

			e.printStackTrace();
		}
	}
}
