/*
 * Streams the device's profile icon as a PNG download. It queries the profile provider for the
 * image bytes stored under this device's id. When the query fails or finds no rows, it sends a
 * bundled drawable instead. Any cursor that exists is closed on each branch before the response is
 * returned.
 */
package com.dranelio.apnet;

import android.content.Context;
import android.database.Cursor;

import com.dranelio.R;
import com.dranelio.provider.ProfileUris;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class IconHandler extends BaseWaiterHandler {

    public IconHandler(Context context) {
        super(context);
    }

    @Override
    public Response2 serve(Map<String, String> headers, HttpRequest header_data, String body) {
        Map<String, String> param = header_data.getParams();
        // The icon parameter only names the downloaded file and plays no part in the lookup; a
        // missing value gives the name "null.png".
        String fileShortName = param.get("icon");
        String imei = AppPrefs.getDeviceId(context);
        Logger.info("waiter", "---------Icon-----------imei--" + imei);
        Cursor cur = null;
        try {

            // Rows are keyed by device id and the one projected column holds the image bytes; an
            // exception here leaves cur null, which is then handled like an empty result.
            cur = resolver.query(ProfileUris.CONTENT_URI, new String[]{"_value"}, "_key=?", new
                    String[]{imei}, null);
        } catch (Exception ex) {
            Logger.error("waiter", "query exception " + ex.getMessage());
        }
        Logger.info("waiter", "cur is " + cur);
        Response2 ret = null;
        if (null == cur || (0 == cur.getCount())) {
            InputStream is = context.getResources().openRawResource(R.drawable.over_head_photo);
            ret = new Response2(Status.OK, "applicatioin/OCTET-STREAM;charset=utf-8", is);
            ret.addHeader("Content-Disposition", "attachment;filename=\"" + fileShortName + ".png\"");
            ret.setChunkedTransfer(true);
            if (null != cur) {
                cur.close();
            }

            System.gc();
            Logger.info("waiter", "-------default--Icon---END-----------");
            return ret;
        } else {
            // A non-empty cursor that cannot move to its first row gets the plain "1" reply rather
            // than an image.
            if (cur.moveToFirst()) {
                byte[] icon_buff = cur.getBlob(0);
                InputStream is = new ByteArrayInputStream(icon_buff);

                ret = new Response2(Status.OK, "applicatioin/OCTET-STREAM;charset=utf-8", is);
                ret.addHeader("Content-Disposition", "attachment;filename=\"" + fileShortName + ".png\"");
                ret.setChunkedTransfer(true);
                if (null != cur) {
                    cur.close();
                }

                System.gc();
                Logger.info("waiter", "------acme---Icon---END-----------");
                return ret;
            } else {
                if (null != cur) {
                    cur.close();
                }
                ret = new Response2("1");
                return ret;
            }

        }


    }
}
