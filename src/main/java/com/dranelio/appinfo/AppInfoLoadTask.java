/*
 * Runs the background import on its own thread. It reads the hand-off file, parses it into rows
 * and passes them to the loader for insertion. When the file is missing, unreadable or empty, or
 * parsing yields null, it stores an empty package list instead.
 */
package com.dranelio.appinfo;

import android.text.TextUtils;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;

class AppInfoLoadTask implements Runnable
{
    final AppInfoLoader loader;

    AppInfoLoadTask(AppInfoLoader paramAppInfoLoader)
    {
      this.loader = paramAppInfoLoader;
    }

    public void run()
    {
      // readInfoFile returns null when the file does not exist and "" after a read error, so
      // isEmpty covers both cases.
      String str = loader.readInfoFile();
      if (TextUtils.isEmpty(str))
      {
        AppPrefs.setHeziPkgname(loader.context, "");
        return;
      }
      Logger.info("load_info", "all loaded info string is " + str);
      String[][] infoRows = loader.parseInfoString(str);
      if (infoRows == null)
      {
        AppPrefs.setHeziPkgname(loader.context, "");
        return;
      }
      Logger.info("load_info", "all loaded info is " + infoRows.length);
      loader.insertLoadedInfo(infoRows);
    }
}
