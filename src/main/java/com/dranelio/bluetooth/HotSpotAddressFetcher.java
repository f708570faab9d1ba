/*
 * Polls HotSpotManager on a background thread for the hotspot IP and stores it in the activity's
 * hostAddress. It then posts HotSpotAddressDisplay to the UI thread.
 */
package com.dranelio.bluetooth;

import android.text.TextUtils;

class HotSpotAddressFetcher
  implements Runnable
{
  final HotSpotActivity activity;

  HotSpotAddressFetcher(HotSpotActivity paramHotSpotActivity)
  {
    this.activity = paramHotSpotActivity;
  }

  public void run()
  {
    int i = 0;
    this.activity.hostAddress = this.activity.hotSpotManager.getApIpAddress();
    // Poll up to 50 times, 100 ms apart, until a usable address is reported
    while ((TextUtils.isEmpty(this.activity.hostAddress)) || (this.activity.hostAddress.equalsIgnoreCase("xxx")))
    {
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
      this.activity.hostAddress = this.activity.hotSpotManager.getApIpAddress();
      // An interrupted sleep is only logged and still counts as one attempt. After 50 attempts,
      // about 5 seconds, the loop gives up.
      ++i;
      if (i >= 50)
        break;
    }
    // Posted whether or not an address was found, and the display decides between success and
    // failure.
    this.activity.runOnUiThread(new HotSpotAddressDisplay(this));
  }
}
