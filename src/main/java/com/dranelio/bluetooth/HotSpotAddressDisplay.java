/*
 * Runs on the UI thread after HotSpotAddressFetcher finishes polling. A usable address is shown as
 * a URL on port 6789, with the hotspot name highlighted in the join text. Otherwise it shows a
 * failure toast and undoes the hotspot setup.
 */
package com.dranelio.bluetooth;

import android.text.TextUtils;
import android.widget.Toast;
import com.dranelio.R;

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
    // Empty or "xxx" (compared ignoring case) counts as no address, the same test the fetcher
    // polls on.
    if ((TextUtils.isEmpty(activity.hostAddress) == false) && (activity.hostAddress.equalsIgnoreCase("xxx") ==false))
    {
      activity.urlView.setText("http://" + activity.hostAddress + ":6789");
      String apName = activity.hotSpotManager.getApName();
      String infoText = String.format(activity.appContext.getResources().getString(R.string.hotspot_join_info), new Object[] { apName });
      activity.highlightKeywords(activity.infoView, infoText, new String[] { apName });
      return;
    }
    // The failure path mirrors HotSpotActivity.finish: it stops the hotspot only if this screen
    // started it, and restores networks only if Wi-Fi was on before.
    Toast.makeText(activity.appContext, R.string.hotspot_open_failed, Toast.LENGTH_LONG).show();
    if (activity.hotSpotStartedByApp)
      new Thread(new HotSpotFailureStopTask(this)).start();
    if (activity.wifiWasEnabled)
    {
      activity.removeSavedNetworks();
      activity.restoreWifiState();
    }
  }
}
