// Stand-in for the native-ad SDK's shared click state: one WebView, timer and timeout task for every ad click.
package com.dorlelor.adsdk.net;

import android.content.Context;
import android.webkit.WebView;

import com.dranelio.util2.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ClickStateHolder {
    public static WebView webView;
    public static Timer timer;
    public static TimerTask timeoutTask;

    public static boolean isInstalled(Context context, String packageName) {
        return AppUtils.isPackageInstalled(context, packageName);
    }
}
