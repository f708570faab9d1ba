/*
 * Static helpers for an Android app: pixel conversion, locale checks, date formatting, manifest
 * meta-data lookups, file category, icon and caption mapping, package queries, storage volume
 * lookups, and URL and Base64 encoding. Most methods stand alone. There are two pieces of shared
 * state. nomediaDirs is filled by scanNoMediaFiles from the media store and read by
 * isInNoMediaDir. dateFormatPattern is picked once, from the locale, when the class loads. Most
 * category strings returned by getFileCategory and getFileType are the keys that getFileIconRes
 * and getFileActionRes map to resources; getFileCategory's "other" falls to their defaults.
 */
package com.dranelio.util2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.dranelio.R;
import com.dranelio.activity.weline.network.PingEvent;
import com.dranelio.activity.weline.network.PingThrottle;

@SuppressLint("DefaultLocale")
public class AppUtils {
    /**
     * Directory prefixes, each ending in '/', of folders that hold a .nomedia file. Null until
     * scanNoMediaFiles first succeeds; each successful scan replaces the whole list.
     */
    private static List nomediaDirs = null;
    public static long startTime = 0;
    public static boolean debugMode = false;
    public static boolean enabled = true;
    public static String productId = "YOUR_PRODUCT_ID";
    public static String dateFormatPattern;
    static{
        if(isSimplifiedChinese()){
            dateFormatPattern="yyyy年MM月dd日";
        }else {
            dateFormatPattern="yyyy/MM/dd";
        }
    }
    public static int dpToPx(Context context, float dp){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 16 dp at
        // density 1.5 gives 24.5, cast to 24; 10 dp at density 2.75 gives 28.0, cast to 28.
        int pxRes =(int)(dp * metrics.density + 0.5F);
        return pxRes;
    }

    public static String getAppName() {
        if(isSimplifiedChinese()){
            return "Dranelio";
        }
        return "flashtransfer";

    }
    public static String formatDateTime(long dataTime){
        return formatDate(dataTime,"yyyy/MM/dd kk:mm");
    }
    /**
     * dataTime is milliseconds since the epoch; DateFormat renders it in the device's default time
     * zone.
     */
    public static String formatDate(long dataTime, String format){
        return DateFormat.format(format, dataTime).toString();
    }
    /**
     * Maps indexes 0 to 8 to fixed names; any other index returns an empty string.
     */
    public static String getCategoryName(Context context,int i){
        String s="";
        switch(i){
            case 0:
                s="Dranelio";
                break;
            case 1:
                s="image";
                break;
            case 2:
                s="audio";
                break;
            case 3:
                s="video";
                break;
            case 4:
                s="app";
                break;
            case 5:
                s="other";
                break;
            case 6:
                s=".icon";
                break;
            case 7:
                s=".cache";
                break;
            case 8:
                s="folder";
                break;
            default:

        }
        return s;
    }
    /**
     * Returns the channel meta-data value only when a switch integer in the meta-data equals 1:
     * FT_CHANNEL when isFt is true, FP_SHOW otherwise. A missing switch key reads as 0 and so
     * yields null. Unreadable application info also yields null.
     */
    public static String getChannel(Context context,boolean isFt){
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            String tag = "metzo";
            Logger.error(tag, "getChannel NameNotFoundException");
        }
        if (appInfo==null || appInfo.metaData==null){
            return null;
        }
        // A channel declared as a number in the manifest is stored as an Integer, so getString
        // misses it and the getInt fallback turns it into text; an absent key ends up as "0".
        String channel =  appInfo.metaData.getString("UMENG_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            channel = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
        }
        String needShowStr = "1";
        if (isFt) {
            int showFt = appInfo.metaData.getInt("FT_CHANNEL");
            String tag = "metzo";
            Logger.info(tag, "ft_channel is " + showFt+"channel is "+channel);
            if (TextUtils.isEmpty(channel)){
                return null;
            }
            // The switch int is compared as text against "1": FT_CHANNEL 1 with channel 1001
            // returns "1001", while FT_CHANNEL 0 returns null.
            if (!needShowStr.equals(""+showFt)){
                return null;
            }
            return channel;
        }else {
            int showFt = appInfo.metaData.getInt("FP_SHOW");
            if (TextUtils.isEmpty(channel)){
                return null;
            }
            if (!needShowStr.equals(""+showFt)){
                return null;
            }
            return channel;

        }
    }
    /**
     * Checks run in order: the exact APK MIME type, then the image, video and audio prefixes, then
     * contacts/vcf. Null or anything else gives "other", so "image/png" gives "image" and
     * "text/plain" gives "other".
     */
    public static String getFileCategory(String mimeType) {
        if (mimeType == null) {
            return CATEGORY_OTHER;
        }

        if (mimeType.equals("application/vnd.android.package-archive")) {
            return CATEGORY_APP;
        }

        if (mimeType.startsWith("image")) {
            return CATEGORY_IMAGE;
        }

        if (mimeType.startsWith("video")) {
            return CATEGORY_VIDEO;
        }

        if (mimeType.startsWith("audio")) {
            return CATEGORY_AUDIO;
        }

        if (mimeType.startsWith("contacts/vcf")) {
            return CATEGORY_VCARD;
        }

        return CATEGORY_OTHER;
    }

    /**
     * Returns null rather than a partial object when any put throws JSONException, so callers must
     * check for null.
     */
    public static JSONObject buildUserInfoJson(Context context, String ip) {
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("nickname", AppPrefs.getNickname(context));
            infoJson.put("imei", AppPrefs.getDeviceId(context));

            infoJson.put("ip", ip);
            infoJson.put("device_type", "android");
            infoJson.put("packagename", context.getPackageName());

        } catch (JSONException e) {
            Logger.error("ex", "@getMyInfoJson JSONException e = " + e);
            infoJson = null;
        }

        return infoJson;
    }

    public static void installApp(Context context, String filePath, String packageName, Handler handler, boolean isBackup){
        // Records the install event through PingThrottle before FileUtil.openFile is asked to open
        // the APK at filePath.
        PingThrottle.pingOnce(context, PingEvent.InstallApp);
        FileUtil.openFile(context, new File(filePath));


    }

    /**
     * 设置状态栏半透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setFullScreen(boolean enable, Activity activity) {
        Window _window = activity.getWindow();
        WindowManager.LayoutParams params = _window.getAttributes();
        // Only the translucent-status bit is set or cleared, so other window flags survive; the
        // change takes effect only once the attributes are written back with setAttributes.
        if (enable) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        _window.setAttributes(params);
    }
    public static boolean hasChannel(Context context){
        // True when getChannel's FT_CHANNEL path yields a channel: the switch is 1 and the channel
        // value is not empty.
        return !TextUtils.isEmpty(getChannel(context,true));
    }

    public static boolean isInNoMediaDir(String fileName, Context context){
        // The check runs only when the show-nomedia preference is on; with it off, every name
        // returns false.
        if(!AppPrefs.isShowNomediaFile(context)){
            return false;
        }
        if(nomediaDirs != null){
            for(Object dir : nomediaDirs){
                // A plain prefix test against each stored directory, so files in subfolders match
                // too: with "/sdcard/a/" stored, "/sdcard/a/b/c.jpg" returns true.
                if(fileName.startsWith((String) dir)){
                    return true;
                }
            }
        }
        return false;
    }

    public static String getLocaleString(){
        Locale locale = Locale.getDefault();
        // Language and country joined by a hyphen, as in "zh-CN"; with no country the result ends
        // in a bare hyphen, as in "en-".
        return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    }

    public static String getUmengChannel(Context context) {
        return getMetaDataString(context, "UMENG_CHANNEL");
    }


    /**
     * Returns "" when the application info or its meta-data bundle is unavailable; otherwise
     * returns the key's text, with numeric values and absent keys handled as in getChannel.
     */
    public static String getMetaDataString(Context context, String metaDataKey) {
        String result = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            String tag = "andou";
            Logger.error(tag, "getChannel NameNotFoundException");
        }
        if (appInfo==null || appInfo.metaData==null){
            return result;
        }
        String channel =  appInfo.metaData.getString(metaDataKey);
        if (TextUtils.isEmpty(channel)) {
            channel = String.valueOf(appInfo.metaData.getInt(metaDataKey));
        }
        return channel;
    }

    /**
     * These values are among the keys that getFileIconRes and getFileActionRes recognize.
     */
    private static String CATEGORY_APP = "app";
    private static String CATEGORY_OTHER = "other";
    private static String CATEGORY_IMAGE = "image";
    private static String CATEGORY_VIDEO = "video";
    private static String CATEGORY_AUDIO = "audio";
    private static String CATEGORY_VCARD = "vcard";

    /**
     * Maps the FileTypes category to the names used by getFileIconRes. Its "apk" becomes "app",
     * and an empty or unknown category becomes "other".
     */
    public static String getFileType(String fileType){
        String category = FileTypes.getCategory(fileType);
        if(TextUtils.isEmpty(category)){
            return "other";
        }

        if("image".equals(category)){
            return "image";
        } else if("audio".equals(category)){
            return "audio";
        } else if("video".equals(category)){
            return "video";
        } else if("apk".equals(category)){
            return "app";
        }

        return "other";
    }

    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 解码base64字符串
     */
    public static String decodeBase64(String base64String) {
        String result = "";
        try {
            // URL_SAFE expects '-' and '_' in place of '+' and '/'. Only the encoding exception is
            // caught, so malformed input surfaces as the IllegalArgumentException that
            // Base64.decode throws.
            result = new String(Base64.decode(base64String, Base64.URL_SAFE), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isSimplifiedChinese(){
        String localeString = AppUtils.getLocaleString();
        // Case-insensitive prefix match, so "zh-CN" matches while "zh-TW" and "zh-" do not.
        if (localeString != null && localeString.toLowerCase().startsWith("zh-cn")) {
            return true;
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName){
        // Null or empty names give false, and so do packages the PackageManager cannot find.
        if(!TextUtils.isEmpty(packageName)){
            PackageInfo packageInfo = null;

            try {
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }

            return packageInfo != null;
        }

        return false;
    }

    public static int getScreenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 编码base64字符串
     */
    public static String encodeBase64(String normalString) {
        //base64编码
        return Base64.encodeToString(normalString.getBytes(), Base64.URL_SAFE);
    }

    public static boolean isTraditionalChinese(){
        String localeString = AppUtils.getLocaleString();
        if (localeString != null && localeString.toLowerCase().startsWith("zh-tw")) {
            return true;
        }
        return false;
    }

    // true when the apk's package is installed with a lower version code
    public static boolean isApkNewer(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // A blank path, an archive the PackageManager cannot parse, or a package that is not
        // installed all skip the comparison and return false.
        PackageInfo apkInfo = TextUtils.isEmpty(apkPath) ? null : pm.getPackageArchiveInfo(apkPath, 0);
        if (apkInfo != null) {
            try {
                // Installed versionCode 10 against APK versionCode 12 gives true; equal codes give
                // false.
                return pm.getPackageInfo(apkInfo.packageName, 0).versionCode < apkInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    // true when the apk's package is installed with the same or a higher version code
    public static boolean isInstalledVersionUpToDate(Context context, String apkPath){
        boolean ret = false;

        // Returns false for a blank path, an unparsable archive or an uninstalled package.
        // Installed 12 against APK 10 gives true; installed 10 against APK 12 gives false.
        if(!TextUtils.isEmpty(apkPath)){
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if(packageInfo != null){
                String packageName = packageInfo.packageName;
                int apkVersionCode = packageInfo.versionCode;
                PackageInfo apkPackageInfo = null;
                try {
                    apkPackageInfo = pm.getPackageInfo(packageName, 0);
                    if(apkPackageInfo != null){
                        if(apkPackageInfo.versionCode >= apkVersionCode){
                            ret = true;
                        } else {
                            ret = false;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }

        return ret;
    }

    /**
     * Maps each volume path to whether it is removable, listing only volumes whose state is
     * "mounted". Uses hidden StorageManager and StorageVolume methods through reflection. If a
     * lookup fails before the map is created the result is null; if one fails afterwards, the
     * result is the map built so far.
     */
    public static Map getMountedVolumes(Context context){
        Map volumes = null;
        try{
            StorageManager storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
            Method methodGetVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);

            volumes = new LinkedHashMap(); // in the system's order: the primary volume first
            Method methodGetVolumeList  = storageManager.getClass().getDeclaredMethod("getVolumeList");
            Class   storageVolumeClazz  = Class.forName("android.os.storage.StorageVolume");
            Method methodIsRemovable = storageVolumeClazz.getDeclaredMethod("isRemovable");
            Object result = methodGetVolumeList.invoke(storageManager); //返回StorageVolume数组

            Method methodGetPath = storageVolumeClazz.getDeclaredMethod("getPath");
            int count = Array.getLength(result);
            for(int i = 0; i < count; ++i){
                Object storageVolume = Array.get(result, i);
                // Each volume is read in its own try, so one failing volume is skipped without
                // dropping the others.
                try {
                    String path = (String)methodGetPath.invoke(storageVolume);
                    boolean isRemovable = (Boolean)methodIsRemovable.invoke(storageVolume);
                    String state = "";
                    if(methodGetVolumeState != null){
                        state = (String)methodGetVolumeState.invoke(storageManager, path);
                    }

                    if(!TextUtils.isEmpty(state) && "mounted".equalsIgnoreCase(state)){
                        volumes.put(path, isRemovable);
                    }
                } catch (Exception e) {

                }
            }
        }catch(Exception e){

        }

        return volumes;
    }

    public static void launchApp(Context context, String packageName){
        // Does nothing when the name is empty or the package has no launch intent, for example
        // when it is not installed or has no launcher activity.
        if(!TextUtils.isEmpty(packageName)){
            Intent launchIntent = null;
            try{
                launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } catch (Exception e){
                e.printStackTrace();
            }

            if(launchIntent != null){
                context.startActivity(launchIntent);
            }
        }
    }

    public static boolean isPortuguese(){
        String localeString = AppUtils.getLocaleString();
        // Only the language and hyphen are checked, so "pt-BR" and "pt-PT" both match.
        if (localeString != null && localeString.toLowerCase().startsWith("pt-")) {
            return true;
        }
        return false;
    }

    public static boolean isInvalidFileName(String fileName){
        // Null or empty names count as invalid, as do names holding any of \ / : * ? " < > |.
        if(TextUtils.isEmpty(fileName)){
            return true;
        }

        if(fileName.contains("\\")
                || fileName.contains("/")
                || fileName.contains(":")
                || fileName.contains("*")
                || fileName.contains("?")
                || fileName.contains("\"")
                || fileName.contains("<")
                || fileName.contains(">")
                || fileName.contains("|")){
            return true;
        }

        return false;
    }

    public static String getApkPackageName(Context context, String apkPath){
        String result = "";

        PackageManager pm = context.getPackageManager();
        // Returns "" when the archive at apkPath cannot be parsed.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if(packageInfo != null){
            result = packageInfo.packageName;
        }

        return result;
    }

    public static boolean isIndian(){
        String localeString = AppUtils.getLocaleString();
        // Matches any locale whose language code is "in", whatever the country.
        if (localeString != null && localeString.toLowerCase().startsWith("in-")) {
            return true;
        }
        return false;
    }

    public static boolean isGooglePlayInstalled(Context context){
        return isPackageInstalled(context, "com.android.vending");
    }

    public static boolean isGmxOrGmaName(String accountName) {
        // Accepts names beginning with GMA or GMX, with or without one leading double quote; null
        // or empty gives false.
        if(!TextUtils.isEmpty(accountName)) {
            if(accountName.startsWith("\"GMA") || accountName.startsWith("GMA")) {
                return true;
            } else if(accountName.startsWith("\"GMX") || accountName.startsWith("GMX")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the name of the first account of type com.google. Returns "" when the
     * com.android.vending package is absent or no such account is listed.
     */
    public static String getGoogleAccountName(Context paramContext)
    {
        String result = "";
        if (!isGooglePlayInstalled(paramContext))
            return result;

            AccountManager accountManager = AccountManager.get(paramContext);
        Account[] arrayOfAccount = accountManager.getAccounts();
        for (Account account : arrayOfAccount)
        {
            if (!account.type.equalsIgnoreCase("com.google"))
                continue;
            result = account.name;
            break;
        }
        return result;
    }

    public static boolean isExternalStorageMounted(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isGmfName(String name) {
        // Same prefix rule as isGmxOrGmaName, for GMF.
        if(!TextUtils.isEmpty(name)) {
            if(name.startsWith("\"GMF") || name.startsWith("GMF")) {
                return true;
            }
        }

        return false;
    }

    public static int getFileIconRes(String category){
        // The document icon stays for null, empty or unrecognized categories; the four contact and
        // messaging categories share one icon.
        int iconRes = R.drawable.svg_file_ic_document;
        if(!TextUtils.isEmpty(category)){
            if("app".equals(category)){
                iconRes = R.drawable.svg_files_ic_install;
            } else if("image".equals(category)){
                iconRes = R.drawable.svg_file_ic_picture;
            } else if("video".equals(category)){
                iconRes = R.drawable.svg_file_ic_video;
            } else if("audio".equals(category)){
                iconRes = R.drawable.svg_file_ic_video;
            } else if("phonecall".equals(category)){
                iconRes = R.drawable.svg_filter_icon_call_log;
            } else if("name_card".equals(category)){
                iconRes = R.drawable.svg_filter_icon_call_log;
            } else if("vcard".equals(category)){
                iconRes = R.drawable.svg_filter_icon_call_log;
            } else if("sms".equals(category)){
                iconRes = R.drawable.svg_filter_icon_call_log;
            }
        }

        return iconRes;
    }

    // The caption of the action that opens an item of this category, beside getFileIconRes's icon.
    public static int getFileActionRes(String category){
        // Open is the caption for null and for any category not listed below.
        int textRes = R.string.action_open;
        if("app".equals(category)){
            textRes = R.string.action_install;
        } else if("image".equals(category)){
            textRes = R.string.action_view;
        } else if("video".equals(category) || "audio".equals(category)){
            textRes = R.string.action_play;
        } else if("phonecall".equals(category) || "name_card".equals(category)
                || "vcard".equals(category) || "sms".equals(category)){
            textRes = R.string.action_import;
        }
        return textRes;
    }


    public static String randomId(){
        // A random UUID with its hyphens removed: 32 hexadecimal characters.
        return UUID.randomUUID().toString().replace("-","");

    }

    /**
     * Queries the external media store for paths ending in /.nomedia and stores their directories
     * in nomediaDirs, replacing the previous list; any Throwable leaves the previous list in
     * place.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void scanNoMediaFiles(Context context){
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri contentUri = MediaStore.Files.getContentUri("external");
            // The LIKE pattern is fixed text, so no selection arguments are needed.
            String selection = MediaStore.Files.FileColumns.DATA + " like '%/.nomedia'";
            String[] selectionArgs = null;
            String[] projection = new String[]{
                    MediaStore.Files.FileColumns.DATA};

            Cursor cursor = contentResolver.query(contentUri,
                    projection, selection, selectionArgs, null);
            List dirs = new ArrayList();
            if(cursor != null){
                while(cursor.moveToNext()) {
                    String filePath = cursor.getString(0);
                    if(filePath != null) {
                        // Cutting at the last .nomedia keeps the trailing slash:
                        // "/sdcard/a/.nomedia" stores "/sdcard/a/", so isInNoMediaDir does not
                        // match a sibling such as "/sdcard/ab/".
                        int index = filePath.lastIndexOf(".nomedia");
                        if(index >= 0){
                            dirs.add(filePath.substring(0, index));
                        }
                    }
                }

                cursor.close();
            }
            nomediaDirs = dirs;
        } catch(Throwable e){

        }
    }

    /**
     * Percent-encodes each path segment but keeps '/' and writes spaces as %20 instead of
     * URLEncoder's '+'. The tokenizer also returns the delimiters, so "a b/c&d" splits into "a", "
     * ", "b", "/", "c&d" and yields "a%20b/c%26d".
     */
    public static String encodeUrl(String url){
        String result = "";
        StringTokenizer st = new StringTokenizer(url, "/ ", true);

        while(st.hasMoreTokens()) {
            String token = st.nextToken();
            if(token.equals("/")){
                result += "/";
            } else if(token.equals(" ")){
                result += "%20";
            } else {
                try {
                    result += URLEncoder.encode(token, "UTF-8");
                }catch(UnsupportedEncodingException e){

                }
            }
        }

        return result;
    }
}
