/*
 * Receives a verification code posted by a remote peer and forwards it unchanged to the Handler
 * given at construction, as message 8242 with the code under verification_code. Other methods are
 * handled as in InformationHandler: OPTIONS gets CORS preflight headers, GET gets an empty JSON
 * body with the caller's origin echoed, any other method gets a 400, and any exception gets a 500.
 */
package com.dranelio.apnet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dranelio.web.core.HttpRequest;
import fi.iki.elonen.NanoHTTPD.Method;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.dranelio.util2.Logger;

import java.util.HashMap;
import java.util.Map;

public class NameCardVerificationHandler extends BaseWaiterHandler {

    private Handler handler;

    public NameCardVerificationHandler(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public Response2 serve(Map<String, String> headers, HttpRequest header_data, String body) {
        Logger.info("waiter", "--------Waiter.NameCardVerification-------");
        Response2 ret = null;
        try {
            if (header_data.getMethod() == Method.POST) {
                Map<String, String> files = new HashMap<String, String>();
                // parseBody must run first; it fills files from the request body, and the raw
                // postData value is taken as the code.
                header_data.parseBody(files);
                String postData = files.get("postData");
                Logger.info("waiter", "--------code-------");
                if (TextUtils.isEmpty(postData)) {
                    ret = new Response2("-1");
                } else {
                    Message msg = this.handler.obtainMessage();
                    msg.what = 8242;
                    Bundle data = new Bundle();
                    data.putString("verification_code", postData);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    // 1 only confirms the message was queued, not that the code was accepted; an
                    // empty body got -1 above.
                    ret = new Response2("1");
                }

            } else if (header_data.getMethod() == Method.OPTIONS) {
                ret = new Response2(Status.OK, "text/plain", "options ok.");
                ret.addHeader("Access-Control-Allow-Credentials", "true");
                ret.addHeader("Access-Control-Allow-Headers", "X-Requested-With, X-Prototype-Version, Content-Type, Origin, Allow");
                ret.addHeader("Access-Control-Allow-Methods", "OPTIONS, GET, POST");
                ret.addHeader("Access-Control-Allow-Origin", headers.get("origin"));
                // The caller's Origin header is echoed as the allowed origin, and browsers may
                // cache this preflight for 1728000 seconds, which is 20 days.
                ret.addHeader("Access-Control-Max-Age", "1728000");
            } else if (header_data.getMethod() == Method.GET) {
                ret = new Response2(Status.OK, "application/json", "");
                ret.addHeader("Access-Control-Allow-Origin", headers.get("origin"));
            } else {
                ret = new Response2(Status.BAD_REQUEST, "text/plain", "unsupport request method " + header_data.getMethod().name());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = new Response2(Status.INTERNAL_ERROR, "text/plain", "internal error");
        }
        return ret;
    }

}
