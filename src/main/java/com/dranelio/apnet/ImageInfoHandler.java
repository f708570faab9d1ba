/*
 * Relays slide-show progress between clients and the slide activity. A request with percent stores
 * it, starts the slide activity on the first value of a run and broadcasts it. A request without
 * percent reads the stored value back. The two static fields keep this state across requests, and
 * "end" resets the run so the next value starts the activity again.
 */
package com.dranelio.apnet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dranelio.messenger.slide.SlideImgActivity;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import java.util.Map;

public class ImageInfoHandler extends BaseWaiterHandler {

    private static String lastPercent = "";
    private static boolean notStarted = true;

    public ImageInfoHandler(Context context) {
        super(context);
    }

    @Override
    public Response2 serve(Map<String, String> headers, HttpRequest Hreader, String body) {
        Logger.info("waiter", "------ImageInfo--------");
        Map<String, String> param = Hreader.getParams();
        String percent = param.get("percent");
        Logger.info("waiter", "percent IS " + percent);
        if (TextUtils.isEmpty(percent)) {
            // Only a request from this device's own address gets the stored value; other callers,
            // or an empty store, get "1".
            String remoteIP = headers.get("http-client-ip");
            if (remoteIP.equals(NetworkUtil.getIpAddress(context))) {
                if (!TextUtils.isEmpty(lastPercent)) {
                    return new Response2(Status.OK, "applicatioin/json;charset=utf-8", lastPercent);
                }
            }

            return new Response2("1");
        }
        lastPercent = percent;
        if (notStarted) {
            notStarted = false;
            Intent intentSlideImg = new Intent(context, SlideImgActivity.class);
            intentSlideImg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentSlideImg.putExtra("percent", percent);
            context.startActivity(intentSlideImg);
        }

        // The activity check above has already run, so "end" only affects the next request; the
        // broadcast still goes out.
        if ("end".equals(percent)) {
            notStarted = true;
        }

        Intent intent = new Intent("cn.andouya.action.STEP_PERCENT");
        intent.putExtra("percent", percent);
        context.sendBroadcast(intent);
        return new Response2("1");
    }
}
