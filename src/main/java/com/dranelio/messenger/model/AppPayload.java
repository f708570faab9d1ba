/*
 * Describes an app package for sending as a JSON object. The object carries category "app", file
 * and sender details, and this object's own package name and version. res_name is resName with
 * ".apk" appended. create_time comes from modifiedTime rather than the inherited createTime. Any
 * exception while building is logged, and null is returned; FilePayload.addToArray skips null
 * results. adInfo, adData, appName, versionName, flags and appLabel are not written to the JSON.
 */
package com.dranelio.messenger.model;

import android.content.Context;
import android.os.Build;

import com.parbat.entity.AdData;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import org.json.JSONObject;

public class AppPayload extends FilePayload {
    // APP ad info
    public com.dorlelor.adsdk.click.AppAd adInfo;
    public AdData adData;
    // package name
    public String packageName = "-1";
    // package version number
    public int version = 0;

    public String appName = "";
    public String versionName = "";

    public int flags = 0;
    public long modifiedTime = 0;
    public String appLabel = "";

    @Override
    protected JSONObject toJson(Context context) {
        JSONObject ret = null;
        try {
            // The JSON keys match those of the other payload types so receivers can read them the
            // same way.
            ret = new JSONObject();
            ret.put("category", "app");
            ret.put("file_path", filePath);
            ret.put("res_name", resName + ".apk");
            ret.put("file_size", fileSize);
            ret.put("create_time", modifiedTime);
            ret.put("ip_addr", NetworkUtil.getIpAddress(context));
            ret.put("spirit_name", AppPrefs.getNickname(context));
            ret.put("imei", AppPrefs.getDeviceId(context));
            ret.put("brand", Build.BRAND);
            ret.put("model", Build.MODEL);
            ret.put("package_name", packageName);
            ret.put("version", version);
        } catch (Exception e) {
            Logger.error("app_json", "get app json failure " + e);
            ret = null;
        }

        return ret;
    }
}
