/*
 * Plain holder for one catalog entry, filled from server JSON and read by the adapters and click
 * listeners.
 */
package com.dranelio.activity.ranking;

public class AppInfo {

    String name;
    String category;
    String link;
    String iconPath;
    String apkPath;
    long size;
    String note;

    String appCode;

    String packageName; //package name
    /**
     * Values 1 to 4 pick the row layout in RecommendAdapter, and 4 also makes a tap launch the
     * app.
     */
    public int downloadState;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

}
