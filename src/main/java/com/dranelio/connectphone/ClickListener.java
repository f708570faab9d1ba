package com.dranelio.connectphone;

/**
 * Receives the index bound to the tapped item's listener.
 */
public interface ClickListener {
	/**
	 * Callback for when an item has been selected.
	 */
	public void onItemClick(int position);
}
