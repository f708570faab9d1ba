/*
 * Sends this app's own APK file to a Bluetooth app. It builds a SEND intent for the APK, lists the
 * activities that can handle it and keeps those whose process name contains "bluetooth". One of
 * them is then chosen and started for a result. When no handler qualifies, it throws
 * ActivityNotFoundException, which the caller turns into a toast.
 */
package com.dranelio.bluetooth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dranelio.util2.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BluetoothSender
{
  public static void sendByBluetooth(Activity paramActivity)
  {
    HashMap localHashMap = null;
    PackageManager localPackageManager = paramActivity.getPackageManager();
    Logger.info("ChannelTools", "sendApplicationByBluetooth--");
    Intent localIntent = null;
    try
    {
      ApplicationInfo localApplicationInfo = paramActivity.getApplicationInfo();
      localIntent = new Intent("android.intent.action.SEND");
      localIntent.addFlags(524288);
      // The stream extra is a file URI pointing at this app's installed APK.
      Uri localUri = Uri.fromFile(new File(localApplicationInfo.sourceDir));
      localIntent.putExtra("android.intent.extra.STREAM", localUri);
      localIntent.setType("*/*");
      List localList = localPackageManager.queryIntentActivities(localIntent, 0);
      localHashMap = new HashMap();
      Iterator resolveIterator = localList.iterator();
      while (resolveIterator.hasNext())
      {
        ResolveInfo localResolveInfo = (ResolveInfo)resolveIterator.next();
        ActivityInfo candidateInfo = localResolveInfo.activityInfo;
        String processName = candidateInfo.applicationInfo.processName;
        // Matches are keyed by process name, so two handlers in the same process keep only the
        // last one seen.
        if (processName.contains("bluetooth"))
          localHashMap.put(processName, candidateInfo);
      }
    }
    catch (Exception localException)
    {
      Logger.error("ChannelTools", localException.toString());
    }
    if (localHashMap.size() == 0)
      throw new ActivityNotFoundException("not bluetooth application");
    // Prefer the stock Bluetooth apps, otherwise take any Bluetooth handler
    ActivityInfo targetInfo = (ActivityInfo)localHashMap.get("com.android.bluetooth");
    if (targetInfo == null)
      targetInfo = (ActivityInfo)localHashMap.get("com.mediatek.bluetooth");
    if (targetInfo == null)
    {
      // Falls back to whichever entry HashMap iteration returns first, and that order is not
      // defined.
      Iterator valueIterator = localHashMap.values().iterator();
      if (valueIterator.hasNext())
        targetInfo = (ActivityInfo)valueIterator.next();
    }
    if (targetInfo == null)
      throw new ActivityNotFoundException("not bluetooth application");
    ActivityInfo chosenInfo = targetInfo;
    String targetPackage = chosenInfo.packageName;
    String targetActivity = chosenInfo.name;
    // Setting an explicit component sends the intent straight to the chosen activity without
    // showing a chooser.
    localIntent.setComponent(new ComponentName(targetPackage, targetActivity));
    paramActivity.startActivityForResult(localIntent, 1706);
    Logger.error("ChannelTools", "startActivityForResult-- ");
  }
}
