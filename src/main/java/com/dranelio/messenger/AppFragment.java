/*
 * Shows the installed apps as a selectable grid and mixes ad, cached and shuffle tiles into the
 * head of the same list. The items list is shared by everything here: AppLoadThread fills it, the
 * package events, the ad callbacks and the cached JSON insert into it, and AppGridAdapter renders
 * it. Each change to it is followed by message 3 to the handler. Tiles are told apart by flags, by
 * version markers -100 and -101, and by appLabel equal to resName for the shuffle tile. Clicks
 * select installed apps, open ads or reshuffle them, and long clicks open an action dialog for
 * share, open, uninstall or connect.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.parbat.entity.AdData;
import com.dorlelor.adsdk.click.AppAd;
import com.plattysoft.leonids.ParticleSystem;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.activity.weline.views.ProgressWheel;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.download.DownloadManager;
import com.dranelio.messenger.model.AppPayload;
import com.dranelio.messenger.sticky.view.StickyGridHeadersGridView;
import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.messenger.view.AppsIconLoader;
import com.dranelio.statistics.EventTracker;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the grid's click and long-click listener, registered in initViews.
 */
public class AppFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private View rootView;
    public StickyGridHeadersGridView gridView;
    AppGridAdapter adapter;
    /**
     * Backing list handed to the adapter in setupAdapter, so changes made here show up once the
     * adapter is notified.
     */
    ArrayList items = new ArrayList();
    Context context;
    private TextView messageText;
    ImageView adImage;
    private ProgressWheel progressWheel;
    private LinearLayout listLayout, loadingLayout;
    AppsIconLoader iconLoader;
    /**
     * Receives the loader thread's results and the message 3 sent after each list change.
     */
    private Handler handler = new AppFragmentHandler(AppFragment.this);
    PackageManager packageManager;
    private AppLoadThread loaderThread;
    /**
     * Every ad entry converted so far, added to across calls and never cleared;
     * rotateShuffledItems and the -101 tile both pick from it.
     */
    private ArrayList adItems = new ArrayList();
    /**
     * Value of AppPrefs.isShowSystemApp when the list was last built; onResume reloads when it
     * differs.
     */
    boolean cachedMode;
    /**
     * Filled once by loadCachedItems, and its non-empty size keeps later calls from inserting the
     * entries again.
     */
    List cachedItems = new ArrayList();
    /**
     * Thumbnails of the views marked by markViewSelected; each new share clears it first, so it
     * holds at most one entry.
     */
    List selectedViews = new ArrayList();
    /**
     * Single flags 3 entry created lazily in onPackageChanged and moved back to the end of items
     * after each install.
     */
    AppPayload placeholderItem;
    /**
     * Static label for ad events; onCreate rewrites it with the display mode appended, so it
     * changes for all instances.
     */
    public static String impressionMode = "Impression Mode";
    ConnectMainActivity mainActivity;
    /**
     * Compared with AppPrefs.SENSITIVITY_* to decide whether the more or shuffle tile is added and
     * how many slots rotate.
     */
    int displayMode = 2;
    String shuffleLabel;

    /**
     * Pool of particle drawables that randomIconId picks from for the click and showcase effects.
     */
    int[] iconResIds = {
            R.drawable.app_particle_01,
            R.drawable.app_particle_11,
            R.drawable.app_particle_12,
            R.drawable.app_particle_13,
            R.drawable.app_particle_14,
            R.drawable.app_particle_15,
            R.drawable.app_particle_16,
            R.drawable.app_particle_17,
            R.drawable.app_particle_18,
            R.drawable.app_particle_02,
            R.drawable.app_particle_03,
            R.drawable.app_particle_04,
            R.drawable.app_particle_05,
            R.drawable.app_particle_06,
            R.drawable.app_particle_07,
            R.drawable.app_particle_08,
            R.drawable.app_particle_09,
            R.drawable.app_particle_10,
            R.drawable.app_particle_00,
    };

    NativeExpressAdView adView;

    /**
     * Returns null when the package has no launch intent, when that lookup throws, when it is one
     * of the three excluded package names, or when it has no applicationInfo. Otherwise it builds
     * an entry whose size and modified time come from the APK file at sourceDir, and source is
     * stored as flags.
     */
    final AppPayload createAppItem(PackageManager pm,
                                   PackageInfo packageInfo, int source) {
        AppPayload appItem = null;
        ApplicationInfo info = packageInfo.applicationInfo;
        if (info != null) {
            try {
                if (pm.getLaunchIntentForPackage(info.packageName) == null) {
                    return appItem;
                }
            } catch (Exception e) {
                return appItem;
            }
            String pkgName = info.packageName;
            Logger.info("app_share", "Pkgname is " + pkgName);
            if ("com.dewmobile.kuaiya.play".equals(pkgName)
                    || "com.lenovo.anyshare".equals(pkgName)
                    || "com.dewmobile.kuaiya".equals(pkgName)) {
                return appItem;
            }
            appItem = new AppPayload();
            appItem.packageName = pkgName;
            appItem.resName = info.loadLabel(pm).toString();
            appItem.filePath = info.sourceDir;
            appItem.version = packageInfo.versionCode;
            appItem.versionName = packageInfo.versionName;
            // A File on an empty path has no modified time, so this gives 0, which matches the
            // size set below.
            appItem.modifiedTime = new File(appItem.filePath).lastModified();
            if (TextUtils.isEmpty(info.sourceDir)) {
                appItem.fileSize = 0;
            } else {
                appItem.fileSize = new File(info.sourceDir).length();
            }
            appItem.flags = source;
            return appItem;
        }
        return null;
    }

    /**
     * Returns the live list itself, so changes made by a caller show up here.
     */
    public List getSelectedViews() {
        return selectedViews;
    }

    /**
     * Shares one entry by storing its JSON description in DranelioMainFragment.lastPath and asking
     * the activity to open its hotspot.
     */
    void shareAppAt(int index) {
        if (selectedViews.size() > 0) {
            selectedViews.clear();
        }
        JSONArray jsonInfos = new JSONArray();
        List items = this.items;
        // Size minus index above zero means index is below size, e.g. 5 items and index 4 gives 1
        // and passes, while index 5 gives 0 and stops.
        if (items.size() - index > 0) {

            AppPayload selectedItem = (AppPayload) items
                    .get(index);
            try {
                appendShareJson(selectedItem, jsonInfos);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                selectedItem.selected = false;
            }
            // appendShareJson adds nothing when the APK file is missing, so the array stays empty
            // and no hotspot is opened.
            if (jsonInfos.length() != 0) {
                DranelioMainFragment.lastPath = jsonInfos.toString();
                ((ConnectMainActivity) getActivity()).openHotspot();
                Logger.error("app_share", "--jsonInfos="
                        + DranelioMainFragment.lastPath);
            }
        }
    }

    /**
     * The tag must be an AppViewHolder, as set for grid items; any other view is ignored.
     */
    private void markViewSelected(View itemView) {
        if (itemView != null) {
            Object tag = itemView.getTag();
            if (tag != null && tag instanceof AppViewHolder) {
                AppViewHolder holder = (AppViewHolder) tag;
                selectedViews.add(holder.thumb);
                // The check mark is hidden as soon as the thumb is taken for the share.
                holder.checkMark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 生成json对象
     */
    void shareItemWithView(View itemView, int position) {
        // Unlike shareAppAt, this uses the entry's own addToArray JSON and passes the result to
        // sendMessage instead of the hotspot path.
        JSONArray jsonInfos = new JSONArray();
        List items = this.items;
        if (items.size() - position > 0) {

            AppPayload selectedItem = (AppPayload) items
                    .get(position);
            Logger.info("app_share", "index = " + position);
            selectedItem.addToArray(context, jsonInfos);
            if (jsonInfos.length() != 0) {
                // The old selection is replaced only when there is something to send, so a failed
                // build leaves it as it was.
                if (selectedViews.size() > 0) {
                    selectedViews.clear();
                }
                markViewSelected(itemView);
                sendMessage(jsonInfos.toString());
            }
        }
    }

    /**
     * Appends one folder object of the form {"category":"app","items":[{name,size,icon,url}]},
     * where size is a human-readable string from Formatter and url is the encoded APK path.
     */
    private void appendShareJson(AppPayload selectedItem,
                                 JSONArray jsonInfos) throws JSONException {
        final File file = new File(selectedItem.filePath);
        if (!file.exists()) {
            // The toast is posted to the UI thread because this may run off it, and returning here
            // leaves jsonInfos unchanged.
            getActivity().runOnUiThread(new ShowToastRunnable(this, selectedItem));
            return;
        }
        JSONObject objFolder = new JSONObject();
        objFolder.put("category", "app");
        JSONArray listItems = new JSONArray();
        JSONObject fileObj = new JSONObject();
        fileObj.put("name", selectedItem.resName);
        fileObj.put("size", Formatter.formatFileSize(context, selectedItem.fileSize));
        fileObj.put("icon", "/waiter/downloadAppIcon?ic=" + selectedItem.packageName);
        fileObj.put("url", AppUtils.encodeUrl(selectedItem.filePath));
        listItems.put(fileObj);
        objFolder.put("items", listItems);
        jsonInfos.put(objFolder);
    }

    /**
     * Converts each AdData into an ad tile with flags 2 and inserts at most four head tiles at the
     * front of items.
     */
    void addAdItems(List itemList) {
        List ads = itemList;
        for (int i = 0; i < ads.size(); i++) {
            AppPayload item = new AppPayload();
            item.packageName = ((AdData) ads.get(i)).getPackageName();
            item.resName = ((AdData) ads.get(i)).getTitle();
            item.filePath = "";
            item.version = 0;
            item.versionName = "";
            item.fileSize = 0;
            // This overwrites the empty versionName set above, so versionName carries the icon URL
            // for ad tiles.
            item.versionName = ((AdData) ads.get(i)).getIconUrl();
            item.adData = (AdData) ads.get(i);
            item.flags = 2;
            adItems.add(item);
        }
        ArrayList mixedItems = new ArrayList();
        // In HIGH mode, 5 ads give ad0, ad1, ad2 and then the more tile reaches size 4 and stops
        // the loop. In other modes the fourth ad fills slot 3. With only 2 ads both are added and
        // no more tile appears.
        for (int j = 0; j < adItems.size(); j++) {
            mixedItems.add(adItems.get(j));
            if (mixedItems.size() == 3) {
                if (displayMode == AppPrefs.SENSITIVITY_HIGH) {
                    AppPayload moreItem = new AppPayload();
                    moreItem.flags = 2;
                    moreItem.resName = getString(R.string.more_apps);
                    moreItem.versionName = moreItem.resName;
                    // version -101 marks the "more" tile, and a click on it opens a random
                    // entry from adItems.
                    moreItem.version = -101;
                    mixedItems.add(moreItem);
                }
            }
            if (mixedItems.size() == 4) {
                break;
            }
        }
        items.addAll(0, mixedItems);
        handler.sendEmptyMessage(3);
    }

    /**
     * Shows either the loading panel with a spinning wheel or the grid, never both at once.
     */
    void showLoading(boolean isLoading) {
        if (isLoading) {
            listLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            progressWheel.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.wait_loading_rotate));
        } else {
            loadingLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            progressWheel.clearAnimation();
        }
    }

    /**
     * Hands the package: URI to the system uninstall screen, and a toast reports a device with no
     * activity to handle it.
     */
    void uninstallApp(String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        try {
            startActivity(uninstallIntent);
        } catch (ActivityNotFoundException e) {
            Logger.error("app_share", "uninstall app failure " + e);
            Toast.makeText(context,
                    R.string.uninstall_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collator compares names by locale rules rather than by raw char codes; NameComparator
     * receives it to do the actual ordering.
     */
    void sortByName(List temp) {
        final Collator collator = Collator.getInstance();
        Collections.sort(temp, new NameComparator(AppFragment.this, collator));
    }

    /**
     * Parses cached JSON objects with name, size, icon_path and apk_path into flags 2 tiles, takes
     * at most four, and puts them at the head of items.
     */
    final synchronized void loadCachedItems(String data) {

        // Synchronized together with this guard, so a second call never inserts the same cached
        // tiles twice.
        if (cachedItems.size() > 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AppPayload appItem = new AppPayload();
                appItem.packageName = "";
                appItem.resName = item.getString("name");
                appItem.filePath = "";
                appItem.version = 0;
                appItem.versionName = "";
                appItem.fileSize = item.getLong("size");
                // Icon path goes into versionName and APK path into appLabel, which onItemClick
                // later uses as the download source.
                appItem.versionName = item.getString("icon_path");
                appItem.appLabel = item.getString("apk_path");
                appItem.flags = 2;
                cachedItems.add(appItem);
                if (cachedItems.size() == 4) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error("app_share", "json is bad");
        }
        items.addAll(0, cachedItems);
        handler.sendEmptyMessage(3);
    }

    /**
     * Loads the native ad only on a connected Wi-Fi network; otherwise the ad view is destroyed
     * and both it and adImage are hidden.
     */
    private void loadAd() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi != null && mWifi.isConnected()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("16BC108A74FFA12895A272BFEDA559FC")
                    .build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
            adImage.setVisibility(View.VISIBLE);
        } else {
            adView.destroy();
            adView.setVisibility(View.GONE);
            adImage.setVisibility(View.GONE);
            adView.removeAllViews();
        }
    }

    /**
     * The first call creates the adapter and registers it as scroll and recycler listener. Later
     * calls only clear the selection, redraw and report a zero count.
     */
    final void setupAdapter() {
        Logger.info("app_share", "@setAdapter ");
        if (adapter == null) {
            adapter = new AppGridAdapter(AppFragment.this, items, gridView);
            gridView.setAdapter(adapter);
            gridView.setOnScrollListener(adapter);
            gridView.setRecyclerListener(adapter);
        } else {
            adapter.resetSelection();
            adapter.notifyDataSetChanged();
            adapter.setSectionCount(0);
            notifyCountChanged();
        }
    }

    /**
     * Needs rootView to be inflated already, so it is called from onCreate after the inflate.
     */
    private void initViews() {
        listLayout = (LinearLayout) rootView
                .findViewById(R.id.list_layout);
        loadingLayout = (LinearLayout) rootView
                .findViewById(R.id.loading_layout);
        progressWheel = (ProgressWheel) rootView
                .findViewById(R.id.loading_progress);
        messageText = (TextView) rootView
                .findViewById(R.id.loading_message);
        messageText.setText(R.string.apps_loading);
        gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.file_list_detail);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        adImage = (ImageView) rootView.findViewById(R.id.ad_image);
        // Hides the ad panel when the image is tapped.
        adImage.setOnClickListener(new AppPanelCloseListener(AppFragment.this));

        // The grid stays hidden behind the loading panel until showLoading(false) is called.
        showLoading(true);
    }

    /**
     * Page number for rotateShuffledItems; it is read here and not changed by this class.
     */
    int shuffleOffset = 0;
    /**
     * Stops startPingShuffle from registering a listener or logging the start event more than
     * once.
     */
    boolean shuffleRequested = false;

    /**
     * Replaces the first N head slots with a window of adItems, where N is 3 in HIGH and MEDIUM
     * mode and 4 otherwise. It runs only when there are more ads than N.
     */
    void rotateShuffledItems() {
        int numberOfShuffledItems = 4;

        if (displayMode == AppPrefs.SENSITIVITY_HIGH ||
                displayMode == AppPrefs.SENSITIVITY_MEDIUM) {
            numberOfShuffledItems = 3;
        }

        if (adItems.size() > numberOfShuffledItems) {
            for (int i = 0; i < numberOfShuffledItems; ++i) {
                // With shuffleOffset 2, N 3 and 7 ads, the slots get ads 6, 0 and 1, because 8 % 7
                // is 1; the modulo wraps the window.
                int index = (shuffleOffset * numberOfShuffledItems + i) % adItems.size();
                // Remove then add at the same index keeps every later item at its position.
                items.remove(i);
                items.add(i, adItems.get(index));
            }
            // In HIGH mode, slot 3 becomes the "more" tile, which onItemClick recognises by
            // version -101.
            if (displayMode == AppPrefs.SENSITIVITY_HIGH) {
                AppPayload moreItem = new AppPayload();
                moreItem.flags = 2;
                moreItem.resName = getString(R.string.more_apps);
                moreItem.versionName = moreItem.resName;
                moreItem.version = -101;
                items.remove(3);
                items.add(3, moreItem);
            }

            // In MAX mode, N is 4, so the ad just written to slot 3 is overwritten by the shuffle
            // tile. That tile is marked by appLabel == resName, not by a version.
            if (displayMode == AppPrefs.SENSITIVITY_MAX) {
                AppPayload moreItem = new AppPayload();
                moreItem.flags = 2;
                moreItem.resName = getString(R.string.more_apps);

                moreItem.appLabel = moreItem.resName;
                items.remove(3);
                items.add(3, moreItem);
            }
            // Nothing is posted when there are too few ads, because the list is then unchanged.
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Runs once: it logs the start and registers ShuffleAdListener on the activity's adManager
     * when one exists.
     */
    private void startPingShuffle() {
        if (!shuffleRequested) {
            EventTracker.trackAdEvent(getActivity(), AppFragment.impressionMode, "pingstart shuffle click");
            shuffleRequested = true;
            if (mainActivity.adManager != null) {
                mainActivity.adManager.setListener(new ShuffleAdListener(AppFragment.this));
            }
        }
    }

    /**
     * Empties items before the new AppLoadThread starts, so its results are not appended to the
     * old list.
     */
    private void restartLoader() {
        if (items.size() > 0) {
            items.clear();
        }
        loaderThread = new AppLoadThread(AppFragment.this, handler);
        loaderThread.start();
    }

    /**
     * Called when the fragment becomes visible, and restarts icon loading that onHidden paused.
     */
    @Override
    public void loadData() {
        super.loadData();
        if (iconLoader != null) {
            iconLoader.setPaused(false);
        }
        Logger.info("app_share", "------onVisible------");
    }

    @Override
    public void initLoader() {
        restartLoader();
    }

    /**
     * Keeps items in step with installs and uninstalls. Synchronized, like loadCachedItems,
     * because both change items.
     */
    public synchronized void onPackageChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        Logger.info("app_share", "-----action is----------" + intent.getAction());
        // A replaced package keeps its entry, so nothing is done here.
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            String packageName = intent.getDataString();
            // drop the "package:" prefix
            packageName = TextUtils.isEmpty(packageName) ? "" : packageName.substring(8);
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            Logger.info("app_share", "-----packageName----------" + packageName);

            try {
                if (packageManager == null) {
                    return;
                }
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo == null) {
                    return;
                }
                AppPayload packageItem = null;
                // Loops over a copy so that the inserts and removals below do not affect the index
                // scan.
                final List appItems = new ArrayList(items);
                int lastIndex = -1;
                for (int i = 0; i < appItems.size(); ++i) {
                    AppPayload appItem = (AppPayload) appItems.get(i);
                    // Ad tiles with flags 2 can carry the same package name, so only a non-ad
                    // entry counts as the old copy to replace.
                    if (appItem.packageName != null && appItem.packageName.equals(packageInfo.packageName) && !(appItem.flags == 2)) {
                        packageItem = appItem;
                    }
                    // Remembers the last flags 0 entry, so the new app goes right after the apps
                    // made with source 0; with none, it goes to the end.
                    if (appItem.flags == 0) {
                        lastIndex = i;
                    }
                }

                final AppPayload appItem = createAppItem(packageManager, packageInfo, 0);
                if (appItem != null) {
                    if (lastIndex >= 0) {
                        items.add(lastIndex + 1, appItem);
                    } else {
                        items.add(appItem);
                    }
                }
                if (packageItem != null) {
                    // The old entry is removed after the insert, found by identity, so removing it
                    // does not shift lastIndex.
                    items.remove(packageItem);
                }

                if (placeholderItem == null) {
                    placeholderItem = new AppPayload();
                    placeholderItem.packageName = "";
                    placeholderItem.resName = "";
                    placeholderItem.filePath = "";
                    placeholderItem.version = 0;
                    placeholderItem.versionName = "";
                    placeholderItem.modifiedTime = 0;
                    placeholderItem.fileSize = 0;
                    placeholderItem.flags = 3;
                }
                if (items.contains(placeholderItem)) {
                    items.remove(placeholderItem);
                }
                // The placeholder is removed and added again so it always ends up as the last
                // item.
                items.add(placeholderItem);
                handler.sendEmptyMessage(3);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return;
        } else {
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                String packageName = intent.getDataString();
                packageName = TextUtils.isEmpty(packageName) ? "" : packageName.substring(8);
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                Logger.info("app_share", "uninstalled PkgName is " + packageName);
                for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                    AppPayload appItem = (AppPayload) iterator.next();
                    // Only the first matching non-ad entry is removed, and the method returns at
                    // once, so the iterator is never advanced after the list changes.
                    if (appItem.packageName.equals(packageName) && !(appItem.flags == 2)) {
                        items.remove(appItem);
                        handler.sendEmptyMessage(3);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Converts AppAd results into version -100 tiles and puts up to three of them, then the
     * shuffle tile, at the head of items. It does nothing if the activity is gone or finishing.
     */
    public void addPingStartAds(ArrayList ads) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        for (int i = 0; i < ads.size(); i++) {
            AppPayload item = new AppPayload();
            item.packageName = ((AppAd) ads.get(i)).getPackageName();
            item.resName = ((AppAd) ads.get(i)).getTitle();
            item.filePath = "";
            // version -100 marks these entries so onItemClick routes them to their own click
            // handler.
            item.version = -100;
            item.versionName = "";
            item.fileSize = 0;
            // As in addAdItems, versionName ends up holding the icon link.
            item.versionName = ((AppAd) ads.get(i)).getIconLink();
            item.adInfo = (AppAd) ads.get(i);
            item.flags = 2;
            adItems.add(item);
        }
        ArrayList mixedItems = new ArrayList();
        for (int j = 0; j < adItems.size(); j++) {
            mixedItems.add(adItems.get(j));
            // With 3 or more ads, the shuffle tile is always added as the fourth tile, because
            // appLabel equal to resName is what onItemClick checks. With fewer ads, no shuffle
            // tile is added.
            if (mixedItems.size() == 3) {
                AppPayload moreItem = new AppPayload();
                moreItem.flags = 2;
                moreItem.resName = shuffleLabel;
                moreItem.appLabel = moreItem.resName;
                mixedItems.add(moreItem);
            }

            if (mixedItems.size() == 4) {
                break;
            }
        }
        items.addAll(0, mixedItems);
        handler.sendEmptyMessage(3);
    }

    /**
     * Pauses icon loading while the page is not shown; loadData undoes it.
     */
    @Override
    public void onHidden() {
        Logger.info("app_share", "------onHidden------");
        if (iconLoader != null) {
            iconLoader.setPaused(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated here rather than in onCreateView, so one rootView is kept for the
        // fragment's whole life and returned on each onCreateView.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.apps_fragment, (ViewGroup) getActivity().findViewById(
                R.id.drawer_layout), false);
        adView = (NativeExpressAdView) rootView.findViewById(R.id.adView);
        context = getActivity();
        mainActivity = ((ConnectMainActivity) getActivity());
        // Read once here so onResume can detect a change to the system-app setting.
        cachedMode = AppPrefs.isShowSystemApp(getActivity());
        packageManager = getActivity().getPackageManager();
        displayMode = AppPrefs.getAdMode(getActivity());
        // Adds the mode to the event label, for example mode 2 gives "Impression Mode2".
        impressionMode = "Impression Mode" + displayMode;
        EventTracker.trackAdEvent(getActivity(), AppFragment.impressionMode, "");
        shuffleLabel = getString(R.string.more_apps);

        if (iconLoader == null) {
            iconLoader = new AppsIconLoader(context, R.drawable.icon_category_app);
        }
        // The icon loader must exist before this, because both loadData and onHidden use it.
        if (userVisible) {
            loadData();
        } else {
            onHidden();
        }

        // initViews must come before setupAdapter, because the adapter needs gridView.
        initViews();
        setupAdapter();

        if (AppPrefs.isNeedExternalAd(getActivity())) {
            if (displayMode == AppPrefs.SENSITIVITY_MEDIUM) {
                // The particle burst is shown only in MEDIUM mode with external ads on, when the
                // activity allows the showcase, on API 14 or later. It starts at 50 dp by 170 dp
                // and emits for 3000 ms.
                if (mainActivity.canShowShowcase() && Build.VERSION.SDK_INT >= 14) {
                    int dy = AppUtils.dpToPx(getActivity(), 170.0F);
                    int dx = AppUtils.dpToPx(getActivity(), 50.0F);
                    ParticleSystem raincodes = new ParticleSystem(getActivity(), 100, randomIconId(), 1000);
                    raincodes.setScaleRange(0.7f, 1.3f)
                            .setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 180)
                            .setRotationSpeedRange(90f, 180f)
                            .setAcceleration(0.00013f, 90)
                            .setFadeOut(2000, new AccelerateInterpolator())
                            .emit(dx, dy, 100, 3000);
                }
            }
        }
        // Runs after initViews, since adImage is only looked up there.
        loadAd();
    }

    public void loadApps() {
        new AppSelectionTask(AppFragment.this).execute(new Integer[0]);
    }

    /**
     * nextInt(19) gives 0 to 18, and the modulo by the array's length keeps the index in range if
     * the array gets shorter.
     */
    int randomIconId() {
        Random random = new Random();
        final int len = iconResIds.length;
        int val = random.nextInt(19);
        return iconResIds[val % len];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Clears the parent that still holds rootView from an earlier view creation, so the same
        // view can be attached again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeAllViewsInLayout();
        return rootView;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loader thread, then releases the icon loader, then destroys the ad view.
        if (loaderThread != null && !loaderThread.isInterrupted()) {
            loaderThread.interrupt();
        }
        iconLoader.release();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView,
                            int position, long id) {

        // Positions outside items are ignored, so a click that comes in after the list shrinks
        // does nothing.
        if (position >= 0 && position < items.size()) {
            AppPayload appItem = (AppPayload) items.get(position);
            // A tile whose appLabel equals its resName is the shuffle tile built in addPingStartAds
            // and in the SENSITIVITY_MAX branch of rotateShuffledItems. This test must run before
            // the source == 2 test, because that tile also has source 2.
            if (appItem.appLabel.equals(appItem.resName)) {
                if (Build.VERSION.SDK_INT >= 14) {
                    ParticleSystem raincodes = new ParticleSystem(getActivity(), 100, randomIconId(), 800);
                    raincodes.setSpeedRange(0.1f, 0.25f)
                            .oneShot(itemView, 100);
                }
                startPingShuffle();
            } else if (appItem.flags == 2) {
                // Tiles from addPingStartAds load their ad through PingStartAdListener, and only
                // when adInfo is present.
                if (appItem.version == -100) {
                    EventTracker.trackAdEvent(getActivity(), AppFragment.impressionMode,
                            "pingstart click");
                    if (appItem.adInfo != null) {
                        appItem.adInfo.load(getActivity(), new PingStartAdListener(AppFragment.this));
                    }
                } else if (appItem.version == -101) {
                    Random random = new Random();
                    ParticleSystem raincodes = new ParticleSystem(getActivity(), 100, randomIconId(), 800);
                    raincodes.setSpeedRange(0.1f, 0.25f)
                            .oneShot(itemView, 100);
                    mainActivity.parbatApi.clickAd(context, ((AppPayload) adItems.get(random.nextInt(adItems.size()) % adItems.size())).adData);
                    EventTracker.trackAdEvent(getActivity(), AppFragment.impressionMode, "parbat shuffle click");
                } else {
                    if (mainActivity.parbatApi != null) {
                        EventTracker.trackAdEvent(getActivity(), AppFragment.impressionMode, "parbat click");
                        mainActivity.parbatApi.clickAd(context, appItem.adData);
                    } else {
                        // With no ad API available, this falls back to downloading appLabel, which
                        // only entries from loadCachedItems carry.
                        DownloadManager.getInstance().addAppDownload(appItem.resName + ".apk", "000000000000000", appItem.appLabel, appItem.packageName);
                    }
                }

            } else {
                // Installed apps and other non-ad tiles toggle their selection, and the activity
                // gets the new count.
                if (adapter != null) {
                    adapter.toggleItem(position, (AppViewHolder) itemView.getTag());
                }
                notifyCountChanged();
            }
        }

    }

    /**
     * Selects the app if it is not selected yet and opens an action dialog. Returning true stops a
     * normal click from also firing.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View itemView,
                                   int position, long id) {

        if (position >= 0 && position < items.size()) {
            AppPayload appItem = (AppPayload) items.get(position);
            // Ad and shuffle tiles get no dialog; the long press is just consumed.
            if (appItem.flags != 2 && !appItem.appLabel.equals(appItem.resName)) {
                if (adapter != null && !adapter.isSelected(position)) {
                    adapter.toggleItem(position, (AppViewHolder) itemView.getTag());
                    notifyCountChanged();
                }
            } else {
                return true;
            }

            // This app's own entry gets only a share action.
            if (((AppPayload) items.get(position)).packageName
                    .equals(getActivity().getPackageName())) {
                new AndouDialog(getActivity())
                        .addText(((AppPayload) items.get(position)).resName)
                        .addActionItems(
                                new int[]{R.drawable.ic_action_share},
                                new int[]{R.string.action_share},
                                new ItemActionListener2(AppFragment.this, itemView,
                                        position)).show();
            } else {
                int actionIcons[], actionLabels[];
                // Flags 4 entries get no uninstall action. Icons and labels are parallel arrays
                // and must stay in the same order, and a connect action is added when no phone is
                // connected.
                if (appItem.flags == 4) {
                    actionLabels = new int[]{R.string.action_share,
                            R.string.action_open};
                    actionIcons = new int[]{R.drawable.ic_action_share,
                            R.drawable.ic_action_open};
                    if (ConnectionStateHolder.state != DialogState.STATE_CONNECTED) {
                        actionLabels = new int[]{R.string.action_share,
                                R.string.action_open,
                                R.string.connect_phone};
                        actionIcons = new int[]{
                                R.drawable.ic_action_share,
                                R.drawable.ic_action_open,
                                R.drawable.ic_action_connect};
                    }
                } else {
                    actionLabels = new int[]{R.string.action_share,
                            R.string.action_open, R.string.action_uninstall};
                    actionIcons = new int[]{R.drawable.ic_action_share,
                            R.drawable.ic_action_open,
                            R.drawable.ic_action_delete};
                    if (ConnectionStateHolder.state != DialogState.STATE_CONNECTED) {
                        actionLabels = new int[]{R.string.action_share,
                                R.string.action_open, R.string.action_uninstall,
                                R.string.connect_phone};
                        actionIcons = new int[]{
                                R.drawable.ic_action_share,
                                R.drawable.ic_action_open,
                                R.drawable.ic_action_delete,
                                R.drawable.ic_action_connect};
                    }
                }

                new AndouDialog(getActivity())
                        .addText(((AppPayload) items.get(position)).resName)
                        .addActionItems(actionIcons, actionLabels,
                                new ActionSheetListener(AppFragment.this, itemView,
                                        position)).show();
            }
        }

        return true;

    }

    /**
     * Asks the adapter for the selection count it tracks as its section count; before the adapter
     * exists this is 0.
     */
    public int getItemCount() {
        return adapter != null ? adapter.getSectionCount() : 0;
    }

    /**
     * Reports the count to the activity under the "app" key, and skips this when the fragment is
     * detached.
     */
    public void notifyCountChanged() {
        int selectedCount = getItemCount();
        if (getActivity() != null) {
            ((ConnectMainActivity) getActivity()).onSelectedCountChanged("app", selectedCount);
        }
    }

    /**
     * Unlike setupAdapter's else branch, this does not call notifyDataSetChanged.
     */
    public void refreshList() {
        adapter.resetSelection();
        adapter.setSectionCount(0);
        notifyCountChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("AppFragment");
        iconLoader.pauseLoading();
    }

    /**
     * Reloads the app list only when the system-app setting changed while the page was away, and
     * stores the new value first so the reload runs once.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("AppFragment");
        iconLoader.resumeLoading();
        boolean currentMode = AppPrefs.isShowSystemApp(getActivity());
        if (cachedMode != currentMode) {
            cachedMode = currentMode;
            restartLoader();
        }
    }

}
