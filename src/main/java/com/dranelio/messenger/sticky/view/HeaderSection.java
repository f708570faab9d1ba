/*
 * Records one header group: the adapter position where the group first appears and how many items
 * belong to it, counted one at a time through increment.
 */
package com.dranelio.messenger.sticky.view;

class HeaderSection {

	final StickyHeaderAdapter owner;

	private int position;
	private int count; // number of elements found

	public HeaderSection(StickyHeaderAdapter adapter, int position) {
		this.owner = adapter;
		this.position = position;
		this.count = 0;
	}

	public int getCount() {
		return count;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void increment() {
		count++;
	}

}
