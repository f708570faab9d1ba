/*
 * Keeps the app's settings in one lazily cached SharedPreferences file and exposes typed getters
 * and setters for each key. Each setter commits its own edit synchronously and returns whether the
 * write succeeded. Several getters also fill in missing values on first read. Channel, brand and
 * web address come from AppUtils and are stored, the external-ad flag and ad mode store their
 * defaults, and the device ID is generated once and then kept. Two methods read profile images as
 * blobs from ProfileUris.CONTENT_URI and decode them into bitmaps.
 */
package com.dranelio.util2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dranelio.provider.ProfileUris;

public class AppPrefs {
    /**
     * This is a process-wide cache filled on the first getPrefs call, so every accessor below
     * reads and writes the same instance.
     */
    private static SharedPreferences prefs;
    /**
     * These are sensitivity levels 1 to 4. getSensitivity falls back to 1, the same value as
     * SENSITIVITY_LOW, and the read in getAdMode falls back to SENSITIVITY_MEDIUM. The fields are
     * non-final statics, so an assignment elsewhere would change what those fallbacks return.
     */
    public static int SENSITIVITY_LOW = 1;
    public static int SENSITIVITY_MEDIUM = 2;
    public static int SENSITIVITY_HIGH = 3;
    public static int SENSITIVITY_MAX = 4;

    /**
     * The method is synchronized so that two threads cannot both see null and open the file twice.
     * The mode is chosen by API level only on that first call, and the Context passed then is the
     * one used to open the file; later contexts are only used once the instance already exists.
     */
    public static synchronized SharedPreferences getPrefs(Context context){
        if (prefs == null ) {
            int mode = Context.MODE_PRIVATE;
            if (Build.VERSION.SDK_INT >= 11) {//>=Android 3.0
                mode = 0x0004;
            }
            prefs = context.getSharedPreferences("metzo_share", mode);
        }
        return prefs;
    }
    public static SharedPreferences.Editor getEditor(SharedPreferences prefs) {
        return prefs.edit();
    }
    /**
     * Every setter in this class follows this pattern: a fresh editor, one put, then commit.
     * commit writes to disk before returning and yields false if the write failed.
     */
    public static boolean setVersionCode(Context context, int versionCode) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putInt("versionCode", versionCode);
        return editor.commit();
    }
    /**
     * Returns 0 until setVersionCode has stored a value.
     */
    public static int getVersionCode(Context context){
        return getPrefs(context).getInt("versionCode", 0);
    }

    public static boolean setFirstSlide(Context context, Boolean condition) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("first_slide", condition);
        return editor.commit();
    }

    public static boolean isFirstSlide(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("first_slide", false);
    }

    public static boolean setNickname(Context context, String nickname) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putString("nickname", nickname);
        return editor.commit();
    }

    public static String getNickname(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("nickname", "");
    }

    public static boolean setAdMode(Context context, int adMode) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putInt("ad_mode", adMode);
        return editor.commit();
    }

    public static boolean setXenderGuide(Context context, Boolean condition) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("xender_guide", condition);
        return editor.commit();
    }

    public static boolean isXenderGuideShown(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("xender_guide", false);
    }

    public static boolean setWelineGuide(Context context, Boolean condition) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("weline_guide", condition);
        return editor.commit();
    }

    public static boolean isWelineGuideShown(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("weline_guide", false);
    }

    /**
     * All four ap-attribute methods must use the same key string, "ap_attrbute". Changing it in
     * one of them alone would make the others miss the stored value.
     */
    public static boolean setApAttribute(Context context, String attribute) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putString("ap_attrbute", attribute);
        return editor.commit();
    }

    /**
     * Returns "Y" when nothing is stored, so use hasApAttribute to tell a stored "Y" apart from an
     * unset value.
     */
    public static String getApAttribute(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("ap_attrbute", "Y");
    }

    public static boolean hasApAttribute(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.contains("ap_attrbute");
    }

    /**
     * The editor is created up front but only committed when the key exists. With no stored value,
     * nothing is written and false is returned, so false means either that the key was absent or
     * that the commit failed.
     */
    public static boolean clearApAttribute(Context context) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        if (hasApAttribute(context)) {
            editor.remove("ap_attrbute");
            return editor.commit();
        }
        return false;
    }

    public static boolean setShowHiddenFile(Context context, boolean flag) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("show_hidden_file", flag);
        return editor.commit();
    }

    public static boolean isShowHiddenFile(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("show_hidden_file", false);
    }

    public static boolean setEnableAnim(Context context, boolean flag) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("enable_anim", flag);
        return editor.commit();
    }

    /**
     * The default depends on the API level: true from API 11 on and false below it, unless
     * setEnableAnim has stored a value.
     */
    public static boolean isEnableAnim(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (Build.VERSION.SDK_INT >= 11) {
            return prefs.getBoolean("enable_anim", true);
        } else {
            return prefs.getBoolean("enable_anim", false);
        }
    }

    public static boolean setShowNomediaFile(Context context, boolean flag) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("show_nomedia_file", flag);
        return editor.commit();
    }
    /**
     * Unlike most flags here, this one defaults to true when unset.
     */
    public static boolean isShowNomediaFile(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("show_nomedia_file", true);
    }

    /**
     * Returns "" when unset. StorageUtils2 passes this value straight to StatFs to measure free
     * space.
     */
    public static String getSavePosition(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("save_position", "");
    }

    public static boolean setSavePosition(Context context, String position) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putString("save_position", position);
        return editor.commit();
    }

    public static boolean setHeziPkgname(Context context, String pkgname) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putString("hezi_pkgname", pkgname);
        return editor.commit();
    }

    public static String getHeziPkgname(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("hezi_pkgname", "");
    }

    public static String getAdLink(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("ad_link", "");
    }

    public static boolean setTreeUri(Context context, String treeUri) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putString("tree_uri", treeUri);
        return editor.commit();
    }

    public static String getTreeUri(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("tree_uri", "");
    }

    public static boolean setStorageFlag(Context context, boolean flag) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("storage_flag", flag);
        return editor.commit();
    }

    public static boolean isStorageFlag(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("storage_flag", false);
    }

    public static boolean setSdFlag(Context context, boolean flag) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("sd_flag", flag);
        return editor.commit();
    }

    public static boolean isSdFlag(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("sd_flag", false);
    }

    public static boolean setSafeFlag(Context context, boolean flag) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("safe_flag", flag);
        return editor.commit();
    }

    public static boolean isSafeFlag(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("safe_flag", false);
    }

    /**
     * Stores the string as given. The has_pwd flag is a separate key that this method does not
     * touch, so the two can be set independently.
     */
    public static boolean setPwdContent(Context context, String content) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putString("pwd_content", content);
        return editor.commit();
    }

    public static String getPwdContent(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("pwd_content", "");
    }

    public static boolean setHasPwd(Context context, boolean hasPwd) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("has_pwd", hasPwd);
        return editor.commit();
    }
    public static boolean hasPwd(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("has_pwd", false);
    }

    public static boolean setShowSystemApp(Context context, boolean flag) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("show_system_app", flag);
        return editor.commit();
    }
    /**
     * Defaults to true, so system apps are shown until this is set to false.
     */
    public static boolean isShowSystemApp(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("show_system_app", true);
    }

    public static boolean setNeedShowAlertWhenConnectOtherPhone(Context context, boolean needShow) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("need_show_alert_when_connect_other_phone", needShow);
        return editor.commit();
    }
    /**
     * Defaults to true until it is explicitly set to false.
     */
    public static boolean isNeedShowAlertWhenConnectOtherPhone(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("need_show_alert_when_connect_other_phone", true);
    }

    /**
     * The value is stored as an int, so it is limited to Integer.MAX_VALUE.
     */
    public static boolean setRateTraffic(Context context, int bytes) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putInt("rate_traffic", bytes);
        return editor.commit();
    }
    public static int getRateTraffic(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("rate_traffic", 0);
    }

    /**
     * The four private channel writers are called only from checkChannel. Each one commits
     * separately, so a first run performs four disk writes.
     */
    private static boolean setAppChannel(Context context, String appChannel) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putString("app_channel", appChannel);
        return editor.commit();
    }
    /**
     * Stores the wall-clock milliseconds at the moment of the call. getAppChannelTime returns 0
     * until this has run.
     */
    private static boolean saveAppChannelTime(Context context) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putLong("app_channel_time", System.currentTimeMillis());
        return editor.commit();
    }

    private static boolean setCurrentChannel(Context context, String currentChannel) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putString("current_channel", currentChannel);
        return editor.commit();
    }

    private static boolean saveCurrentChannelTime(Context context) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putLong("current_channel_time", System.currentTimeMillis());
        return editor.commit();
    }

    /**
     * Records the first channel ever seen and tracks later changes. For example, on a first run
     * with a live channel of "a", both app_channel and current_channel become "a" with their
     * timestamps set. If a later run sees "b", only current_channel and its time are updated, and
     * app_channel stays "a".
     */
    public static String checkChannel(Context context) {
        String appChannel = getPrefs(context).getString("app_channel", "");
        String currentChannel = AppUtils.getUmengChannel(context);
        if (TextUtils.isEmpty(appChannel)) {//第一次获取渠道号
            setAppChannel(context, currentChannel);
            saveAppChannelTime(context);
            setCurrentChannel(context, currentChannel);
            saveCurrentChannelTime(context);
        } else {
            if (! appChannel.equals(currentChannel)) {//渠道发生变化
                // The comparison is always against the first stored channel. If the live channel
                // goes from "b" back to "a", nothing is written and current_channel keeps "b".
                setCurrentChannel(context, currentChannel);
                saveCurrentChannelTime(context);
            }
        }
        // Returns the value read before any writes, so the very first call returns "" rather than
        // the channel it has just saved.
        return appChannel;
    }

    public static String getCurrentChannel(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("current_channel", "");
    }

    public static long getAppChannelTime(Context context) {
        return getPrefs(context).getLong("app_channel_time", 0);
    }

    public static long getCurrentChannelTime(Context context) {
        return getPrefs(context).getLong("current_channel_time", 0);
    }

    private static boolean setBrandName(Context context, String brandName) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putString("brand_name", brandName);
        return editor.commit();
    }

    /**
     * Acts as a cache on first read: the BRAND_NAME meta-data value is copied into the prefs.
     * While the stored value is still empty, each call repeats the meta-data lookup.
     */
    public static String getBrandName(Context context) {
        String brandName = getPrefs(context).getString("brand_name", "");
        if (TextUtils.isEmpty(brandName)) {
            brandName = AppUtils.getMetaDataString(context, "BRAND_NAME");
            setBrandName(context, brandName);
        }
        return brandName;
    }

    private static boolean setWebAddr(Context context, String webAddr) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putString("web_addr", webAddr);
        return editor.commit();
    }

    /**
     * Uses the same cache-on-first-read scheme as getBrandName, with the WEB_ADDR meta-data key.
     */
    public static String getWebAddr(Context context) {
        String webAddr = getPrefs(context).getString("web_addr", "");
        if (TextUtils.isEmpty(webAddr)) {
            webAddr = AppUtils.getMetaDataString(context, "WEB_ADDR");
            setWebAddr(context, webAddr);
        }
        return webAddr;
    }

    /**
     * Fills the channel, brand and web-address entries in one pass. The returned values are
     * discarded; only the side effect of storing them matters.
     */
    public static void initConfig(Context context) {
        checkChannel(context);
        getBrandName(context);
        getWebAddr(context);

    }

    /**
     * The key "need_external_Ad" is mixed-case, and both this setter and isNeedExternalAd must
     * spell it exactly the same way.
     */
    private static boolean setNeedExternalAd(Context context, boolean needExternalAd) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("need_external_Ad", needExternalAd);
        return editor.commit();
    }

    /**
     * A missing key counts as true and is written back, so the first call stores true and every
     * later call returns the stored value. The only writer in this class is the private setter
     * above, so no other method here can set it to false.
     */
    public static boolean isNeedExternalAd(Context context) {
        SharedPreferences prefs = getPrefs(context);
        boolean needExternalAd = false;
        if (! prefs.contains("need_external_Ad")) {
            setNeedExternalAd(context, true);
            needExternalAd = true;
        } else {
            needExternalAd = prefs.getBoolean("need_external_Ad", false);
        }
        return needExternalAd;
    }

    /**
     * The first read stores and returns 2, the same value as SENSITIVITY_MEDIUM. Later reads
     * return the stored mode, for example 3 after setAdMode(context, 3).
     */
    public static int getAdMode(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int adMode = 2;
        if (! prefs.contains("ad_mode")) {
            setAdMode(context, adMode);
        } else {
            adMode = prefs.getInt("ad_mode", SENSITIVITY_MEDIUM);
        }

        return adMode;
    }

    /**
     * No method in this class writes "sensitivity", so within this class the result is always the
     * fallback 1 unless the key is set elsewhere.
     */
    public static int getSensitivity(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("sensitivity", 1);
    }

    public static boolean setMobileDataConnect(Context context, boolean flag) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("mobile_data_connect", flag);
        return editor.commit();
    }

    /**
     * Defaults to true when nothing has been stored.
     */
    public static boolean isMobileDataConnect(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("mobile_data_connect", true);
    }

    /**
     * Returns null when keyM is empty, when no row matches, when the blob is empty, or when the
     * bytes cannot be decoded as an image.
     */
    public static Bitmap loadBitmapByKeyM(Context context, String keyM) {
        Bitmap bitmap = null;
        if (! TextUtils.isEmpty(keyM)) {
            ContentResolver contentResolver = context.getContentResolver();
            // Selects only the _value column of rows whose _key_m equals keyM. Passing keyM as a
            // selection argument keeps it out of the SQL text.
            Cursor cursor = contentResolver.query(ProfileUris.CONTENT_URI, new String[] {
                    "_value"
            }, "_key_m=?", new String[] {
                    keyM
            }, null);
            // Only the first matching row is used. The cursor is closed on both branches,
            // including when the query returns no rows.
            if (cursor != null && cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null && data.length != 0) {
                    // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so a
                    // corrupt blob gives null rather than throwing.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                cursor.close();
            }
            else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return bitmap;
    }

    private static String generateDeviceId(Context context) {
        String deviceId = "";
        // Without a Context, no system service can be reached, so a random ID is returned right
        // away.
        if (context == null) {
            return AppUtils.randomId();
        }
        // 先取IMEI，为空时再使用Mac地址，都取不到则随机生成
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // Without READ_PHONE_STATE (and always from Android 10 on) the IMEI is refused; the
            // MAC and random fallbacks below then apply.
            try {
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                deviceId = "";
            }
        }
        // From Android 6.0 on the platform reports a constant placeholder MAC, so it is skipped.
        if (TextUtils.isEmpty(deviceId) && Build.VERSION.SDK_INT < 23) {
            WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (mWifiManager != null) {
                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                // Colons are stripped, so "00:11:22:33:44:55" becomes "001122334455". A missing
                // connection info or MAC address leaves the ID empty so that the random fallback
                // applies.
                deviceId = mWifiInfo != null && mWifiInfo.getMacAddress() != null ? mWifiInfo.getMacAddress().replace(":", "") : "";
            }
        }

        // Dots are removed from whichever non-empty ID was found, and an ID that is still empty at
        // this point is replaced by a random one.
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = deviceId.replace(".", "");
        } else {
            deviceId = AppUtils.randomId();
        }
        return deviceId;
    }

    public static boolean setDeviceId(Context context, String deviceId) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putString("device_id", deviceId);
        return editor.commit();
    }
    /**
     * The ID is generated once and then stored, so later calls return the same value even if the
     * IMEI or MAC becomes readable afterwards. A missing or empty stored value triggers a new
     * generation, which is written back.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String deviceId = prefs.getString("device_id", "");
        if (! prefs.contains("device_id") || TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId(context);
            setDeviceId(context, deviceId);
        }

        return deviceId;
    }

    /**
     * Performs the same blob lookup as loadBitmapByKeyM, but matches the _key column against the
     * stored device ID. Calling it may therefore create and store that ID first.
     */
    public static Bitmap getDeviceAvatar(Context context) {
        Bitmap bm = null;
        ContentResolver contentResolver = context.getContentResolver();
        String imei = getDeviceId(context);
        // Logs the device ID under the "name_set" tag on every call.
        Logger.info("name_set", "imei " + imei);
        if (!TextUtils.isEmpty(imei)) {
            Cursor cursor = contentResolver.query(ProfileUris.CONTENT_URI, new String[] {
                    "_value"
            }, "_key=?", new String[] {
                    imei
            }, null);
            // Only the first row is decoded, and the cursor is closed whether or not a row was
            // found.
            if (cursor != null && cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null && data.length != 0) {
                    bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return bm;
    }

    public static boolean setHasPhotoFilter(Context context, boolean flag) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("has_photo_filter", flag);
        return editor.commit();
    }

    /**
     * Defaults to true, like the shake and sound flags below.
     */
    public static boolean isHasPhotoFilter(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("has_photo_filter", true);
    }

    public static boolean setNeedShake(Context context, boolean needShake) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("need_shake", needShake);
        return editor.commit();
    }

    public static boolean isNeedShake(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("need_shake", true);
    }

    public static boolean setNeedNet(Context context, boolean needNet) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("need_net", needNet);
        return editor.commit();
    }

    /**
     * Unlike its neighbours, this flag defaults to false.
     */
    public static boolean isNeedNet(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("need_net", false);
    }

    public static boolean setNeedSound(Context context, boolean needSound) {
        SharedPreferences.Editor editor = getEditor(getPrefs(context));
        editor.putBoolean("need_sound", needSound);
        return editor.commit();
    }

    public static boolean isNeedSound(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("need_sound", true);
    }
}
