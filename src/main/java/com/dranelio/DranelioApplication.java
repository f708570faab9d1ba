/*
 * Holds the app's storage layout and analytics tracker for the whole process, reachable through
 * the static instance set in onCreate. computePaths reads the base directory from AppPrefs and the
 * folder names from AppUtils by category number, then builds the path strings. initStorage creates
 * the folders, either through a document tree URI kept in AppPrefs or with java.io.File under the
 * base directory. refreshStorage runs the two in that order, and applyStoragePath saves a new base
 * before refreshing. The path fields stay null until refreshStorage runs.
 */
package com.dranelio;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dranelio.activity.weline.service.StoragePaths;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DranelioApplication extends Application {
    public static String appTag;
    public static GoogleAnalytics analytics;
    public static boolean debugMode;
    /**
     * Set in onCreate; null before the Application is created.
     */
    public static DranelioApplication instance;
    public static boolean storageReady;
    public android.support.v4.provider.DocumentFile documentFile;
    public Context appContext;
    public String archiveDir;
    public String archiveFolder;
    public String videoDir;
    public String videoFolder;
    public String baseDir;
    public String audioDir;
    public String audioFolder;
    public String externalBase;
    public String externalAudioDir;
    public String externalImageDir;
    public String fontDir;
    public String fontFolder;
    public String otherDir;
    public String otherFolder;
    /** The connected friends (TransferInfo), read by the send and receive threads. */
    public List items = new CopyOnWriteArrayList();
    public File rootDir;
    public String rootFolder;
    public String secondaryBase;
    public String secondaryAudioDir;
    public String secondaryImageDir;
    public String tempDir;
    public String tempFolder;
    public File tempRootDir;
    public String appDir;
    public String appFolder;
    public String imageDir;
    public String imageFolder;
    public Tracker tracker;

    static {
        appTag = "";
    }

    /**
     * The external and secondary bases start empty, so computePaths builds no paths from them
     * until setExternalBase or setSecondaryBase gives a value.
     */
    public DranelioApplication() {
        externalBase = "";
        secondaryBase = "";
        externalImageDir = "";
        externalAudioDir = "";
        secondaryImageDir = "";
        secondaryAudioDir = "";
        tracker = null;
    }

    public static DranelioApplication getInstance() {
        return instance;
    }

    /**
     * Needs computePaths first, because otherwise the folder names and baseDir are null. The tree
     * path is used only on Lollipop or later with the storage flag set; in every other case
     * folders are made with File under baseDir.
     */
    private void initStorage() {
        // The eight category folders made under the root; rootFolder is handled on its own.
        String[] folders = {appFolder, tempFolder, fontFolder, audioFolder,
                videoFolder, imageFolder, otherFolder, archiveFolder};
        if (FileUtils2.isLollipopOrLater() && AppPrefs.isStorageFlag(appContext)) {
            try {
                String uriValue = AppPrefs.getTreeUri(this);
                // An empty saved tree URI skips creation without error.
                if (!TextUtils.isEmpty(uriValue)) {
                    Uri uri = Uri.parse(uriValue);
                    android.support.v4.provider.DocumentFile documentsFile = android.support.v4.provider.DocumentFile.fromTreeUri(this, uri);
                    if (documentsFile != null) {
                        // A root that already exists as a directory is kept as found. Category
                        // subfolders are created only when the root itself is new.
                        documentFile = documentsFile.findFile(rootFolder);
                        // When findFile(rootFolder) gives null or isDirectory() is false, createDirectory(rootFolder) replaces
                        // documentFile and createDirectory(folder) is then called on it for each name.
                        if (documentFile == null || !documentFile.isDirectory()) {
                            documentFile = documentsFile.createDirectory(rootFolder);
                            for (String folder : folders) {
                                documentFile.createDirectory(folder);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are only printed, so a failure partway can leave some folders made and
                // others not.
                e.printStackTrace();
            }

        } else {
            rootDir = new File(baseDir, rootFolder);
            // If a folder named after the app exists under baseDir, it is renamed to rootDir
            // instead of a new root being made.
            tempRootDir = new File(baseDir, AppUtils.getAppName());
            if (tempRootDir.exists()) {
                tempRootDir.renameTo(rootDir);
            } else if (!rootDir.exists()) {
                boolean result = rootDir.mkdirs();
                Logger.debug("dranelio_application", "Made " + rootDir + ": " + result);
            }
            // Each missing category folder is created, whether the root came from the rename or
            // from mkdirs.
            for (String folder : folders) {
                File file = new File(rootDir, folder);
                if(!file.exists()) {
                    boolean result = file.mkdirs();
                    Logger.debug("dranelio_application", "Made "+file+": "+result);
                }
            }
        }
    }

    /**
     * The save must come first, because computePaths reads the base back from AppPrefs through
     * getDefaultBase.
     */
    public void applyStoragePath(String path) {
        AppPrefs.setSavePosition(appContext, path);
        refreshStorage();
    }

    public void refreshStorage() {
        computePaths();
        initStorage();
    }

    public void setExternalBase(String base) {
        externalBase = base;
    }

    public void computePaths() {
        baseDir = getDefaultBase();
        otherFolder = AppUtils.getCategoryName(appContext, 5);
        imageFolder = AppUtils.getCategoryName(appContext, 1);
        videoFolder = AppUtils.getCategoryName(appContext, 3);
        audioFolder = AppUtils.getCategoryName(appContext, 2);
        appFolder = AppUtils.getCategoryName(appContext, 4);
        archiveFolder = AppUtils.getCategoryName(appContext, 8);
        rootFolder = AppUtils.getCategoryName(appContext, 0);
        tempFolder = AppUtils.getCategoryName(appContext, 7);
        fontFolder = AppUtils.getCategoryName(appContext, 6);

        otherDir = baseDir + "/" + rootFolder + "/" + otherFolder;
        audioDir = baseDir + "/" + rootFolder + "/" + audioFolder;
        videoDir = baseDir + "/" + rootFolder + "/" + videoFolder;
        imageDir = baseDir + "/" + rootFolder + "/" + imageFolder;
        appDir = baseDir + "/" + rootFolder + "/" + appFolder;
        archiveDir = baseDir + "/" + rootFolder + "/" + archiveFolder;
        fontDir = baseDir + "/" + rootFolder + "/" + fontFolder;
        tempDir = baseDir + "/" + rootFolder + "/" + tempFolder;

        // Only image and audio dirs are built for these bases. When a base is empty, its previous
        // dir values are left as they were.
        if (!TextUtils.isEmpty(externalBase)) {
            externalImageDir = externalBase + "/" + rootFolder + "/" + imageFolder;
            externalAudioDir = externalBase + "/" + rootFolder + "/" + audioFolder;
        }
        if (!TextUtils.isEmpty(secondaryBase)) {
            secondaryImageDir = secondaryBase + "/" + rootFolder + "/" + imageFolder;
            secondaryAudioDir = secondaryBase + "/" + rootFolder + "/" + audioFolder;
        }
    }

    public void setSecondaryBase(String base) {
        secondaryBase = base;
    }

    public String getDefaultBase() {
        return AppPrefs.getSavePosition(appContext);
    }

    public Tracker getTracker() {
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appContext are set first, so code that calls getInstance during the rest of
        // startup already sees them.
        instance = this;
        appContext = this;
        StoragePaths.lastCreatedDir = null;
        debugMode = false;
        storageReady = false;
        // the media pages mark the files that arrive after this as new
        AppUtils.startTime = System.currentTimeMillis();

        // The tracker is assigned here, so getTracker returns null before onCreate.
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("UA-00000000-0");
        // Provide unhandled exception reports.
        tracker.enableExceptionReporting(true);
        // Enable automatic activity tracking.
        tracker.enableAutoActivityTracking(true);
        Logger.info("dranelio_application", "application oncreate----");
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.info("dranelio_application", "onLowMemory----------");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.info("dranelio_application", "onTerminate----------");
    }

    @Override
    @SuppressLint("NewApi")
    public void onTrimMemory(int level) {
        // Only logs the trim level; nothing is released here.
        super.onTrimMemory(level);
        Logger.info("dranelio_application", "onTrimMemory----------"+level);
    }
}
