/*
 * Imports app entries listed in a hand-off file into the local "history" table. startLoading runs
 * AppInfoLoadTask on a new thread. That task calls readInfoFile, then parseInfoString, then
 * insertLoadedInfo. Each parsed row names a package, a load key and extra data. Only packages the
 * package manager can resolve become rows. The comma-joined names of the packages inserted are
 * then saved with AppPrefs.
 */
package com.dranelio.appinfo;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.dranelio.provider.HistoryManager;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;

public class AppInfoLoader
{
    Context context;
    PackageManager packageManager;

    public AppInfoLoader(Context paramContext)
    {
      this.context = paramContext;
      this.packageManager = this.context.getPackageManager();
    }

    /**
     * Returns null when the package has no ApplicationInfo. The APK size is the length of the file
     * at sourceDir, and it is left at 0 when sourceDir is empty. versionName is copied as given
     * and may be null.
     */
    private AppInfo buildAppInfo(PackageInfo paramPackageInfo, String loadKey, String extraData)
    {
      AppInfo localAppInfo = null;
      ApplicationInfo localApplicationInfo = paramPackageInfo.applicationInfo;
      if (localApplicationInfo == null)
        return localAppInfo;
      localAppInfo = new AppInfo(this);
      localAppInfo.packageName = localApplicationInfo.packageName;
      localAppInfo.loadKey = loadKey;
      localAppInfo.sourcePath = localApplicationInfo.sourceDir;
      localAppInfo.versionCode = paramPackageInfo.versionCode;
      localAppInfo.versionName = paramPackageInfo.versionName;
      if (TextUtils.isEmpty(localApplicationInfo.sourceDir))
        localAppInfo.apkSize = 0L;
      else
      {
        File localFile = new File(localApplicationInfo.sourceDir);
        localAppInfo.apkSize = localFile.length();
      }
      localAppInfo.extraData = extraData;
      return localAppInfo;
    }

    /**
     * Skips rows that are null or do not have exactly three fields, and packages that are not
     * installed. All inserts share one transaction, which is committed even when no row was
     * inserted. Returns early without touching the stored package list when there are no rows or
     * no database.
     */
    void insertLoadedInfo(String[][] infoRows)
    {
      if (infoRows.length == 0)
        return;
      SQLiteDatabase localSQLiteDatabase = HistoryManager.getInstance().getDatabase(this.context.getApplicationContext(), true);
      if (localSQLiteDatabase == null)
        return;
      localSQLiteDatabase.beginTransaction();
      String loadedPackages = "";
      for (int i = 0; i < infoRows.length; i++)
      {
        String[] row = infoRows[i];
        // Each row is: package name, load key, extra data
        if ((row == null) || (row.length != 3))
          continue;
        String rowPackageName = row[0];
        String rowLoadKey = row[1];
        String rowExtraData = row[2];
        AppInfo localAppInfo;
        try
        {
          // Flag 0 requests only basic package info. An unknown package raises
          // NameNotFoundException, and that row is skipped.
          PackageInfo localPackageInfo = this.packageManager.getPackageInfo(rowPackageName, 0);
          localAppInfo = buildAppInfo(localPackageInfo, rowLoadKey, rowExtraData);
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
          localNameNotFoundException.printStackTrace();
          localAppInfo = null;
        }
        if (localAppInfo != null)
        {
          Logger.info("load_info", "all loaded info is " + rowLoadKey);
          long now = System.currentTimeMillis();
          ContentValues localContentValues = new ContentValues();
          // The path and file name are stored Base64-encoded through AppUtils. The version column
          // combines code and package name, for example "(12){com.example.app}".
          localContentValues.put("p2_t1", AppUtils.encodeBase64(localAppInfo.sourcePath));
          localContentValues.put("t1_t2", AppUtils.encodeBase64(localAppInfo.loadKey + ".apk"));
          localContentValues.put("c1_g4", "app");
          localContentValues.put("v2_c1", "(" + localAppInfo.versionCode + "){" + localAppInfo.packageName + "}");
          // Both size columns get the same APK length, and both time columns get the same current
          // time.
          localContentValues.put("c1_s4", Long.valueOf(localAppInfo.apkSize));
          localContentValues.put("t1_s1", Long.valueOf(localAppInfo.apkSize));
          localContentValues.put("d1_c2", Long.valueOf(now));
          localContentValues.put("d3_m2", Long.valueOf(now));
          localContentValues.put("d1_id3", "hezi2223365488544");
          localContentValues.put("m2_a4", "");
          localContentValues.put("d3", Integer.valueOf(0));
          localContentValues.put("n4_t1", Integer.valueOf(0));
          localContentValues.put("n3_a4", AppUtils.encodeBase64("hezi"));
          localContentValues.put("s3_t2", Integer.valueOf(2));
          localContentValues.put("t3_c2", "");
          localContentValues.put("d1_l8", Integer.valueOf(0));
          localContentValues.put("s1_pn2", "hezi");
          localContentValues.put("r2_pn5", this.context.getPackageName());
          localContentValues.put("data1", localAppInfo.extraData);
          localSQLiteDatabase.insert("history", null, localContentValues);
          // Each insert adds a leading comma. For example, rows "a,k1,x;b,k2,y" with both packages
          // installed give ",a,b".
          loadedPackages = loadedPackages + "," + rowPackageName;
        }
      }
      // The transaction is committed and ended only while the database is still open.
      if (localSQLiteDatabase != null)
      {
        boolean bool = localSQLiteDatabase.isOpen();
        if (bool)
        {
          localSQLiteDatabase.setTransactionSuccessful();
          localSQLiteDatabase.endTransaction();
        }
      }
      AppPrefs.setHeziPkgname(this.context, loadedPackages);
    }

    /**
     * Splits entries on ";" and fields on ","; the limit of -1 keeps trailing empty fields, so
     * "pkg,key," still has three fields. Each row is replaced by its split result, so its length
     * may differ from 3, and insertLoadedInfo filters on that length.
     */
    String[][] parseInfoString(String paramString)
    {
      // String.split drops trailing empty entries, so "a,b,c;" yields one entry.
      String[] entries = paramString.split(";");
      int i = entries.length;
      String[][] rows = (String[][])Array.newInstance(String.class, new int[] { i, 3 });
      for (int j = 0; j < entries.length; ++j)
      {
        String[] fields = entries[j].split(",", -1);
        rows[j] = fields;
      }
      return rows;
    }

    // Reads the hand-off file from external storage and deletes it afterwards.
    final String readInfoFile()
    {
      String str = null;
      // The file is read from the root of external storage.
      File localFile = new File(Environment.getExternalStorageDirectory(), "box2Dranelio");
      if (localFile.exists() == false)
        return str;
      FileReader localFileReader = null;
      try
      {
        localFileReader = new FileReader(localFile);
        char[] arrayOfChar = new char[1024];
        StringBuilder localStringBuilder = new StringBuilder("");
        int i;
        // Reads in 1024-char chunks until read returns -1 at end of file.
        while ((i = localFileReader.read(arrayOfChar, 0, arrayOfChar.length)) != -1)
        {
          localStringBuilder.append(arrayOfChar, 0, i);
        }
        str = localStringBuilder.toString();
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        // A read error yields "", which the load task treats like a missing file.
        str = "";
      }
      finally
      {
        if (localFileReader != null)
        {
          try
          {
            localFileReader.close();
          }
          catch (IOException closeException)
          {
            closeException.printStackTrace();
          }
        }
        // The delete runs in finally, so the file is removed after every attempt to read it,
        // successful or not.
        localFile.delete();
      }
      return str;
    }

    /**
     * Returns at once, and the load finishes later on a separate thread.
     */
    public void startLoading()
    {
      new Thread(new AppInfoLoadTask(this)).start();
    }
}
