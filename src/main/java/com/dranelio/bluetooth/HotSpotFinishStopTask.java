/*
 * Turns the hotspot off off the UI thread when HotSpotActivity finishes.
 */
package com.dranelio.bluetooth;

class HotSpotFinishStopTask
  implements Runnable
{
  final HotSpotActivity activity;

  HotSpotFinishStopTask(HotSpotActivity paramHotSpotActivity)
  {
    this.activity = paramHotSpotActivity;
  }

  public void run()
  {
    this.activity.hotSpotManager.setWifiApEnabled(null, false);
  }
}
