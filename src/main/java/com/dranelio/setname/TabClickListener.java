/*
 * Click handler that moves the strip's ViewPager to the page this tab was built for, fixed at
 * construction.
 */
package com.dranelio.setname;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final ProfileDivider divider;
	final int position;
	TabClickListener(ProfileDivider divider, int position) {
		this.divider = divider;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		divider.viewPager.setCurrentItem(position);
	}
}
