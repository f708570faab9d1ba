/*
 * Click handler for one scan-result item. It stops the animation of every other child of the
 * ScanResultItemView and hides it, then reports the bound position to that view's ClickListener if
 * one is set.
 */
package com.dranelio.connectphone;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final ScanResultItemView itemView;
	final int position;

	ItemClickListener(ScanResultItemView itemView, int position) {
		this.itemView = itemView;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		for (int j = 0; j<itemView.getItemCount(); ++j) {
			View childView = itemView.getItemView(j);
			if (childView != view) {
				
				childView.clearAnimation();
				childView.setVisibility(View.GONE);
			}
		}
		if (itemView.clickListener!=null)
			itemView.clickListener.onItemClick(position);
	};
}
