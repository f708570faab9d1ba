/*
 * Serializes an audio track to the shared JSON layout with category "audio". The res_name key
 * comes from title, not from resName. playable, sortKey, sectionLetter, albumId and duration stay
 * out of the JSON. A failure while building is logged and yields null, which
 * FilePayload.addToArray skips.
 */
package com.dranelio.messenger.model;

import android.content.Context;
import android.os.Build;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import org.json.JSONObject;

public class AudioPayload extends SizedPayload {

    public boolean playable = true;

    public String sortKey;
    public String title;
    public String sectionLetter;
    public long albumId;
    public long duration;

    @Override
    protected JSONObject toJson(Context context) {
        JSONObject audio = null;
        try {
            audio = new JSONObject();
            audio.put("category", "audio");
            audio.put("file_path", filePath);
            // A null title leaves res_name out, because JSONObject.put with a null value removes
            // the key.
            audio.put("res_name", title);
            audio.put("file_size", fileSize);
            audio.put("create_time", createTime);
            audio.put("ip_addr", NetworkUtil.getIpAddress(context));
            audio.put("spirit_name", AppPrefs.getNickname(context));
            audio.put("imei", AppPrefs.getDeviceId(context));
            audio.put("brand", Build.BRAND);
            audio.put("model", Build.MODEL);
        } catch (Exception e) {
            Logger.error("audio_item", "audio item to json failure " + e);
            audio = null;
        }
        return audio;
    }
}
