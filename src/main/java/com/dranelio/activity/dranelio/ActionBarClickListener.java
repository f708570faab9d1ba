/*
 * Click handler that hides the main fragment's action bar by calling its AnimOut whenever the bar
 * itself is tapped.
 */
package com.dranelio.activity.dranelio;

import android.view.View;

class ActionBarClickListener implements View.OnClickListener {

	final DranelioMainFragment fragment;
	ActionBarClickListener(DranelioMainFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		
		fragment.actionBar.AnimOut();
	}

}
