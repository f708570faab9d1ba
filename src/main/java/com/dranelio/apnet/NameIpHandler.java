/*
 * Replies with this device's nickname and device id as one "name,id" text line. Commas are removed
 * from the nickname first so the first comma always splits the two fields: nickname "Home, Tab"
 * and id 123 give "Home Tab,123".
 */
package com.dranelio.apnet;

import android.content.Context;

import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import java.util.Map;

public class NameIpHandler extends BaseWaiterHandler {

    public NameIpHandler(Context context) {
        super(context);
    }

    @Override
    public Response2 serve(Map<String, String> headers, HttpRequest header_data, String body) {
        Logger.debug("waiter", "Name.ip=" + NetworkUtil.getIpAddress(context));
        String imei = AppPrefs.getDeviceId(context);
        String phoneName = AppPrefs.getNickname(context);
        phoneName = phoneName.replaceAll(",", "");
        String nameIp = phoneName + "," + imei;
        Response2 ret = new Response2(Status.OK, "text/html;charset=utf-8", nameIp);
        return ret;
    }
}
