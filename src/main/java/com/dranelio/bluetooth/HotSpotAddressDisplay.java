package com.dranelio.bluetooth;

import android.text.TextUtils;
import android.widget.Toast;

class HotSpotAddressDisplay
  implements Runnable
{
  final HotSpotAddressFetcher parent;

  HotSpotAddressDisplay(HotSpotAddressFetcher paramHotSpotAddressFetcher)
  {
    this.parent = paramHotSpotAddressFetcher;
  }

  public void run()
  {
    HotSpotActivity activity = this.parent.activity;
    if ((TextUtils.isEmpty(activity.hostAddress) == false) && (activity.hostAddress.equalsIgnoreCase("xxx") ==false))
    {
      activity.urlView.setText("http://" + activity.hostAddress + ":6789");
      String apName = activity.hotSpotManager.getApName();
      String infoText = String.format(activity.appContext.getResources().getString(2131231018), new Object[] { apName });
      activity.highlightKeywords(activity.infoView, infoText, new String[] { apName });
      return;
    }
    Toast.makeText(activity.appContext, 2131231404, 1).show();
    if (activity.hotSpotStartedByApp)
      new Thread(new HotSpotFailureStopTask(this)).start();
    if (activity.wifiWasEnabled)
    {
      activity.removeSavedNetworks();
      activity.restoreWifiState();
    }
  }
}
