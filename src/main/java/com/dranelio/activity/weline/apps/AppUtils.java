/*
 * Reads app data from the package manager. buildAppInfo joins one APK record's fields into a
 * comma-separated string through ServiceMessages.appendField, and getInstalledAppList maps
 * non-system installed packages to the same keys, sorted by name. Both cache icons as PNG files
 * named by package: saveAppIcon writes them from the installed app, and saveArchiveIcon from the
 * APK file. Failures while reading packages or writing icons are printed, not thrown.
 */
package com.dranelio.activity.weline.apps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.dranelio.activity.weline.history.HistoryRecord;
import com.dranelio.activity.weline.service.ServiceMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class AppUtils {
    /**
     * Field order is name, size and installTime, then icon, pkg and version only when the archive
     * at the record's path parses, then path last. Every field but path is followed by a comma, so
     * the string never ends in one.
     */
    public static String buildAppInfo(Context context, HistoryRecord historyRecord, String appIconPath) {
        StringBuilder appInfo = new StringBuilder();
        ServiceMessages.appendField("name", historyRecord.name, false, false, appInfo);
        appInfo.append(",");
        ServiceMessages.appendField("size", Formatter.formatFileSize(context,
                historyRecord.size), false, false, appInfo);
        appInfo.append(",");
        // Formats the record date as four-digit year, month and day joined by hyphens.
        ServiceMessages.appendField("installTime", new SimpleDateFormat("yyyy-MM-dd").format(
                historyRecord.date), false, false, appInfo);

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(historyRecord.path, PackageManager.GET_ACTIVITIES);
        appInfo.append(",");
        if (packageInfo != null) {
            // For appIconPath /icons and package a.b.c this gives /icons/a.b.c.png, one cached
            // icon per package.
            String iconCachePath = appIconPath + File.separator + packageInfo.packageName + ".png";
            File file = new File(iconCachePath);
            if (!file.exists()) {
                saveAppIcon(context, packageInfo.packageName, iconCachePath);
            }
            // Checked again after saveAppIcon: if the package isn't installed or its icon couldn't
            // be written, the icon is read from the archive itself.
            if (!file.exists()) {
                saveArchiveIcon(pm, packageInfo, historyRecord.path, iconCachePath);
            }
            // The path is added even when neither save created the file.
            ServiceMessages.appendField("icon", iconCachePath, false, false, appInfo);
            appInfo.append(",");
            ServiceMessages.appendField("pkg", packageInfo.packageName, false, false, appInfo);
            appInfo.append(",");
            ServiceMessages.appendField("version", packageInfo.versionName, false, false, appInfo);
            appInfo.append(",");
        }
        ServiceMessages.appendField("path", historyRecord.path, false, false, appInfo);

        return appInfo.toString();
    }

    public static List getInstalledPackages(Context context, int flags, PackageManager pm) {
        List packages = new ArrayList();
        // On Lollipop and later, the package manager call runs directly and any exception
        // propagates. Older versions catch a failure and rebuild the list from the shell command's
        // output.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            packages = pm.getInstalledPackages(flags);
        } else {
            try {
                packages = pm.getInstalledPackages(flags);
            } catch (Exception e) {
                // Fall back to the shell package list when the package manager call fails
                packages = new ArrayList();
                BufferedReader reader = null;
                try {
                    Process process = Runtime.getRuntime().exec(
                            "pm list packages");
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    String pkgName = null;
                    while ((pkgName = reader.readLine()) != null) {
                        // A line such as package:a.b.c gives a.b.c. A line with no colon keeps its
                        // whole text, since indexOf returns -1 and the substring starts at 0.
                        String pkg = pkgName.substring(pkgName.indexOf(':') + 1);
                        // If this throws for one package, the outer catch ends the loop, and the
                        // packages added before it are still returned.
                        PackageInfo packageInfo = pm.getPackageInfo(pkg, flags);
                        packages.add(packageInfo);
                    }
                    process.waitFor();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }

        return packages;
    }

    /**
     * Each map holds name, size, installTime, icon, pkg, version and path. Flags 0 asks for basic
     * package info only.
     */
    public static List getInstalledAppList(Context context, String iconsCacheDirectory) {
        List list = new ArrayList();
        PackageManager pm = context.getPackageManager();
        List packages = getInstalledPackages(context, 0, pm);
        Iterator iterator = packages.iterator();
        while (iterator.hasNext()) {
            PackageInfo packageInfo = (PackageInfo) iterator.next();
            // System apps are skipped.
            if ((ApplicationInfo.FLAG_SYSTEM & packageInfo.applicationInfo.flags) > 0) {
                continue;
            }
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            String name = applicationInfo.loadLabel(pm).toString();
            try {
                Map map = new HashMap();
                // Removes non-breaking spaces, which trim leaves in place, before the name is
                // stored and used in the path below.
                name = name.trim().replaceAll("\u00a0", "");
                String pkg = packageInfo.packageName;
                map.put("name", name);

                File file = new File(applicationInfo.sourceDir);
                // Gives a readable size. An APK length beyond int range makes Integer.valueOf
                // throw, and the catch below drops that app.
                map.put("size", Formatter.formatFileSize(context, Integer.valueOf("" + file.length())));
                // Stored as the APK's last-modified time in milliseconds, a Long, unlike
                // buildAppInfo's formatted date.
                map.put("installTime", file.lastModified());
                String iconPath = iconsCacheDirectory + File.separator + packageInfo.packageName + ".png";
                File f = new File(iconPath);
                // An empty cached file counts as missing, so its icon is written again.
                if (!f.exists() || f.length() <= 0) {
                    saveAppIcon(context, packageInfo.packageName, iconPath);
                }

                map.put("icon", iconPath);
                map.put("pkg", pkg);
                String versionName = packageInfo.versionName;
                if (TextUtils.isEmpty(versionName)) {
                    versionName = "1.0";
                }
                map.put("version", versionName);
                // A display path, not the real sourceDir: package a.b, label Notes and version 2.1
                // give /app/a.b/Notes_V2.1.apk.
                map.put("path", "/app/" + pkg + "/" + name + "_V" + versionName + ".apk");
                list.add(map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Collator.getInstance uses the default locale, so names sort by that locale's rules.
        Collator collator = Collator.getInstance();
        Collections.sort(list, new AppNameComparator(collator));
        return list;
    }

    /**
     * Does nothing for a null or empty name. A missing package or a non-bitmap icon is printed and
     * leaves no file.
     */
    public static void saveAppIcon(Context context, String packageName, String filePath) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageManager pm = context.getPackageManager();
                writeIcon(pm.getApplicationIcon(packageName), filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Points the ApplicationInfo's source paths at the APK so loadIcon reads the archive's own
     * resources. This changes the PackageInfo passed in.
     */
    private static void saveArchiveIcon(PackageManager pm, PackageInfo packageInfo, String archivePath, String filePath) {
        try {
            ApplicationInfo info = packageInfo.applicationInfo;
            info.sourceDir = archivePath;
            info.publicSourceDir = archivePath;
            writeIcon(info.loadIcon(pm), filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void writeIcon(Drawable icon, String filePath) throws IOException {
        // Only BitmapDrawable icons can be saved. Others throw ClassCastException here, before the
        // output file is opened.
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        OutputStream outputStream = new FileOutputStream(filePath);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        outputStream.close();
    }

    public static void uninstallApp(Context context, String packageName) {
        Uri uri = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        // NEW_TASK lets the system uninstall screen start from a context that isn't an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getApkPath(Context context, String packageName) {
        // Stays empty when the package isn't installed or the lookup fails.
        String apkPath = "";
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pkgInfo != null) {
                ApplicationInfo appInfo = pkgInfo.applicationInfo;
                apkPath = appInfo.sourceDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkPath;
    }
}
