/*
 * Turns the hotspot on through HotSpotManager, and is posted from HotSpotActivity.onCreate.
 */
package com.dranelio.bluetooth;

class HotSpotEnableTask
  implements Runnable
{
  final HotSpotActivity activity;

  HotSpotEnableTask(HotSpotActivity paramHotSpotActivity)
  {
    this.activity = paramHotSpotActivity;
  }

  public void run()
  {
    this.activity.hotSpotManager.setWifiApEnabled(null, true);
  }
}
