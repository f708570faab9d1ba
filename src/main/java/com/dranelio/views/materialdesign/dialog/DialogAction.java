package com.dranelio.views.materialdesign.dialog;

/**
 * Names the action buttons of a MaterialDialog, for MaterialDialog.getActionButton.
 */
public enum DialogAction {
	POSITIVE, NEGATIVE
}
