/*
 * Reports an app code to the statistics server. It builds a JSON body holding the code, the
 * current time, the device IP and the device id, and posts it through HttpHelper from a Runnable.
 * Any JSON or network failure is logged and dropped.
 */
package com.dranelio.activity.ranking;

import android.os.Looper;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import org.json.JSONObject;

class PostAppCodeTask implements Runnable {
    final RecommendFragment fragment;
    final String appCode;
    PostAppCodeTask(RecommendFragment fragment, String appCode) {
        this.fragment = fragment;
        this.appCode = appCode;
    }

    @Override
    public void run() {
        // Looper.prepare throws if the thread already has a Looper, and it sits outside the try,
        // so each run needs a fresh thread.
        Looper.prepare();
        try {
            JSONObject object = new JSONObject();
            object.put("app_code", appCode);
            object.put("time", AppUtils.formatDateTime(System.currentTimeMillis()));
            object.put("ip", NetworkUtil.getIpAddress(fragment.activity));
            object.put("imei", AppPrefs.getDeviceId(fragment.activity));
            String url = NetworkUtil.serverUrl("http://adm.appcatalog.example/statistic/downcount");
            HttpHelper.post(url, object.toString());
        } catch (Exception e) {
            Logger.error(RecommendFragment.TAG, "postAppCode Exception e=" + e);
        }
    }
}
