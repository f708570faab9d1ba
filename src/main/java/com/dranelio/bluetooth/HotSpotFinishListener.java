/*
 * Closes the hotspot screen from the title back button, through HotSpotActivity.finish and its
 * cleanup.
 */
package com.dranelio.bluetooth;

import android.view.View;

class HotSpotFinishListener
  implements View.OnClickListener
{
  final HotSpotActivity activity;

  HotSpotFinishListener(HotSpotActivity paramHotSpotActivity)
  {
    this.activity = paramHotSpotActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
