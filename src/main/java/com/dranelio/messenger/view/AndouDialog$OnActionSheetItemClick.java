package com.dranelio.messenger.view;

/**
 * Receives the zero-based index of the tapped row within its addIconItems call.
 */
public interface AndouDialog$OnActionSheetItemClick {
	public void onItemClick(int position);
}
