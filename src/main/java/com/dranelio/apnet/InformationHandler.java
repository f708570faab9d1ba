/*
 * Takes JSON information posted by remote peers and passes it to the Handler given at
 * construction. serve answers CORS preflight and GET requests. On POST it reads the postData field
 * and hands it to dispatchInformation, which looks only at the first array element. A change_phone
 * entry, or an entry of some other category, becomes a Handler message with the raw text, while
 * category "magic" vibrates the device and posts a toast. Invalid JSON is printed and dropped, yet
 * the client still gets "1".
 */
package com.dranelio.apnet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.dranelio.web.core.HttpRequest;
import fi.iki.elonen.NanoHTTPD.Method;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.dranelio.util2.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationHandler extends BaseWaiterHandler {

    private Handler handler;

    public InformationHandler(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    /**
     * Nothing is sent when parsing fails or when the first element has neither change_phone nor a
     * category key, since getString throws JSONException for a missing key.
     */
    private void dispatchInformation(String information) {
        try {
            JSONArray array = new JSONArray(information);
            // An empty array skips both special cases and falls through to the plain information
            // message.
            if (array != null && array.length() > 0) {
                JSONObject jo = array.getJSONObject(0);
                if (jo.has("change_phone")) {
                    // Message 8248 carries the whole original text, not just the first element, so
                    // the receiver must parse it again.
                    Message msg = this.handler.obtainMessage();
                    msg.what = 8248;
                    Bundle data = new Bundle();
                    data.putString("information", information);
                    msg.setData(data);
                    this.handler.sendMessage(msg);
                    return;
                }
                String category = jo.getString("category");
                if (!TextUtils.isEmpty(category) && category.equals("magic")) {
                    // A magic entry without spirit_name throws here and is dropped; otherwise the
                    // device vibrates for 500 milliseconds.
                    String spiritName = jo.getString("spirit_name");
                    ((Vibrator) context.getSystemService("vibrator")).vibrate(500);
                    // The toast is shown on the Handler's thread rather than on the thread serving
                    // the request.
                    this.handler.post(new SpiritToastRunnable(this, spiritName));
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Anything that is neither a phone change nor a "magic" entry goes out as plain information
        Message msg = this.handler.obtainMessage();
        msg.what = 8241;
        Bundle data = new Bundle();
        data.putString("information", information);
        msg.setData(data);
        this.handler.sendMessage(msg);
    }

    @Override
    public Response2 serve(Map<String, String> headers, HttpRequest header_data, String body) {
        Response2 ret = null;
        try {
            if (header_data.getMethod() == Method.POST) {
                Map<String, String> files = new HashMap<String, String>();
                // parseBody fills files with the request body, which must happen before postData
                // is read.
                header_data.parseBody(files);
                String postData = files.get("postData");
                // -1 means an empty body; 1 only means the text was handed on, even when dispatch
                // later drops it.
                if (TextUtils.isEmpty(postData)) {
                    ret = new Response2("-1");
                } else {
                    Logger.info("waiter", "information is " + postData);
                    dispatchInformation(postData);
                    ret = new Response2("1");
                }
            } else if (header_data.getMethod() == Method.OPTIONS) {
                ret = new Response2(Status.OK, "text/plain", "options ok.");
                ret.addHeader("Access-Control-Allow-Credentials", "true");
                ret.addHeader("Access-Control-Allow-Headers", "X-Requested-With, X-Prototype-Version, Content-Type, Origin, Allow");
                ret.addHeader("Access-Control-Allow-Methods", "OPTIONS, GET, POST");
                ret.addHeader("Access-Control-Allow-Origin", headers.get("origin"));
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
