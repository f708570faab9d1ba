// Stand-in for the Parbat ad SDK's ad item (the stand-in API never makes one).
package com.parbat.entity;

public class AdData {
    private String packageName;
    private String title;
    private String iconUrl;

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The icon at a size index; this stand-in keeps one icon for every size. */
    public String getIconUrl(int size) {
        return iconUrl;
    }
}
