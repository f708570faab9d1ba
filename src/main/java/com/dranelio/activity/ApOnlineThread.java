/*
 * Background thread that announces this device to the access point. It waits for a local IP,
 * builds a JSON user-info object once and URL-encodes it once. It then repeats an HTTP "online"
 * request to the AP host on port 6789 until the reply is "1" or the activity's connection dialog
 * is dismissed. If it never got "1", it posts message code 105 to the main handler, and it clears
 * the activity's scanInProgress flag on every exit.
 */
package com.dranelio.activity;

import android.content.Context;
import android.text.TextUtils;

import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

class ApOnlineThread extends Thread {

    private static final String TAG = "connect_friend";

    final ConnectMainActivity activity;
    final Context context;

    ApOnlineThread(ConnectMainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void run() {
        String myIp = NetworkUtil.getLocalIp(context);
        // Starts as "-1" so that a loop ending without any reply still counts as a failure in the
        // check after the loop.
        String result = "-1";
        JSONObject userInfo = null;
        String userInfoEncodedStr = "";
        // keep announcing ourselves to the AP until it accepts or the dialog is dismissed
        do {
            // Polls every 100 ms while no IP is known; continue in a do-while jumps to the
            // dismissal check, so this wait also ends when the dialog is dismissed.
            if (TextUtils.isEmpty(myIp)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                myIp = NetworkUtil.getLocalIp(context);
                continue;
            }
            // userInfo and the encoded string persist across passes, so each is built only once; a
            // null userInfo is retried on the next pass.
            if (userInfo == null) {
                userInfo = AppUtils.buildUserInfoJson(activity, myIp);
            }

            if (userInfo == null) {
                Logger.error(TAG, "onlineAp,json is null");
            } else {
                if (TextUtils.isEmpty(userInfoEncodedStr)) {
                    try {
                        userInfoEncodedStr = URLEncoder.encode(userInfo.toString(), "utf-8");
                    } catch (UnsupportedEncodingException ignored) {
                        // continue goes to the while condition, so an encoding failure retries on
                        // the next pass instead of sending an empty clientIP.
                        continue;
                    }
                }

                // The AP host comes from NetworkUtil.getApIp applied to our own address.
                String serverPath = "http://" + NetworkUtil.getApIp(myIp) + ":6789/waiter/waitingClientIPOnAP?clientIP=" + userInfoEncodedStr + "&status=online";
                try {
                    Logger.debug(TAG, "onlineAp,serverPath=" + serverPath);
                    result = HttpHelper.sendRequest(serverPath);
                    Logger.debug(TAG, "---i am post my (ip) to AP webserver,re=" + result);
                    // Only the exact string "1" ends the loop; any other reply, including null,
                    // leads to another attempt.
                    if ("1".equals(result)) {
                        break;
                    }

                } catch (Exception e) {
                    Logger.error(TAG, "---e=" + e);
                    Analytics.onEventStub(activity, "serverPath = " + serverPath + " ,onlineAp error :" + e);
                }
            }
        } while (!activity.connectionDialog.isDismissed());

        if (!"1".equals(result)) {
            activity.mainHandler.sendEmptyMessage(105);
        }
        // Runs after both success and give-up, so the activity can start a new scan either way.
        activity.scanInProgress = false;
    }
}
