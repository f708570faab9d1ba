package com.dranelio.messenger.view;

public interface ConnectedFriendsItemView$ClickListener {
		/**
		 * position is the item's index in the friend list and in the container.
		 */
		void onItemClick(int position);
	}
