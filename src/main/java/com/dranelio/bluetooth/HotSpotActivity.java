/*
 * Screen that turns on a Wi-Fi hotspot and shows the address other devices can open. onCreate
 * records the prior Wi-Fi state and, if the hotspot is off, registers ApStatusReceiver and posts
 * HotSpotEnableTask. Once the hotspot is enabled, HotSpotAddressFetcher polls for its IP in the
 * background, and HotSpotAddressDisplay shows the address on the UI thread. On finish or on
 * failure, it stops the hotspot only when this screen started it, and it restores saved networks
 * and Wi-Fi only when Wi-Fi was on before.
 */
package com.dranelio.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dranelio.BaseActivity;
import com.dranelio.R;
import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.WifiApState;
import com.dranelio.util2.HotSpotManager;
import com.dranelio.util2.Logger;
import com.dranelio.util2.WifiStaticIpHelper;

import java.util.Iterator;
import java.util.List;

public class HotSpotActivity extends BaseActivity
{
    /**
     * Static, so the network id saved when the hotspot was already running survives across
     * instances until restoreWifiState uses it and resets it to -1.
     */
    public static int savedNetworkId = -1;
    ApStatusReceiver apStatusReceiver;
    Context appContext;
    private Handler handler = new Handler();
    /**
     * Colors only the first occurrence of each keyword, and keywords not found in the text are
     * skipped. For example, text "Join ..." with keyword "..." colors the range 5 to 8.
     */
    void highlightKeywords(TextView paramTextView, String paramString, String... paramArrayOfString)
    {
      SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder(paramString);
      for (int i = 0; i < paramArrayOfString.length; ++i)
      {
        int j = paramString.indexOf(paramArrayOfString[i]);
        int k = paramArrayOfString[i].length();
        if (j < 0)
          continue;
        ForegroundColorSpan localForegroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.hotspot_title_color));
        localSpannableStringBuilder.setSpan(localForegroundColorSpan, j, j + k, 33);
      }
      paramTextView.setText(localSpannableStringBuilder);
    }

    private void registerApStatusReceiver()
    {
      if (this.apStatusReceiver == null)
        this.apStatusReceiver = new ApStatusReceiver(this);
      // The receiver fires on hotspot state-change broadcasts, and it is registered only from
      // onCreate when the hotspot was off.
      registerReceiver(this.apStatusReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
    }

    /**
     * Nothing is done when no receiver was created. An exception from unregistering, for example
     * for a receiver that was never registered, is logged and ignored.
     */
    private void unregisterApStatusReceiver()
    {
        ApStatusReceiver localApStatusReceiver = this.apStatusReceiver;
      if (localApStatusReceiver == null)
        return;
      try
      {
        unregisterReceiver(this.apStatusReceiver);
        return;
      }
      catch (Exception localException)
      {
          Logger.error("HotSpotActivity", "unregisterReceiver mApStatusReceiver failure :" + localException.getCause());
      }
    }

    String hostAddress;
    /**
     * Set true by the receiver once the hotspot reaches the enabled state. It decides whether
     * finish or failure turns the hotspot off.
     */
    public boolean hotSpotStartedByApp = false;
    HotSpotManager hotSpotManager;
    TextView infoView;
    TextView urlView;
    /**
     * Captured in onCreate before the hotspot is started, and later used to decide whether Wi-Fi
     * is restored.
     */
    public boolean wifiWasEnabled = false;
    WifiManager wifiManager;

    /**
     * Removes every configured network whose SSID is non-empty and passes either AppUtils name
     * check, and keeps all the others. The inner do-while skips networks that do not match, and
     * the method returns when the iterator runs out.
     */
    final synchronized void removeSavedNetworks()
    {
      if (this.wifiManager != null)
      {
        List localList = this.wifiManager.getConfiguredNetworks();
        if (localList != null)
        {
          Iterator localIterator = localList.iterator();
          WifiConfiguration localWifiConfiguration;
          for (;;)
          {
          do
          {
            if (localIterator.hasNext() == false)
              return;
            localWifiConfiguration = (WifiConfiguration)localIterator.next();
          }
          while ((TextUtils.isEmpty(localWifiConfiguration.SSID)) || ((AppUtils.isGmxOrGmaName(localWifiConfiguration.SSID) == false)  && (AppUtils.isGmfName(localWifiConfiguration.SSID) == false)));
          this.wifiManager.removeNetwork(localWifiConfiguration.networkId);
          }
        }
      }
    }

    /**
     * Turns Wi-Fi back on if it was on before. It reconnects to the saved network when an id was
     * stored, and otherwise turns Wi-Fi off if it was off before but is now on. The saved id is
     * cleared after use, so a second call does not reconnect again.
     */
    final synchronized void restoreWifiState()
    {
      if ((this.wifiWasEnabled) && (this.wifiManager.isWifiEnabled() ==false))
        this.wifiManager.setWifiEnabled(true);
      WifiStaticIpHelper.disableStaticIp(this);
      if ((savedNetworkId != -1) && (this.wifiWasEnabled))
      {
        this.wifiManager.enableNetwork(savedNetworkId, true);
        this.wifiManager.reassociate();
        savedNetworkId = -1;
        Logger.info("HotSpotActivity", "restore enableNetwork---------");
        return;
      }
      if ((this.wifiWasEnabled ==false) && (this.wifiManager.isWifiEnabled()))
        this.wifiManager.setWifiEnabled(false);
    }

    public void startAddressPolling()
    {
      new Thread(new HotSpotAddressFetcher(this)).start();
    }

    /**
     * The hotspot is stopped on a background thread, while network cleanup and manager cleanup run
     * here on the calling thread.
     */
    public void finish()
    {
      super.finish();
      // Clears DranelioMainFragment.lastPath whenever this screen finishes.
      DranelioMainFragment.lastPath = "";
      if (this.hotSpotStartedByApp)
        new Thread(new HotSpotFinishStopTask(this)).start();
      if (this.wifiWasEnabled)
      {
        removeSavedNetworks();
        restoreWifiState();
      }
      if (this.hotSpotStartedByApp)
        this.hotSpotManager.cleanUp();
      overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
    }

    protected void onCreate(Bundle paramBundle)
    {
      super.onCreate(paramBundle);
      setContentView(R.layout.activity_hotspot);
      this.appContext = this;
      // wifiWasEnabled must be read before the hotspot is started, because turning the hotspot on
      // can change the Wi-Fi state.
      this.wifiManager = ((WifiManager)getSystemService("wifi"));
      this.hotSpotManager = new HotSpotManager(this, this.wifiManager);
      this.wifiWasEnabled = this.wifiManager.isWifiEnabled();
      findViewById(R.id.btn_title_back).setOnClickListener(new HotSpotFinishListener(this));
      this.urlView = ((TextView)findViewById(R.id.hotspot_address));
      this.urlView.setText(R.string.hotspot_opening);
      this.infoView = ((TextView)findViewById(R.id.hotspot_ap));
      // Until the hotspot name is known, "..." stands in for it and is the highlighted text.
      String infoText = String.format(this.appContext.getResources().getString(R.string.hotspot_join_info),"...");
      String[] keywords = new String[1];
      keywords[0]="...";
      highlightKeywords(this.infoView, infoText, keywords);
      if (this.hotSpotManager.isWifiApEnabled() == false)
      {
        registerApStatusReceiver();
        // The hotspot is turned on 10 ms later through the handler, after the receiver is already
        // registered so the enabled broadcast is not missed.
        this.handler.postDelayed(new HotSpotEnableTask(this),10);
        return;
      }
      // The hotspot was already running, so this screen must not stop it later. The currently
      // active network id is remembered for restoreWifiState.
      this.hotSpotStartedByApp = false;
      savedNetworkId = this.hotSpotManager.getActiveNetworkId();
    }

    protected void onDestroy()
    {
      super.onDestroy();
      unregisterApStatusReceiver();
    }

    /**
     * Starts polling when the hotspot is enabled or still enabling, which also covers returning to
     * this screen while it is running.
     */
    protected void onResume()
    {
      super.onResume();
      WifiApState localWifiApState = this.hotSpotManager.getWifiApState();
      if ((localWifiApState == WifiApState.WIFI_AP_STATE_ENABLED || localWifiApState == WifiApState.WIFI_AP_STATE_ENABLING))
        startAddressPolling();
    }

    /**
     * Reads the current state from HotSpotManager rather than from the broadcast extras. Only the
     * disabled and enabled states change anything: disabled clears hotSpotStartedByApp, and
     * enabled sets it and starts address polling.
     */
    class ApStatusReceiver extends BroadcastReceiver
    {
        final HotSpotActivity activity;

        ApStatusReceiver(HotSpotActivity paramHotSpotActivity)
        {
          this.activity = paramHotSpotActivity;
        }

        public void onReceive(Context paramContext, Intent paramIntent)
        {
          WifiApState localWifiApState = this.activity.hotSpotManager.getWifiApState();
          Logger.info("HotSpotActivity", "ap status is " + localWifiApState);
          switch (localWifiApState)
          {
          default:
            return;
          case WIFI_AP_STATE_DISABLED:
            this.activity.hotSpotStartedByApp = false;
            return;
          // The enabled case breaks out of the switch and continues to the code below.
          case WIFI_AP_STATE_ENABLED:
          }
          this.activity.hotSpotStartedByApp = true;
          this.activity.startAddressPolling();
        }
    }
}
