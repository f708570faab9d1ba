/*
 * Adds coloured overlays behind a translucent status bar and navigation bar on KitKat and later.
 * The constructor reads whether the theme or the window flags ask for translucent bars. It asks
 * SystemBarConfig for bar sizes and placement, and adds plain Views to the decor view as tints,
 * hidden at first. setStatusBarTintEnabled shows or hides the status tint and setStatusBarResource
 * sets its background; both do nothing unless the status bar is translucent. Nothing in this class
 * makes the navigation tint visible.
 */
package com.dranelio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class SystemBarTintManager {
    /**
     * Value of the qemu.hw.mainkeys property; null below KitKat or when reflection fails.
     */
    static String emulatorMainKeys = null;
    private final SystemBarConfig config;
    private View navBarTint;
    private View statusBarTint;
    private boolean translucentNavigation;
    private boolean translucentStatus;
    private boolean tintVisible;

    static {

        // Read the qemu.hw.mainkeys system property through reflection.
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            // SystemProperties is a hidden platform class, so its get(String) is found by
            // reflection. Catching Throwable keeps any failure from breaking class loading.
            try {
                Method getSystemProperty = Class.forName(
                        "android.os.SystemProperties").getDeclaredMethod("get", String.class);
                getSystemProperty.setAccessible(true);
                emulatorMainKeys = (String) getSystemProperty.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                emulatorMainKeys = null;
            }
        }

    }

    @TargetApi(19)
    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            // Theme attributes are read first; the window flags checked after can only turn
            // translucency on, never off.
            TypedArray a = activity.obtainStyledAttributes(
                    new int[]{android.R.attr.windowTranslucentStatus,
                            android.R.attr.windowTranslucentNavigation});
            try {
                this.translucentStatus = a.getBoolean(0, false);
                this.translucentNavigation = a.getBoolean(1, false);
            } finally {
                // recycle sits in finally so the TypedArray is returned even if a read throws.
                a.recycle();
            }
            LayoutParams winParams = win.getAttributes();
            if ((winParams.flags & LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                this.translucentStatus = true;
            }
            if ((winParams.flags & LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
                this.translucentNavigation = true;
            }
        }
        // SystemBarConfig gets the flags before navigation translucency is forced off below.
        this.config = new SystemBarConfig(activity, this.translucentStatus, this.translucentNavigation);

        // Without a navigation bar no nav tint is added, and the status tint keeps its full width.
        if (!this.config.hasNavBar()) {
            this.translucentNavigation = false;
        }
        // Below KitKat both flags stay false, so no tint views exist and the setters below do
        // nothing.
        if (this.translucentStatus) {
            addStatusTint(activity, decorViewGroup);
        }

        if (this.translucentNavigation) {
            addNavTint(activity, decorViewGroup);
        }
    }

    private void addStatusTint(Context context, ViewGroup decorViewGroup) {
        this.statusBarTint = new View(context);
        // Width -1 is MATCH_PARENT; the height is the status bar's.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, this.config.getStatusBarHeight());
        params.gravity = 48;
        // When the navigation bar is translucent and on the side, the right margin keeps the
        // status tint from covering it.
        if (this.translucentNavigation && !this.config.isNavigationAtBottom()) {
            params.rightMargin = this.config.getNavBarWidth();
        }
        this.statusBarTint.setLayoutParams(params);
        // setStatusBarResource replaces this starting colour.
        this.statusBarTint.setBackgroundColor(-1728053248);
        // Starts hidden; setStatusBarTintEnabled(true) shows it.
        this.statusBarTint.setVisibility(View.GONE);
        decorViewGroup.addView(this.statusBarTint);
    }

    private void addNavTint(Context context, ViewGroup decorViewGroup) {
        FrameLayout.LayoutParams params;
        this.navBarTint = new View(context);
        // A bottom bar gets a full-width tint as tall as the bar; a side bar gets a full-height
        // tint as wide as the bar.
        if (this.config.isNavigationAtBottom()) {
            params = new FrameLayout.LayoutParams(-1, this.config.getNavBarHeight());
            params.gravity = 80;
        } else {
            params = new FrameLayout.LayoutParams(this.config.getNavBarWidth(), -1);
            params.gravity = 5;
        }
        this.navBarTint.setLayoutParams(params);
        this.navBarTint.setBackgroundColor(-1728053248);
        this.navBarTint.setVisibility(View.GONE);
        decorViewGroup.addView(this.navBarTint);
    }

    public void setStatusBarResource(int resId) {
        // statusBarTint exists only when translucentStatus is true, so this check also avoids a
        // null view.
        if (this.translucentStatus) {
            this.statusBarTint.setBackgroundResource(resId);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // tintVisible is kept even when there is no tint view; 0 and 8 are the values of
        // View.VISIBLE and View.GONE.
        this.tintVisible = enabled;
        if (this.translucentStatus) {
            this.statusBarTint.setVisibility(enabled ? 0 : 8);
        }
    }
}
