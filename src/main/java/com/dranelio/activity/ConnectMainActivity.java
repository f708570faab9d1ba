package com.dranelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelor.adsdk.AdManager;
import com.dranelio.BaseFragmentActivity;
import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.activity.ranking.RankingMainFragment;
import com.dranelio.activity.weline.CaptureActivity;
import com.dranelio.activity.weline.ConnectFragment;
import com.dranelio.activity.weline.WelineMainFragment;
import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.activity.weline.service.MediaScanner;
import com.dranelio.activity.weline.service.MessageListener;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.bluetooth.HotSpotActivity;
import com.dranelio.connectIphone.ConnectIphoneFragment;
import com.dranelio.connectphone.ConnectionDialog;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.connectphone.StateListener;
import com.dranelio.connectphone.errors.PhoneEndpoint;
import com.dranelio.invite.ShareThisAppFragment;
import com.dranelio.messenger.AboutActivity;
import com.dranelio.messenger.HistoryManager;
import com.dranelio.messenger.SettingsActivity;
import com.dranelio.messenger.SplashAdFragment;
import com.dranelio.messenger.TransferType;
import com.dranelio.messenger.history.ProgressController;
import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.messenger.view.ConnectedFriendsItemView;
import com.dranelio.messenger.view.HistoryPromptProgress;
import com.dranelio.service.ExportMyInfoService;
import com.dranelio.setname.NameSetActivity;
import com.dranelio.service.ShanchuanService;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.HotSpotManager;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;
import com.dranelio.util2.OnBatchReadyListener;
import com.dranelio.util2.WifiScanner;
import com.dranelio.util2.ShakeDetector;
import com.dranelio.util2.SoundPlayer;
import com.dranelio.util2.UpdateClient;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;
import com.nineoldandroids.animation.ObjectAnimator;
import com.parbat.api.ParbatAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen, opened by the splash and the guide. Shares from other apps arrive in the
 * "extra_res_info" extra as a JSON array of files.
 */
public class ConnectMainActivity extends BaseFragmentActivity implements StateListener, MessageListener, OnBatchReadyListener, View.OnClickListener {

    private static final String TAG = "connect_friend";
    static final String CONNECT_FRAGMENT = "com.dranelio.activity.weline.ConnectFragment";
    static final String WELINE_MAIN_FRAGMENT = "com.dranelio.activity.weline.WelineMainFragment";

    /** Set while the phone-to-phone page owns the hotspot; read by the hotspot threads. */
    public static boolean dranelioPageActive;
    /** The network the phone was on before it joined a friend's hotspot, -1 when none was saved. */
    public static int lastSavedNetworkId = -1;

    public Handler mainHandler;
    public WifiManager wifiManager;
    public HotSpotManager apHelper;
    public ConnectionDialog connectionDialog;
    public ConnectedFriendsItemView connectedFriendsView;
    public View connectedFriendsLayout;
    public View historyLayout;
    public HistoryPromptProgress historyPrompt;
    /** The friends in the group (TransferInfo); the same list as DranelioApplication.items. */
    public List onlineFriends;
    public DranelioMainFragment dranelioFragment;
    public ConnectFragment connectFragment;
    public Fragment welineMainFragment;
    public ConnectIphoneFragment connectIphoneFragment;
    public Fragment currentFragment;
    public Fragment lastTabFragment;
    /** The transfer progress panel over the pages. */
    public ProgressController messengerManager;
    public ShanchuanService shanchuanService;
    public NetworkService networkService;
    public ExportMyInfoService exportService;
    public MaterialDialog pendingDialog;
    public AdManager adManager;
    public ParbatAPI parbatApi;
    public String parbatAppId = "";
    public String parbatAppKey = "";
    /** The ad mode (AppPrefs.getAdMode); ads are shown in mode SENSITIVITY_MAX. */
    public int connectType;
    public Object lock;
    /** The BSSID of the friend's hotspot this phone joined, "" when none. */
    public String connectedBssid;
    public boolean scanInProgress;
    public boolean exitPending;
    public boolean wifiWasEnabled;
    public boolean hotspotWarningShown;
    public boolean showcaseShown;
    String deviceType = "unknown";

    DrawerLayout drawerLayout;
    Toolbar toolbar;
    View historyIcon;
    View selectionBar;
    TextView selectionCountView;
    ShakeDetector shakeDetector;
    SyncServiceConnection syncConnection;
    NetworkServiceConnection networkConnection;
    ExportServiceConnection exportConnection;
    BroadcastReceiver mainReceiver;
    BroadcastReceiver wifiStatusReceiver;
    BroadcastReceiver networkStatusReceiver;
    BroadcastReceiver apStateReceiver;
    WifiScanner wifiScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the splash computes the storage paths; entries that skip it compute them here.
        if (DranelioApplication.getInstance().baseDir == null) {
            DranelioApplication.getInstance().refreshStorage();
        }
        setContentView(R.layout.activity_connect_main);
        mainHandler = new MainMessageHandler(this);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        apHelper = new HotSpotManager(this, wifiManager);
        lock = new Object();
        connectedBssid = "";
        onlineFriends = DranelioApplication.getInstance().items;
        messengerManager = new ProgressController(this);

        initDrawer();
        initViews();

        // The fragment reads connectedFriendsView and root_view in its onCreate, so it comes after
        // the views.
        dranelioFragment = (DranelioMainFragment) getSupportFragmentManager().findFragmentByTag(DranelioMainFragment.class.getName());
        if (dranelioFragment == null) {
            dranelioFragment = new DranelioMainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.shk_main_contene_view, dranelioFragment, DranelioMainFragment.class.getName()).commit();
        }
        dranelioFragment.setHandler(mainHandler);
        currentFragment = dranelioFragment;
        lastTabFragment = dranelioFragment;

        // the phone-to-phone server and the browser connection
        syncConnection = new SyncServiceConnection(this);
        bindService(new Intent(this, ShanchuanService.class), syncConnection, BIND_AUTO_CREATE);
        networkConnection = new NetworkServiceConnection(this);
        bindService(new Intent(this, NetworkService.class), networkConnection, BIND_AUTO_CREATE);

        mainReceiver = new MainBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter(MainBroadcastReceiver.FRIENDS_INFO);
        filter.addAction(MainBroadcastReceiver.IMAGE_SLIDE);
        registerReceiver(mainReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        registerReceiver(mainReceiver, packages, Context.RECEIVER_NOT_EXPORTED);
        apStateReceiver = new ApStateReceiver(this);
        registerReceiver(apStateReceiver, new IntentFilter(HotSpotManager.WIFI_AP_STATE_CHANGED_ACTION));

        // the sounds are let go in onDestroy, so a new main screen loads them again
        SoundPlayer.getInstance().loadSounds(this);
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setListener(new ConnectCallback(this));

        connectType = AppPrefs.getAdMode(this);
        adManager = new AdManager(this, new PingStartAdListener(this));
        if (connectType == AppPrefs.SENSITIVITY_MAX) {
            adManager.loadAds();
        }
        UpdateClient.startBackgroundChecks(this);
        handleIntent(getIntent());
    }

    private void initDrawer() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        MainDrawerToggle toggle = new MainDrawerToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        int[] entries = {R.id.action_edit_profile, R.id.action_home_layout, R.id.action_connect_pc_layout, R.id.action_exchangephone_layout,
                R.id.action_ranking_layout, R.id.action_share_layout, R.id.action_settings_layout,
                R.id.action_rate_layout, R.id.action_about_layout};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.drawer_nickname_tv)).setText(AppPrefs.getNickname(this));
        // the avatar the splash or the profile screen stored; the layout's default until there is one
        Bitmap avatar = AppPrefs.getDeviceAvatar(this);
        if (avatar != null) {
            ((ImageView) findViewById(R.id.drawer_user_avatar)).setImageBitmap(avatar);
        }
    }

    private void initViews() {
        connectionDialog = (ConnectionDialog) findViewById(R.id.connection_dialog);
        connectionDialog.setMContext(this);
        connectionDialog.setOnStateChangeListener(this);
        connectedFriendsLayout = findViewById(R.id.connected_friends_layout);
        connectedFriendsView = (ConnectedFriendsItemView) findViewById(R.id.connected_friends_view);
        connectedFriendsView.setClickListener(new FriendItemClickListener(this));
        findViewById(R.id.btn_interruption).setOnClickListener(new InterruptionClickListener(this));
        findViewById(R.id.connect_iphone_layout).setOnClickListener(this);
        historyIcon = findViewById(R.id.history_icon);
        historyIcon.setOnClickListener(this);
        historyPrompt = (HistoryPromptProgress) findViewById(R.id.history_prompt);
        // the count of running transfers opens the progress panel
        historyPrompt.setOnClickListener(new ConnectClickListener2(this));
        historyLayout = findViewById(R.id.history_layout);
        findViewById(R.id.history_connect).setOnClickListener(new ConnectClickListener(this));
        selectionBar = findViewById(R.id.selection_bar);
        selectionCountView = (TextView) findViewById(R.id.selection_count);
        findViewById(R.id.selection_send).setOnClickListener(this);
        findViewById(R.id.selection_cancel).setOnClickListener(this);
    }

    /** The extras of the intents that start this screen (shared items, an ad page, a shortcut). */
    void handleIntent(Intent intent) {
        String shared = intent.getStringExtra("extra_res_info");
        if (!TextUtils.isEmpty(shared)) {
            // queued as the items of a page are while no friend is connected
            mainHandler.sendMessage(mainHandler.obtainMessage(5, shared));
            intent.removeExtra("extra_res_info");
        }
        String ad = intent.getStringExtra("extra_ad_info");
        if (!TextUtils.isEmpty(ad)) {
            Bundle args = new Bundle();
            args.putString("extra_ad_info", ad);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.festivalRoot, Fragment.instantiate(this, SplashAdFragment.class.getName(), args))
                    .commit();
        }
        if (intent.getIntExtra("capture", -1) == 2) {
            switchFragment(1048578);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppPrefs.isNeedShake(this)) {
            shakeDetector.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        shakeDetector.stop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mainReceiver);
        unregisterReceiver(apStateReceiver);
        if (wifiScanner != null) {
            wifiScanner.stopScan();
        }
        unregisterWifiStatusReceiver();
        if (networkStatusReceiver != null) {
            unregisterReceiver(networkStatusReceiver);
            networkStatusReceiver = null;
        }
        unbindApService();
        unbindService(syncConnection);
        unbindService(networkConnection);
        SoundPlayer.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the storage folder picked after ShowSettingsDialog
        if (requestCode == 42 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri treeUri = data.getData();
            getContentResolver().takePersistableUriPermission(treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            AppPrefs.setTreeUri(this, treeUri.toString());
            AppPrefs.setStorageFlag(this, true);
            DranelioApplication.getInstance().refreshStorage();
        }
    }

    /**
     * Back closes the drawer, then a page shown over the pages, then goes up inside the current
     * page; otherwise a first press asks for a second one within two seconds, which leaves.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (currentFragment == welineMainFragment && ((WelineMainFragment) welineMainFragment).handleBack()) {
            return;
        }
        if (currentFragment != dranelioFragment) {
            showPage(dranelioFragment);
            return;
        }
        if (dranelioFragment.hasSelection()) {
            return;
        }
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
            mainHandler.postDelayed(new ClearFlagRunnable(this), 2000);
            return;
        }
        // the hotspot goes off, and Wi-Fi comes back to the network it was on
        if (apHelper.isWifiApEnabled()) {
            new Thread(new CloseHotspotRunnable(this, false)).start();
        }
        new Thread(new RefreshStateTask(this)).start();
        finish();
    }

    /** The drawer entries, the history button and the selection bar. */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.selection_send) {
            // the current page builds its items' JSON and hands it to DranelioMainFragment.onResult
            dranelioFragment.onPageRefresh();
            selectionBar.setVisibility(View.GONE);
            if (ConnectionStateHolder.state != DialogState.STATE_CONNECTED) {
                // the items wait for a friend: the prompt offers to connect
                historyLayout.setAlpha(1f);
                historyLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (id == R.id.selection_cancel) {
            dranelioFragment.onPageCancel();
            selectionBar.setVisibility(View.GONE);
            return;
        }
        if (id == R.id.history_icon) {
            showPage(dranelioFragment);
            dranelioFragment.viewPager.setCurrentItem(0);
            return;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        if (id == R.id.action_edit_profile) {
            startActivity(new Intent(this, NameSetActivity.class));
        } else if (id == R.id.action_home_layout) {
            showPage(dranelioFragment);
        } else if (id == R.id.action_connect_pc_layout) {
            switchFragment(1048576);
        } else if (id == R.id.action_exchangephone_layout) {
            // the data of this phone goes to a friend in the group; without one, the panel opens
            if (onlineFriends.isEmpty()) {
                refreshDranelioFragment();
            } else {
                sendFilesToFriend((TransferInfo) onlineFriends.get(0));
            }
        } else if (id == R.id.connect_iphone_layout) {
            showConnectIphone();
        } else if (id == R.id.action_ranking_layout) {
            showPage(RankingMainFragment.class.getName());
        } else if (id == R.id.action_share_layout) {
            showPage(ShareThisAppFragment.class.getName());
        } else if (id == R.id.action_settings_layout) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.action_rate_layout) {
            new MaterialDialog.Builder(this)
                    .title(R.string.drawer_rate)
                    .content(R.string.rate_content)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .callback(new InviteDialogCallback(this))
                    .show();
        } else if (id == R.id.action_about_layout) {
            startActivity(new Intent(this, AboutActivity.class));
        }
    }

    /** Shows a page in the content area in place of the current one. */
    void showPage(Fragment page) {
        if (page == currentFragment) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (page.isAdded()) {
            transaction.show(page);
        } else {
            transaction.add(R.id.shk_main_contene_view, page, page.getClass().getName());
        }
        transaction.commitNow();
        currentFragment = page;
        if (page == dranelioFragment) {
            lastTabFragment = page;
        }
        selectionBar.setVisibility(View.GONE);
    }

    /** Opens a page by its class name: the one shown before, or a new one. */
    Fragment showPage(String className) {
        Fragment page = getSupportFragmentManager().findFragmentByTag(className);
        if (page == null) {
            page = Fragment.instantiate(this, className);
        }
        showPage(page);
        return page;
    }

    /**
     * The pages of the browser connection: 1048576 the connect page, 1048577 the pages shown
     * while a browser is connected, 1048578 the QR code scanner.
     */
    public void switchFragment(int page) {
        if (page == 1048576) {
            connectFragment = (ConnectFragment) showPage(CONNECT_FRAGMENT);
        } else if (page == 1048577) {
            welineMainFragment = showPage(WELINE_MAIN_FRAGMENT);
        } else if (page == 1048578) {
            showPage(CaptureActivity.class.getName());
        }
        lastTabFragment = currentFragment;
    }

    /** Closes the hotspot of the browser connection and gives Wi-Fi back. */
    public void resetConnection() {
        new Thread(new CloseHotspotRunnable(this, false)).start();
        if (wifiWasEnabled) {
            mainHandler.postDelayed(new WifiEnableTask(this), 10);
        }
    }

    /** Opens the hotspot for the browser connection: Wi-Fi goes off first (WifiToggleTask). */
    public void startApThread() {
        new Thread(new WifiToggleTask(this)).start();
    }

    public void setConnectionType(int type) {
        connectType = type;
    }

    /** The guide of the browser connection, once. */
    public void showShowcase() {
        showcaseShown = true;
        if (!AppPrefs.isWelineGuideShown(this)) {
            AppPrefs.setWelineGuide(this, true);
            new MaterialDialog.Builder(this).content(R.string.weline_guide).positiveText(R.string.ok).show();
        }
    }

    /**
     * A page reports how many of its items are selected. The selection bar shows the count of the
     * current page; "history_tasks" is the number of running transfers on the history badge.
     */
    public void onSelectedCountChanged(String key, int count) {
        if ("history_tasks".equals(key)) {
            historyPrompt.setText(count);
            historyPrompt.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        if (!key.equals(dranelioFragment.getCurrentTitle())) {
            return;
        }
        if (count > 0 && currentFragment == dranelioFragment) {
            selectionCountView.setText(getString(R.string.selected_count, count));
            selectionBar.setVisibility(View.VISIBLE);
        } else {
            selectionBar.setVisibility(View.GONE);
        }
    }

    /** Shares the items in DranelioMainFragment.lastPath with a phone that has no app, over the hotspot. */
    public void openHotspot() {
        startActivity(new Intent(this, HotSpotActivity.class));
    }

    /** Where the selected items fly to: the history button. */
    public View getHistoryIcon() {
        return historyIcon;
    }

    /** The media lists of the browser connection, null while its service is not bound. */
    public MediaScanner getNetworkBinder() {
        return networkService == null || networkService.eventHub == null ? null : networkService.eventHub.transfer;
    }

    /** The browser left: its pages make way for the connect page. */
    @Override
    public void onMessage(ChannelMessage message) {
        if (message.getType() == -1325400056 && currentFragment == welineMainFragment) {
            switchFragment(1048576);
        }
    }

    /** Opens a folder of received files on the storage page. */
    public void filterFriends(String path) {
        showPage(dranelioFragment);
        dranelioFragment.showSdcardFolder(path);
    }

    public void setTopBarVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** While the history is searched, the toolbar gives way to the search box. */
    public void setSearchMode(boolean searching) {
        setTopBarVisible(!searching);
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String type) {
        deviceType = type;
    }

    /** Whether a guide may show now: none has shown yet. */
    public boolean canShowShowcase() {
        return !showcaseShown;
    }

    /** Hides the prompt of the items waiting for a friend. */
    public void hideHistoryPrompt() {
        if (historyLayout.getVisibility() == View.VISIBLE) {
            ObjectAnimator fade = ObjectAnimator.ofFloat(historyLayout, "alpha", 1f, 0f);
            fade.addListener(new HideOnAnimationEnd(this));
            fade.setDuration(300).start();
        }
    }

    /** Brings the pages back with the connection panel open. */
    public void refreshDranelioFragment() {
        showPage(dranelioFragment);
        dranelioFragment.startConnect();
    }

    /**
     * The connection panel changed its state: creating opens the hotspot, scanning looks for the
     * friends' hotspots, connecting joins the chosen one; a made connection is heard.
     */
    @Override
    public void onStateChanged(DialogState state) {
        if (state != DialogState.STATE_SCANING && state != DialogState.STATE_SCAN_RESULT && wifiScanner != null) {
            wifiScanner.stopScan();
        }
        if (state == DialogState.STATE_CREATING) {
            wifiWasEnabled = wifiManager.isWifiEnabled();
            new Thread(new WifiToggleTask(this)).start();
        } else if (state == DialogState.STATE_SCANING) {
            startWifiSearch();
        } else if (state == DialogState.STATE_CONNECTING) {
            wifiWasEnabled = wifiManager.isWifiEnabled();
            new Thread(new ConnectWifiRunnable(this, connectionDialog.getScanState(), true)).start();
        } else if (state == DialogState.STATE_CONNECTED || state == DialogState.STATE_CREATED) {
            SoundPlayer.getInstance().playSound(this, R.raw.connect_wifi);
        }
    }

    /** Looks for the friends' hotspots; the results come to onBatchReady. */
    public void startWifiSearch() {
        if (wifiScanner == null) {
            wifiScanner = new WifiScanner(this);
            wifiScanner.setListener(this);
        }
        SoundPlayer.getInstance().playSound(this, R.raw.scanning);
        wifiScanner.startScan();
    }

    /** One scan: the friends' hotspots appear on the radar; after 15 scans without one, it failed. */
    @Override
    public void onBatchReady(List results, int scanCount) {
        if (ConnectionStateHolder.state != DialogState.STATE_SCANING && ConnectionStateHolder.state != DialogState.STATE_SCAN_RESULT) {
            wifiScanner.stopScan();
            return;
        }
        List found = connectionDialog.getScanResultItem().getItems();
        for (Object o : results == null ? new ArrayList() : results) {
            ScanResult result = (ScanResult) o;
            String ssid = result.SSID == null ? "" : result.SSID.replace("\"", "");
            PhoneEndpoint endpoint = new PhoneEndpoint(ssid, result.BSSID, result.capabilities);
            if ((AppUtils.isGmxOrGmaName(ssid) || AppUtils.isGmfName(ssid)) && !found.contains(endpoint)) {
                connectionDialog.getScanResultItem().addItem(endpoint);
                connectionDialog.setState(DialogState.STATE_SCAN_RESULT);
            }
        }
        if (found.isEmpty() && scanCount >= 15) {
            wifiScanner.stopScan();
            connectionDialog.setState(DialogState.STATE_SCAN_FAILURE);
        }
    }

    /** Joins the friend's hotspot: an open one, or with the password typed in the panel. */
    public void tryWifiConnect(PhoneEndpoint endpoint) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + endpoint.getSsid() + "\"";
        config.BSSID = endpoint.getBssid();
        // the password typed in the panel's password dialog
        String password = connectionDialog.selectedPcName;
        if (TextUtils.isEmpty(endpoint.getPassword()) || TextUtils.isEmpty(password)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        // a failed join ends with the panel's connect timer
        wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
    }

    /** After a failed connection the panel starts over. */
    public void onRetry() {
        connectionDialog.setState(DialogState.STATE_NORMAL);
        connectionDialog.openDialog();
    }

    /** Wi-Fi state: once Wi-Fi is off, the hotspot WifiToggleTask asked for is switched on. */
    public void registerWifiStatusReceiver() {
        if (wifiStatusReceiver == null) {
            wifiStatusReceiver = new WifiStatusReceiver(this);
            registerReceiver(wifiStatusReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        }
    }

    public void unregisterWifiStatusReceiver() {
        if (wifiStatusReceiver != null) {
            unregisterReceiver(wifiStatusReceiver);
            wifiStatusReceiver = null;
        }
    }

    /** Network state: tells when the phone is on the friend's hotspot (connectedBssid). */
    public void registerNetworkStatusReceiver() {
        if (networkStatusReceiver == null) {
            networkStatusReceiver = new NetworkStatusReceiver(this);
            registerReceiver(networkStatusReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
    }

    /** Stops waiting for the group owner's answer. */
    public void stopApMonitor() {
        scanInProgress = false;
    }

    /** This phone leaves the group: the group owner is told, then the panel goes back to normal. */
    public void notifyOfflineAp(Context context) {
        String myIp = NetworkUtil.getLocalIp(context);
        JSONObject me = AppUtils.buildUserInfoJson(context, myIp);
        new ApOfflineThread(this, offlineUrl(NetworkUtil.getApIp(myIp), me)).start();
    }

    /** The group owner's (at host) address that takes the member described by info out of the group. */
    private static String offlineUrl(String host, Object info) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(String.valueOf(info), "utf-8");
        } catch (java.io.UnsupportedEncodingException ignored) {
        }
        return "http://" + host + ":6789/waiter/waitingClientIPOnAP?clientIP=" + encoded + "&status=offline";
    }

    /** Connects to the friend at ip: this phone announces itself to it. */
    public void connectToFriend(String ip) {
        new ShareSendThread(this, ip).start();
    }

    /** Asks the friend for its phone's data (the exchange panel). */
    public void sendFilesToFriend(TransferInfo friend) {
        new ShareSelectDialog(this, this, android.R.style.Theme_Translucent_NoTitleBar, friend).show();
    }

    /**
     * The group owner turns a friend out of the group: the friend is told, and this phone's server
     * drops it from the group, which sends the new list to everyone.
     */
    public void closeHotspotForFriend(TransferInfo friend) {
        new KickFriendThread(this, friend).start();
        new KickSelfNotifyThread(this, offlineUrl(NetworkUtil.getLocalIp(this), friend.getExtra())).start();
    }

    /** Sends the friend at targetIp a request for the data of the seven kinds. */
    public void sendMagicRequest(String targetIp, String name, boolean contacts, boolean sms, boolean apps,
                                 boolean photos, boolean audios, boolean videos, boolean calls) {
        new VerificationThread(this, TextUtils.isEmpty(name) ? AppPrefs.getNickname(this) : name,
                contacts, sms, apps, photos, audios, videos, calls, targetIp).start();
    }

    /** The request of sendMagicRequest: who asks, from where, and the seven kinds. */
    public String buildVerificationJson(String name, boolean contacts, boolean sms, boolean apps,
                                        boolean photos, boolean audios, boolean videos, boolean calls) {
        JSONObject request = new JSONObject();
        try {
            request.put("name", name);
            request.put("ip", NetworkUtil.getLocalIp(this));
            request.put("sync_contact", contacts);
            request.put("sync_sms", sms);
            request.put("sync_app", apps);
            request.put("sync_photos", photos);
            request.put("sync_audios", audios);
            request.put("sync_videos", videos);
            request.put("sync_phonecall", calls);
        } catch (JSONException e) {
            Logger.error(TAG, "buildVerificationJson " + e);
        }
        return request.toString();
    }

    /** This phone as a friend sees it, in the list form the friends' servers take. */
    public String buildUserInfoJson() throws JSONException {
        JSONObject me = AppUtils.buildUserInfoJson(this, NetworkUtil.getLocalIp(this));
        if (me == null) {
            throw new JSONException("no user info");
        }
        me.put("category", "magic");
        me.put("spirit_name", AppPrefs.getNickname(this));
        return new JSONArray().put(me).toString();
    }

    /** A friend offers items (8241) or the data of its phone (8248): they are received. */
    public void handleSendMessage(Bundle data) {
        String information = data.getString("information");
        if (!TextUtils.isEmpty(information)) {
            HistoryManager.getInstance().runTask(this, TransferType.TYPE_RECEIVE, information);
        }
    }

    /** A friend asks for this phone's data (the body its sendMagicRequest posted), or refused ours. */
    public void handleVerificationCode(Bundle data) {
        String code = data.getString("verification_code");
        if ("refuse_get_my_contacts".equals(code)) {
            Toast.makeText(this, R.string.request_refused, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject request = new JSONObject(code);
            String ip = request.getString("ip");
            new MaterialDialog.Builder(this)
                    .title(R.string.dialog_title)
                    .content(getString(R.string.data_request_from, request.optString("name", ip)))
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .cancelable(false)
                    .callback(new ExportDialogCallback(this, ip, ip,
                            request.optBoolean("sync_contact"), request.optBoolean("sync_sms"),
                            request.optBoolean("sync_app"), request.optBoolean("sync_photos"),
                            request.optBoolean("sync_audios"), request.optBoolean("sync_videos"),
                            request.optBoolean("sync_phonecall")))
                    .show();
        } catch (JSONException e) {
            Logger.error(TAG, "handleVerificationCode " + e);
        }
    }

    /** Declines a friend's request for this phone's data. */
    public void sendPairingRequest(String ip) {
        new RefuseContactsThread(this, ip).start();
    }

    public void bindApService(Intent intent) {
        unbindApService();
        exportConnection = new ExportServiceConnection(this);
        bindService(intent, exportConnection, BIND_AUTO_CREATE);
    }

    public void unbindApService() {
        if (exportConnection != null) {
            unbindService(exportConnection);
            exportConnection = null;
            exportService = null;
        }
    }

    public void showErrorDialog(int code) {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_title)
                .content(getString(R.string.error_code, code))
                .positiveText(R.string.ok)
                .show();
    }

    /** Forgets the friends' hotspots this phone joined. */
    public void removeSavedWifiNetworks() {
        List configs = wifiManager.getConfiguredNetworks();
        if (configs == null) {
            return;
        }
        for (Object o : configs) {
            WifiConfiguration config = (WifiConfiguration) o;
            if (AppUtils.isGmxOrGmaName(config.SSID) || AppUtils.isGmfName(config.SSID)) {
                wifiManager.removeNetwork(config.networkId);
            }
        }
    }

    /** Back on the network the phone was on before, with Wi-Fi as it was. */
    public void restoreWifiState() {
        if (lastSavedNetworkId != -1) {
            wifiManager.enableNetwork(lastSavedNetworkId, true);
            lastSavedNetworkId = -1;
        }
        if (wifiWasEnabled && !wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /** The friends in the group changed (CurrentIpList, JSON array of user infos). */
    void onFriendsChanged(String ipList, String status) {
        List friends = new ArrayList();
        try {
            JSONArray array = new JSONArray(TextUtils.isEmpty(ipList) ? "[]" : ipList);
            for (int i = 0; i < array.length(); i++) {
                JSONObject f = array.getJSONObject(i);
                if (!f.optString("imei").equals(AppPrefs.getDeviceId(this))) {
                    friends.add(new TransferInfo(f.optString("ip"), f.optString("nickname"), f.optString("imei"),
                            f.optString("device_type"), f.optString("packagename"), f));
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, "friends list " + e);
        }
        onlineFriends.clear();
        onlineFriends.addAll(friends);
        connectedFriendsView.clear();
        for (Object friend : friends) {
            connectedFriendsView.addFriend((TransferInfo) friend);
        }
        showFriendsBar(!friends.isEmpty());
        if (!friends.isEmpty()) {
            SoundPlayer.getInstance().playSound(this, R.raw.newmsg);
            connectionDialog.setState(DialogState.STATE_BEFORE_CONNECTED);
        } else if (apHelper.isWifiApEnabled()) {
            // this phone's hotspot is still on: its group waits for friends
            connectionDialog.setState(DialogState.STATE_CREATED);
        } else if ("kick".equals(status) || ConnectionStateHolder.state == DialogState.STATE_CONNECTED) {
            // the group owner closed the group or turned this phone out
            connectionDialog.setState(DialogState.STATE_NORMAL);
        }
    }

    /**
     * The disconnect button of the friends bar: the group owner closes the group (each friend is
     * told, then the hotspot goes off and message 2 empties the bar); a friend leaves it.
     */
    public void handleConnectedState() {
        if (apHelper.isWifiApEnabled()) {
            new ApOfflineAllThread(this).start();
        } else {
            notifyOfflineAp(this);
            onFriendsChanged(null, null);
        }
    }

    /**
     * The page for a phone without the app (an iPhone): this phone opens its hotspot, whose name
     * the page shows once it is up (message 208), with how to join it.
     */
    public void showConnectIphone() {
        if (connectIphoneFragment == null) {
            connectIphoneFragment = ConnectIphoneFragment.newInstance(AppPrefs.getNickname(this));
        }
        showPage(connectIphoneFragment);
        if (!apHelper.isWifiApEnabled()) {
            connectionDialog.setState(DialogState.STATE_CREATING);
        }
    }

    /** The friends bar slides in with the friends' intro, or out once the group is empty. */
    void showFriendsBar(boolean show) {
        boolean shown = connectedFriendsLayout.getVisibility() == View.VISIBLE;
        if (show == shown) {
            if (show) {
                connectedFriendsView.playIntroAnimation();
            }
            return;
        }
        ObjectAnimator fade;
        if (show) {
            connectedFriendsLayout.setVisibility(View.VISIBLE);
            fade = ObjectAnimator.ofFloat(connectedFriendsLayout, "alpha", 0f, 1f);
            fade.addListener(new FlagAnimatorListener(this, true));
        } else {
            fade = ObjectAnimator.ofFloat(connectedFriendsLayout, "alpha", 1f, 0f);
            fade.addListener(new HideOnEndAnimatorListener(this));
        }
        fade.setDuration(300).start();
    }
}
