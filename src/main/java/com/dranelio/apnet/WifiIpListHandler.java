/*
 * Forwards the client address list and status from the request's query parameters as an app
 * broadcast, then replies "1"; allclientIP and status become the CurrentIpList and status extras.
 */
package com.dranelio.apnet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import com.dranelio.util2.Logger;

import java.util.Map;

public class WifiIpListHandler extends BaseWaiterHandler {

    public WifiIpListHandler(Context context) {
        super(context);
    }

    @Override
    public Response2 serve(Map<String, String> headers, HttpRequest header_data, String body) {

            Logger.info("waiter", "-----------WaitingAllIPOnWifi------------------");
            String all_IP_On_AP_Group = null;
            String status = null;
            Map<String, String> param = header_data.getParams();
            all_IP_On_AP_Group = param.get("allclientIP");
            status = param.get("status");

            Logger.info("waiter", "I am one client ,i am WaitingAllIPOnWifi , all_IP_On_AP_Group=" + all_IP_On_AP_Group);

            // The literal "NULL", in any letter case, becomes an empty list, while a missing
            // parameter stays null in the extra.
            if ("NULL".equalsIgnoreCase(all_IP_On_AP_Group)) {
                all_IP_On_AP_Group = "";
            }
            // A missing or empty status is sent as "", so receivers never get null for it.
            if (TextUtils.isEmpty(status)) {
                status = "";
            }
            Logger.debug("waiter", "----refer from MultiCastService----I sent Broadcast to UI----------------------->iplist=" + all_IP_On_AP_Group);
            Intent intent = new Intent("cn.andoumiao2.action.RECEIVE_FRIENDS_INFO");
            intent.putExtra("CurrentIpList", all_IP_On_AP_Group);
            intent.putExtra("status", status);
            context.sendBroadcast(intent);
            return new Response2("1");
    }
}
