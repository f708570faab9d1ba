/*
 * Holds one installed app's details for a single history row. Fields start as "-1", empty or zero,
 * and AppInfoLoader overwrites them from the package manager and the parsed row.
 */
package com.dranelio.appinfo;

class AppInfo
{
    final AppInfoLoader owner;
    public long apkSize;
    public String extraData;
    public String loadKey;
    public String packageName;
    public String sourcePath;
    public int versionCode;
    public String versionName;

    AppInfo(AppInfoLoader paramAppInfoLoader)
    {
      this.owner = paramAppInfoLoader;
      this.loadKey = "-1";
      this.packageName = "-1";
      this.sourcePath = "-1";
      this.apkSize = 0L;
      this.versionCode = 0;
      this.versionName = "";
      this.extraData = "";
    }
}
