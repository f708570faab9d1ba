/*
 * Turns the hotspot off after an address lookup fails, and is started on its own thread by
 * HotSpotAddressDisplay.
 */
package com.dranelio.bluetooth;

class HotSpotFailureStopTask
  implements Runnable
{
  final HotSpotAddressDisplay parent;

  HotSpotFailureStopTask(HotSpotAddressDisplay paramHotSpotAddressDisplay)
  {
    this.parent = paramHotSpotAddressDisplay;
  }

  public void run()
  {
    this.parent.parent.activity.hotSpotManager.setWifiApEnabled(null, false);
  }
}
