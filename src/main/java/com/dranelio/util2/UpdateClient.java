package com.dranelio.util2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.push.CloudUploader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateClient {

    final static String tag = UpdateClient.class.getSimpleName();
    static String updateHint = "";

    public static String postJson(final String urlString, final String jsonString) throws IOException {

        int responseStatus;

        URL url = new URL(NetworkUtil.serverUrl(urlString));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("User-Agent", "XenderTop 1.0");
        conn.setRequestProperty("X-Encoding", "E1");

        CloudUploader cu = new CloudUploader();
        byte[] jsonByte = cu.encrypt(jsonString);

        conn.setRequestProperty("Content-Length", "" + jsonByte.length);
        conn.setRequestProperty("content-type", "application/json");

        conn.setDoOutput(true);

        OutputStream outStream = conn.getOutputStream
                ();
        outStream.write(jsonByte);
        outStream.flush();
        outStream.close();
        responseStatus = conn.getResponseCode();
        if (responseStatus == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder b = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                b.append(line);
            }
            reader.close();

            return b.toString();
        } else {
            conn.disconnect();
            throw new RuntimeException("server return " + responseStatus);
        }

    }

    public static String downloadFile( String Url, String SavePath, boolean reload, String ReferenceMD5) {
        String EMPTY = "";
        HttpClient httpClient = new DefaultHttpClient();
        File sFile = null;
        String sReturnStr = EMPTY;
        RandomAccessFile raf = null;
        InputStream is = null;
        byte[] bb = new byte[1024];
        httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
        try {
            HttpGet httpGet = new HttpGet(Url);
            sFile = new File(SavePath + ".download");
            if (sFile.exists()) {
                long range = sFile.length();
                if (reload) {
                    httpGet.addHeader("RANGE", "bytes=" + range + "-");
                    Logger.info(tag, "RANGE, bytes=" + range + "-");
                } else {
                    sFile.delete();
                }
            }
            HttpResponse response = httpClient.execute(httpGet);

            if (response.containsHeader("Accept-Ranges")) {
                Logger.info(tag, "Accept-Ranges");
            } else {
                Logger.info(tag, "Not Accept-Ranges");
                if (sFile.exists()) {
                    sFile.delete();
                }
            }
            int nStatus = response.getStatusLine().getStatusCode();
            if (199 > nStatus || nStatus > 300) {
                Logger.info(tag, "Status Code is " + nStatus);
                sFile.delete();
                return EMPTY;
            }
            is = response.getEntity().getContent();
            if (is != null) {
                if (!sFile.exists() || !reload) {
                    sFile.createNewFile();
                }
                raf = new RandomAccessFile(sFile, "rw");
                raf.seek(sFile.length());
                int n = -1;
                while ((n = is.read(bb)) != -1) {
                    raf.write(bb, 0, n);
                }
                if (!TextUtils.isEmpty(ReferenceMD5)) {
                    if (FileUtil.checkMd5(sFile, ReferenceMD5)) {
                        sFile.renameTo(new File(SavePath));
                        sReturnStr = SavePath;
                    } else {
                        sReturnStr = EMPTY;
                        sFile.delete();
                    }
                } else {
                    sFile.renameTo(new File(SavePath));
                    sReturnStr = SavePath;
                }
            } else {
                Logger.info(tag, "InputStream is null");
                sFile.delete();
            }

        } catch (Exception e) {
            if (sFile != null) {
                sFile.delete();
            }
            Logger.info(tag, "DownLoadError@out IOException :" + e);
            e.printStackTrace();
            sReturnStr = EMPTY;
            return sReturnStr;

        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                Logger.error(tag, "@closeStream close stream failure :" + e);
            }
            httpClient.getConnectionManager().shutdown();
        }
        return sReturnStr;
    }

    public static void startBackgroundChecks(final Context context) {
        final HotSpotManager hm = new HotSpotManager(context);
        if (AppPrefs.isNeedExternalAd(context)) {
            ModeFetchTask modeFetchTask = new ModeFetchTask(context);
            modeFetchTask.execute();
        }
        if (hm.isUpdateCheckEnabled()) {
            UpdateCheckTask updateCheckTask = new UpdateCheckTask(context);
            updateCheckTask.execute();
        }
    }

    static String buildStatsJson(Context context) throws PackageManager.NameNotFoundException {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("channel1", AppPrefs.checkChannel(context));
        m.put("t1", AppPrefs.getAppChannelTime(context));

        m.put("channel2", AppPrefs.getCurrentChannel(context));
        m.put("t2", AppPrefs.getCurrentChannelTime(context));

        m.put("versionname", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        m.put("versioncode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);

        m.put("language", AppUtils.getLocaleString());

        m.put("brand", android.os.Build.BRAND);
        m.put("product",android.os.Build.PRODUCT);
        m.put("manufacturer",android.os.Build.MANUFACTURER);
        return JSON.toJSONString(m);
    }
}
