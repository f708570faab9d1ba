package com.dranelio;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Sizes of the system bars for SystemBarTintManager, read from the platform's dimensions. A
 * "qemu.hw.mainkeys" value of "1" means hardware keys and no navigation bar, "0" forces one.
 */
class SystemBarConfig {
    private final int statusBarHeight;
    private final boolean hasNavigationBar;
    private final int navigationBarHeight;
    private final int navigationBarWidth;
    private final boolean inPortrait;
    private final float smallestWidthDp;

    SystemBarConfig(Activity activity, boolean translucentStatus, boolean translucentNavigation) {
        Resources res = activity.getResources();
        this.inPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        this.smallestWidthDp = res.getConfiguration().smallestScreenWidthDp;
        this.statusBarHeight = getDimension(res, "status_bar_height");
        this.hasNavigationBar = hasNavBar(res);
        this.navigationBarHeight = hasNavigationBar
                ? getDimension(res, inPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
        this.navigationBarWidth = hasNavigationBar ? getDimension(res, "navigation_bar_width") : 0;
    }

    private static int getDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static boolean hasNavBar(Resources res) {
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id == 0) {
            return false;
        }
        boolean hasNav = res.getBoolean(id);
        if ("1".equals(SystemBarTintManager.emulatorMainKeys)) {
            hasNav = false;
        } else if ("0".equals(SystemBarTintManager.emulatorMainKeys)) {
            hasNav = true;
        }
        return hasNav;
    }

    boolean hasNavBar() {
        return hasNavigationBar;
    }

    int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * Phones in landscape (smallest width under 600dp) put the bar at the side.
     */
    boolean isNavigationAtBottom() {
        return smallestWidthDp >= 600 || inPortrait;
    }

    int getNavBarHeight() {
        return navigationBarHeight;
    }

    int getNavBarWidth() {
        return navigationBarWidth;
    }
}
