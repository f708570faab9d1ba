/*
 * Holds the storage figures built by StorageInfoHandler and writes them as a JSON object with keys
 * SDCARD, PHONE_CARD and device_name. Every value is escaped with json-simple and quoted, so the
 * figures stay strings. toString returns the same JSON, and the defaults are "0,0" for both
 * volumes and an empty device name.
 */
package com.dranelio.apnet;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

class StorageInfo implements JSONAware {
    public String deviceName;
    final StorageInfoHandler owner;
    public String phoneCard;
    public String sdcard;

    StorageInfo(StorageInfoHandler owner) {
        this.owner = owner;
        this.sdcard = "0,0";
        this.phoneCard = "0,0";
        this.deviceName = "";
    }

    @Override
    public String toJSONString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"SDCARD\"").append(":").append("\"").append(
                JSONObject.escape(this.sdcard)).append("\"");
        sb.append(",").append("\"PHONE_CARD\"").append(":").append(
                "\"").append(JSONObject.escape(this.phoneCard)).append("\"");
        sb.append(",").append("\"device_name\"").append(":").append(
                "\"").append(JSONObject.escape(this.deviceName)).append("\"");
        sb.append("");
        sb.append("}");

        return sb.toString().trim();
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
