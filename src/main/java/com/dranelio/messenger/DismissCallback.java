/*
 * Dialog button callback whose positive button only dismisses the dialog; it does not read the
 * owner it stores.
 */
package com.dranelio.messenger;

import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class DismissCallback extends MaterialDialog.ButtonCallback {
	final StoragePathListCallback owner;

	DismissCallback(StoragePathListCallback paramStoragePathListCallback) {
		owner = paramStoragePathListCallback;
	}

	@Override
	public void onPositive(MaterialDialog paramMaterialDialog) {
		paramMaterialDialog.dismiss();
	}
}
