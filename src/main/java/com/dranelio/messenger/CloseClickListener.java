/*
 * Click listener that finishes the SettingsActivity it was built with, closing that screen.
 */
package com.dranelio.messenger;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
    final SettingsActivity activity;
     CloseClickListener(SettingsActivity acitivity){
         activity=acitivity;
     }

    @Override
    public void onClick(View view)
    {
     activity.finish();
    }
}
