/*
 * Routes incoming ChannelMessages by integer type code to handlers. These list, add, move, rename,
 * delete or upload files, report device state and manage the local web server, replying through
 * NetworkService.postMessage with strings built by ServiceMessages. The constructor creates the
 * MediaScanner, initializes LocalChannel and calls connect, which creates the WebServer on port
 * 33455 and the ChannelBroadcastReceiver when they are missing. The direct flag, set by
 * onConnected or sendReadyState, decides whether uploads are served as URLs from the local server
 * or handed to the service's uploadFiles. Add handlers start worker threads that fill the
 * scanner's path maps, and later cache reads are filtered against those maps.
 */
package com.dranelio.activity.weline.service;

import android.app.Application;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.document.DocumentUtil;
import com.dranelio.activity.weline.storage.StorageUtil;
import com.dranelio.activity.weline.history.HistoryRecord;
import com.dranelio.activity.weline.network.DeviceId;
import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.activity.weline.network.StreamUtil;
import com.dranelio.activity.weline.network.WifiUtil;
import com.dranelio.httpserver.ServerState;
import com.dranelio.activity.weline.web.server.WebServer;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executors;

public class WelineCommandHandler implements MessageListener {
    /**
     * Also used as the log tag by the add tasks in this package.
     */
    static final String TAG = WelineCommandHandler.class.getSimpleName();
    /**
     * Null until connect starts a WebServer. It is set back to null when start throws, so the next
     * connect tries again.
     */
    WebServer server = null;
    /**
     * The add tasks fill its photoMap, musicMap, videoMap and documentMap, and the cache reads
     * here filter against them.
     */
    public MediaScanner transfer = null;
    LocalBroadcastManager localBroadcast;
    public ChannelBroadcastReceiver receiver;
    NetworkService service;
    /**
     * Set by onConnected and sendReadyState and cleared by the -1610547195 message. While false,
     * uploads go through uploadIndirect and onUploadList posts no reply.
     */
    public boolean direct = false;
    public boolean ready = false;
    String currentPath = "";
    /**
     * Maps a request path to the list onUploadList built: the chosen root directory at index 0,
     * followed by the collected files.
     */
    public Map pendingFiles = null;


    public WelineCommandHandler(NetworkService networkService, Application dranelioApplication) {
        this.localBroadcast = LocalBroadcastManager.getInstance(networkService);
        this.service = networkService;

        // The field is still null here, so a scanner is always created.
        if (this.transfer == null) {
            this.transfer = new MediaScanner(networkService);
        }
        pendingFiles = new HashMap();
        LocalChannel.getInstance().init(dranelioApplication);

        // connect runs last, after service is set; the Wi-Fi address becomes the server host when
        // it is non-empty.
        this.connect(WifiUtil.getIpAddress(this.service));
    }

    /**
     * Reads the cached listing named by action, filtered against photoMap on the "filepath" field,
     * and wraps it as a gallery list for subType. On IOException the listing stays empty and a
     * scan task is dispatched with the code ImageAddTask also dispatches.
     */
    final String loadFilePath(String action, String subType) {
        String jsonArrayStr = "";
        try {
            jsonArrayStr = FileUtil.readCacheFiltered(this.service, action, this.transfer.photoMap, "filepath");
        } catch (IOException e) {
            e.printStackTrace();
            this.transfer.dispatchTask(-1073217536);
        }
        return ServiceMessages.galleryListMessage(subType, jsonArrayStr);
    }


    /**
     * Posts, in order: the direct URL (only when isLocal and a server exists), the intro flag, the
     * phone info and the counts. If getStorageRoots returns null it returns after the intro
     * message, so no phone info or counts are sent.
     */
    private void sendDeviceInfo(boolean isLocal) {

        if (isLocal && this.server != null) {
            this.service.postMessage(ServiceMessages.directMessage(this.server.createDirectUrl()));
        }

        this.service.postMessage(ServiceMessages.introInfoMessage(StoragePaths.isWebDemoShown(this.service)));

        String[] storages = FileUtil.getStorageRoots(this.service);
        if (storages == null) {
            return;
        }

        String externalStorage = "";
        String sdStorage = "";

        // With one root, "0;0" is sent for the second storage; with two or more roots, only the
        // first two are used.
        if (storages.length == 1) {
            externalStorage = FileUtil.getStorageSpace(storages[0]);
            sdStorage = "0;0";
        } else {
            externalStorage = FileUtil.getStorageSpace(storages[0]);
            sdStorage = FileUtil.getStorageSpace(storages[1]);
        }

        String deviceId = DeviceId.getDeviceId2(this.service);
        // "W" when Wi-Fi is connected, otherwise "G".
        String net = WifiUtil.isWifiConnected(this.service) ? "W" : "G";
        String channel = AppPrefs.checkChannel(service);
        String langCode = AppUtils.getLocaleString();

        this.service.postMessage(ServiceMessages.phoneInfoMessage(deviceId, Build.MODEL,
                Build.BRAND, "Android " + Build.VERSION.RELEASE, externalStorage, sdStorage, net, channel, langCode));

        // With a scanner, counts are left to updateCounts; without one, the cached "count" file is
        // posted as it is.
        if (this.transfer != null) {
            this.transfer.updateCounts();
        } else {
            this.service.postMessage(ServiceMessages.countInfoMessage(FileUtil.readCacheFile(this.service, "count")));
        }

    }

    /**
     * fileName is checked after path, so it wins when both are present: {path:"/a", fileName:"b"}
     * is stored under "b". The whole data map is stored with service.putParam under the stripped
     * name, and an empty name is only logged.
     */
    private void onSendFile(ChannelMessage msg) {
        Map mapSendFile = (Map) msg.getData();
        Logger.info(TAG, "SendFilePC mapSendFile=" + mapSendFile.toString());
        String filePath = "";
        if (mapSendFile.containsKey("path")) {
            filePath = String.valueOf(mapSendFile.get("path"));
        }
        if (mapSendFile.containsKey("fileName")) {
            filePath = String.valueOf(mapSendFile.get("fileName"));
        }
        if (TextUtils.isEmpty(filePath)) {
            Logger.info(TAG, "path is empty");
        } else {
            if (filePath.startsWith("/ts")) {
                // Drops the first segment: "/ts5/sdcard/x.mp4" becomes "/sdcard/x.mp4".
                filePath = filePath.substring(filePath.indexOf("/", 1));
            }
            this.service.putParam(filePath, mapSendFile);
        }

    }

    /**
     * Needs a running server. Posts the path with a static URL the server builds and always
     * reports true.
     */
    private boolean uploadDirect(final String path) {
        Logger.info(TAG, "Direct uploadFile");
        String url = this.server.buildStaticUrl(path);
        this.service.postMessage(ServiceMessages.fileUrlMessage(path, url));
        return true;
    }

    /**
     * Expects data with a "filelist" of path strings and a "requestPath". The root becomes the
     * parent directory with the fewest characters among files that exist; missing files leave it
     * unchanged. Example: parents "/sdcard/a/b" and "/sdcard/a" give the root "/sdcard/a".
     */
    private void onUploadList(ChannelMessage msg) {
        Map mapUploadList = (Map) msg.getData();
        List fileList = (List) mapUploadList.get("filelist");
        String fileName = mapUploadList.get("requestPath").toString();

        String rootPath = "";
        long uLen = 0;
        Iterator itUpload = fileList.iterator();
        while (itUpload.hasNext()) {
            String value = (String) itUpload.next();
            String value3 = value;
            if (value3.startsWith("/ts")) {
                value3 = value3.substring(value3.indexOf("/", 1));
            }
            File f = new File(value3);
            String tmpPath = rootPath;
            if (f.exists()) {
                String parent = f.getParentFile().getAbsolutePath();
                // The first existing file seeds the root and its length; after that, only a
                // strictly shorter parent replaces it.
                if (uLen == 0) {
                    uLen = (long) parent.length();
                    rootPath = parent;
                }
                if (((long) parent.length()) < uLen) {
                    uLen = (long) parent.length();
                    tmpPath = parent;
                } else {
                    tmpPath = rootPath;
                }
            }
            rootPath = tmpPath;
        }
        List zipFiles = FileUtil.collectFiles(fileList);
        // A null collection is reported with the "10001" code, and nothing is stored.
        if (zipFiles == null) {
            this.service.postMessage(ServiceMessages.zipFileUrlMessage(fileName, "10001"));
            return;
        }
        // Emptiness is measured before the root entry goes in at index 0; that entry also counts
        // toward the 3000 limit below.
        boolean noFiles = zipFiles.isEmpty();
        zipFiles.add(0, new File(rootPath));
        this.pendingFiles.put(fileName, zipFiles);

        // A reply is posted only in direct mode: "10000" for no files, "10001" above 3000 entries,
        // otherwise a zip URL for the request path. In indirect mode the list is stored, but
        // nothing is sent here.
        if (!isIndirect()) {

            if (noFiles) {
                this.service.postMessage(ServiceMessages.zipFileUrlMessage(fileName, "10000"));
            } else if (zipFiles.size() > 3000) {
                this.service.postMessage(ServiceMessages.zipFileUrlMessage(fileName, "10001"));
            } else {
                String url = this.server.buildZipUrl(fileName);
                this.service.postMessage(ServiceMessages.zipFileUrlMessage(fileName, url));
            }
        }
    }

    /**
     * Hands the path to the service's uploadFiles with urlIndex "0" and always reports true.
     */
    private boolean uploadIndirect(String srcFile) {
        Logger.info(TAG, "not Direct uploadFile");
        Map map = new HashMap();
        map.put("urlIndex", String.valueOf(0));
        map.put("path", srcFile);
        this.service.uploadFiles(map);
        return true;
    }


    /**
     * Same read as loadFilePath, but wrapped as an image file list with no subtype; checkCamera
     * calls it with "camera".
     */
    private String getCameraPath(String action) {
        String jsonArrayStr = "";
        try {
            jsonArrayStr = FileUtil.readCacheFiltered(this.service, action, this.transfer.photoMap, "filepath");
        } catch (IOException e) {
            e.printStackTrace();
            this.transfer.dispatchTask(-1073217536);
        }
        return ServiceMessages.imageFileListMessage(jsonArrayStr);
    }

    private void onAddDocuments(ChannelMessage msg) {
        List paths = (List) msg.getData();
        // Each add handler starts a new thread, so onMessage returns before the deletions and map
        // updates finish.
        new Thread(new DocumentAddTask(this, paths)).start();
    }

    /**
     * Unlike the camera read, no path map is passed as a filter; a failed read still dispatches
     * the ImageAddTask code.
     */
    private String getGalleryPath(String action) {
        String jsonArrayStr = "";
        try {
            jsonArrayStr = FileUtil.readCacheFiltered(this.service, action, null, "filepath");
        } catch (IOException e) {
            e.printStackTrace();
            this.transfer.dispatchTask(-1073217536);
        }
        return ServiceMessages.galleryFileListMessage(jsonArrayStr);
    }

    /**
     * Called by ConnectionListenerImpl when the web server reports a direct connection. Posts
     * direct-ok, the channel URL and the upload URL, and marks the link direct. It then blocks the
     * caller for one second before sending a -1325400055 message with the server's authorized IP
     * through the receiver; an interrupt only shortens the wait.
     */
    final void onConnected() {
        this.service.postMessage(ServiceMessages.directOkMessage());
        this.service.postMessage(ServiceMessages.directChannelMessage(this.server.buildChannelUrl()));
        this.service.postMessage(ServiceMessages.directUploadMessage(this.server.buildUploadUrl()));
        this.direct = true;
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }

        ChannelMessage c = new ChannelMessage(-1325400055, this.server.getAuthorizedIp());
        this.receiver.send(c);
    }

    /**
     * Data needs "newPath", an Integer "isDelete" that is passed through to moveOrCopy, and a
     * "files" list. The result for each non-empty file is posted as its own "paste" message.
     */
    private void onPaste(ChannelMessage msg) {
        Map map = (Map) msg.getData();
        String newPath = (String) map.get("newPath");
        int isDelete = (Integer) map.get("isDelete");
        List files = (List) map.get("files");

        for (int i = 0; i < files.size(); i++) {
            String filePath = (String) files.get(i);
            if (TextUtils.isEmpty(filePath)) {
                Logger.info(TAG, "data:path is empty!");
            } else {
                if (filePath.startsWith("/ts")) {
                    filePath = filePath.substring(filePath.indexOf("/", 1));
                }
                int result = StorageUtil.moveOrCopy(DranelioApplication.getInstance(), newPath, filePath, isDelete);
                this.service.postMessage(ServiceMessages.fileOperateMessage(result, "paste", filePath));
            }

        }

    }

    /**
     * Same sequence as onConnected but without the channel URL; the -1325400044 message uses it.
     */
    private void sendReadyState() {
        this.service.postMessage(ServiceMessages.directOkMessage());
        this.service.postMessage(ServiceMessages.directUploadMessage(this.server.buildUploadUrl()));
        this.direct = true;
        ChannelMessage readyEvent;
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
        readyEvent = new ChannelMessage(-1325400055, this.server.getAuthorizedIp());
        this.receiver.send(readyEvent);
    }

    /**
     * path is the directory, and the result is reported against path/oldName: "/sdcard/d" with
     * "a.txt" gives "/sdcard/d/a.txt".
     */
    private void onRename(ChannelMessage msg) {
        Map map = (Map) msg.getData();
        String path = (String) map.get("path");
        if (path.startsWith("/ts")) {
            path = path.substring(path.indexOf("/", 1));
        }
        String oldName = (String) map.get("oldName");
        String newName = (String) map.get("newName");
        int result = StorageUtil.renameInDir(DranelioApplication.getInstance(), path, oldName, newName);
        this.service.postMessage(ServiceMessages.fileOperateMessage(result, "rename", path + '/' + oldName));
    }

    /**
     * Posts the APK files DocumentUtil finds under the application's appDir.
     */
    private void sendStorageList() {
        this.service.postMessage(ServiceMessages.apkFileListMessage(DocumentUtil.getApks(this.service, DranelioApplication.getInstance().appDir)));
    }

    /**
     * Each non-empty entry of the data map's "files" list is stripped of a leading "/ts" segment,
     * deleted and reported on its own.
     */
    private void onDelete(ChannelMessage msg) {
        Map map = (Map) msg.getData();
        List files = (List) map.get("files");

        for (int i = 0; i < files.size(); i++) {
            String filePath = (String) files.get(i);
            if (TextUtils.isEmpty(filePath)) {
                Logger.info(TAG, "data:path is empty!");
            } else {
                if (filePath.startsWith("/ts")) {
                    filePath = filePath.substring(filePath.indexOf("/", 1));
                }
                int result = StorageUtil.deleteFile(DranelioApplication.getInstance(), filePath);
                this.service.postMessage(ServiceMessages.fileOperateMessage(result, "delete", filePath));
            }

        }

    }

    /**
     * Posts the recent-files list from DocumentUtil.
     */
    private void sendFileList() {
        this.service.postMessage(ServiceMessages.lastedFileListMessage(DocumentUtil.getRecentFiles(this.service)));
    }

    /**
     * The local currentPath shadows the field, so the value onSetPath stored is left unchanged.
     * The result is reported as path/name.
     */
    private void onCreateFolder(ChannelMessage msg) {
        Map map = (Map) msg.getData();
        String currentPath = (String) map.get("path");
        if (currentPath.startsWith("/ts")) {
            currentPath = currentPath.substring(currentPath.indexOf("/", 1));
        }
        String folderName = (String) map.get("name");

        int result = StorageUtil.createFolder(currentPath, folderName);

        this.service.postMessage(ServiceMessages.fileOperateMessage(result, "new", currentPath + '/' + folderName));
    }

    /**
     * Posts the archives DocumentUtil finds under otherDir, as a zip file list.
     */
    private void sendImageList() {
        this.service.postMessage(ServiceMessages.zipFileListMessage(DocumentUtil.getArchives(this.service, DranelioApplication.getInstance().otherDir)));
    }

    private void onAddImages(ChannelMessage msg) {
        List paths = (List) msg.getData();
        new Thread(new ImageAddTask(this, paths)).start();
    }


    /**
     * Posts the big files DocumentUtil finds under otherDir.
     */
    private void sendMediaList() {
        this.service.postMessage(ServiceMessages.bigFileListMessage(DocumentUtil.getBigFiles(this.service, DranelioApplication.getInstance().otherDir)));
    }

    private void onAddMusic(ChannelMessage msg) {
        List paths = (List) msg.getData();
        new Thread(new MusicAddTask(this, paths)).start();
    }

    /**
     * Posts the storage volumes StorageUtil lists.
     */
    private void sendDiskInfo() {
        this.service.postMessage(ServiceMessages.deviceStorageInfoMessage(StorageUtil.listStorages(DranelioApplication.getInstance())));
    }

    private void onAddVideos(ChannelMessage msg) {
        List paths = (List) msg.getData();
        new Thread(new VideoAddTask(this, paths)).start();
    }

    /**
     * Empty: messages routed here get no reply.
     */
    private void noop() {

    }

    /**
     * Data is the directory path; the listing is posted with that same path echoed back.
     */
    private void onOpenFile(ChannelMessage msg) {
        String path = (String) msg.getData();
        this.service.postMessage(ServiceMessages.storageListMessage(StorageUtil.listFiles(path, DranelioApplication.getInstance()), path));
    }

    /**
     * When the cached "app" listing is empty, a scan task is dispatched, but the empty list is
     * still posted now. An IOException propagates to onMessage's catch, and then nothing is
     * posted.
     */
    private void sendAppList() throws IOException {
        String jsonArrayStr = FileUtil.readCacheFiltered(this.service, "app", null, null);
        if (TextUtils.isEmpty(jsonArrayStr)) {
            this.transfer.dispatchTask(-1073217528);
        }
        this.service.postMessage(ServiceMessages.appFileListMessage(jsonArrayStr));
    }

    /**
     * An empty gallery message triggers one retry after one second on a new Timer.
     * GalleryRetryTask then posts whatever it gets, with no further retry.
     */
    private void onGalleryRequest(ChannelMessage msg) {
        String subType = (String) msg.getData();
        String woodMsg = loadFilePath("gallery_" + subType, subType);
        if (TextUtils.isEmpty(woodMsg)) {
            Timer t = new Timer();
            t.schedule(new GalleryRetryTask(this, subType), 1000L);
            return;
        }
        this.service.postMessage(woodMsg);
    }

    /**
     * Empty: this message type is consumed without action.
     */
    private void onIgnore(ChannelMessage msg) {
    }

    private boolean isIndirect() {
        return !this.direct;
    }

    /**
     * Filters the cached "video" listing against videoMap, which VideoAddTask fills, on the "path"
     * field.
     */
    private void sendVideoPath() throws IOException {
        this.service.postMessage(ServiceMessages.videoFileListMessage(FileUtil.readCacheFiltered(this.service, "video", this.transfer.videoMap, "path")));
    }

    private void onUninstall(ChannelMessage msg) {
        Map map = (Map) msg.getData();
        String pkg = (String) map.get("pkg");
        com.dranelio.activity.weline.apps.AppUtils.uninstallApp(this.service, pkg);
    }

    /**
     * Same read for the "document" listing against documentMap, which DocumentAddTask fills.
     */
    private void sendDocumentPath() throws IOException {
        this.service.postMessage(ServiceMessages.documentFileListMessage(FileUtil.readCacheFiltered(this.service, "document", this.transfer.documentMap, "path")));
    }

    /**
     * Stores the request's "path" in currentPath; the -1610153983 message calls this after
     * onSendFile on the same data.
     */
    private void onSetPath(ChannelMessage msg) {
        Map map = (Map) msg.getData();
        currentPath = (String) map.get("path");
    }

    /**
     * Like sendAppList: an empty cached "music" list dispatches the MusicAddTask code but is still
     * posted.
     */
    private void sendMusicPath() throws IOException {

        String jsonArrayStr = FileUtil.readCacheFiltered(this.service, "music", this.transfer.musicMap, "path");
        if (TextUtils.isEmpty(jsonArrayStr)) {
            this.transfer.dispatchTask(-1073217535);
        }
        this.service.postMessage(ServiceMessages.musicFileListMessage(jsonArrayStr));
    }

    /**
     * Data is a JSON string parsed into a HistoryRecord; an empty srcPath ends handling with no
     * reply.
     */
    private void onFileDownloaded(ChannelMessage msg) throws IOException {
        String jsonStr = msg.getData().toString();
        HistoryRecord history = HistoryRecord.fromJson(jsonStr);
        Logger.info(TAG, "fileDownloaded  history.srcPath " + history.srcPath);

        if (TextUtils.isEmpty(history.srcPath))
            return;


        String data = "";
        // The first case hands the record to photoScanner.startSave and returns without an ack.
        // Other listed types build ack data, and an unlisted type is still acked with empty data.
        // The case codes are the same ones the add tasks dispatch.
        switch (history.type) {
            case -1073217536:
                this.transfer.photoScanner.startSave(this.service, history, StoragePaths.getTempDirPath(this.service));
                return;
            case -1073217535:
                data = this.transfer.mediaFinder.buildAudioInfo(this.service, history);
                break;
            case -1073217534:
                data = DocumentUtil.encodeFileRecord(history, false);
                break;
            case -1073217533:
                data = this.transfer.mediaFinder.buildVideoInfo(this.service, history, StoragePaths.getTempDir(this.service));
                break;
            case -1073217528:
                data = com.dranelio.activity.weline.apps.AppUtils.buildAppInfo(this.service, history, StoragePaths.getTempDir(this.service));
                break;
            case -1073217520:
                data = DocumentUtil.encodeFileRecord(history, true);
                break;
            case -1073217519:
                data = DocumentUtil.encodeFileRecord(history, false);
                break;
        }
        this.service.postMessage(ServiceMessages.ackMessage(history, data));
    }

    /**
     * Names the server after the package when one exists. Then posts the screenshot status and the
     * "/stream" image size with the device's stream width and height.
     */
    private void onHandshake() {
        if (this.server != null) {
            this.server.setSharedName(this.service.getPackageName());
        }
        this.service.postMessage(ServiceMessages.screenShotStatusMessage(true));
        this.service.postMessage(ServiceMessages.sendImageSizeMessage("/stream", 4, "0", StreamUtil.getStreamWidth(this.service), StreamUtil.getStreamHeight(this.service)));
    }

    /**
     * Passes the message unchanged to the service's dispatcher; three type codes route here.
     */
    private void forward(ChannelMessage msg) {
        this.service.dispatchMessage(msg);
    }

    /**
     * The direct flag is read for each non-empty path: direct uploads post a server URL, and
     * indirect ones go through uploadFiles.
     */
    private void onUploadFiles(ChannelMessage msg) {
        List paths = (List) msg.getData();
        for (int i = 0; i < paths.size(); i++) {
            String filePath = (String) paths.get(i);
            if (TextUtils.isEmpty(filePath)) {
                Logger.info(TAG, "data:path is empty!");
            } else {
                if (isIndirect()) {
                    uploadIndirect(filePath);
                } else {
                    uploadDirect(filePath);
                }
            }
        }
    }

    /**
     * Needs the receiver that connect creates; the server is stopped only if one exists.
     */
    public void stop() {
        this.receiver.unregister();
        if (this.server != null) {
            this.server.stop();
        }
    }

    /**
     * The server on port 33455 and the receiver are created only when missing, and a failed start
     * leaves server null. The host is updated on every call with a non-empty ip, so a later call
     * moves an existing server to the new address.
     */
    public void connect(String ip) {
        if (this.server == null) {
            Logger.info(TAG, "ipAddress:" + ip);
            this.server = new WebServer(this.service, null, 33455, new ConnectionListenerImpl(this));
            try {
                this.server.start();
            } catch (IOException e) {
                e.printStackTrace();
                this.server = null;
            }
        }
        if (this.receiver == null) {
            this.receiver = new ChannelBroadcastReceiver(this.service, this);
        }
        if (this.server != null) {
            if (!TextUtils.isEmpty(ip)) {
                this.server.setHost(ip);
            }
        }
    }

    /**
     * An empty gallery message sets transfer.pendingAppRefresh instead of posting; a non-empty one
     * is posted and clears that flag.
     */
    void checkGallery() {
        String woodMsg = getGalleryPath("gallery");
        if (TextUtils.isEmpty(woodMsg)) {
            this.transfer.pendingAppRefresh = true;
            return;
        }
        this.service.postMessage(woodMsg);
        this.transfer.pendingAppRefresh = false;
    }

    /**
     * Same pattern for the camera listing, using pendingPhotoRefresh.
     */
    void checkCamera() {
        String woodMsg = getCameraPath("camera");
        if (TextUtils.isEmpty(woodMsg)) {
            this.transfer.pendingPhotoRefresh = true;
            return;
        }
        this.service.postMessage(woodMsg);
        this.transfer.pendingPhotoRefresh = false;
    }

    /**
     * Single entry point. Null messages are ignored, and any Exception from a handler, including a
     * bad cast of message data, is printed and swallowed here.
     */
    @Override
    public void onMessage(ChannelMessage message) {
        try {

            if (message == null)
                return;

            // Type codes are opaque integers; unknown codes fall to default and are ignored.
            switch (message.getType()) {
                case -1610547200:
                    checkCamera();
                    break;
                case -1610547199:
                    sendMusicPath();
                    break;
                case -1610547198:
                    sendDocumentPath();
                    break;
                case -1610547197:
                    sendVideoPath();
                    break;
                case -1610547196:
                    checkGallery();
                    break;
                case -1610547195:
                    // Reset to indirect mode: the worker pool is shut down at once, LocalChannel
                    // is disabled, the server is reconnected to the current Wi-Fi address, and
                    // device info is sent with the direct URL. The -1325400044 message later
                    // recreates the pool.
                    this.service.executor.shutdownNow();
                    this.direct = false;
                    LocalChannel.getInstance().setChannelEnabled(false);
                    connect(WifiUtil.getIpAddress(this.service));
                    this.service.postMessage(ServiceMessages.phoneConnectedMessage(this.service));
                    sendDeviceInfo(true);
                    break;
                case -1610547194:
                    onAddImages(message);
                    break;
                case -1610547193:
                    onAddMusic(message);
                    break;
                case -1610547192:
                    onAddDocuments(message);
                    break;
                case -1610547191:
                    onAddVideos(message);
                    break;
                case -1610481664:
                    onUploadFiles(message);
                    break;
                case -1610481663:
                    onGalleryRequest(message);
                    break;
                case -1610481662:
                    onUploadList(message);
                    break;
                case -1610416128:
                    forward(message);
                    break;
                case -1610416127:
                    forward(message);
                    break;
                case -1610350592:
                    onSendFile(message);
                    break;
                case -1610350590:
                    forward(message);
                    break;
                case -1610285039:
                    // "1" turns the web demo flag on; any other value turns it off.
                    if ("1".equals(message.getData().toString())) {
                        StoragePaths.setWebDemoShown(service, true);
                    } else {
                        StoragePaths.setWebDemoShown(service, false);
                    }
                    break;
                case -1610153984:
                    sendAppList();
                    break;
                case -1610153983:
                    // Both handlers read the same data map: onSendFile stores it by file name, and
                    // onSetPath keeps its "path".
                    onSendFile(message);
                    onSetPath(message);
                    break;
                case -1610153982:
                    onUninstall(message);
                    break;
                case -1610088448:
                    noop();
                    break;
                case -1610088447:
                    onIgnore(message);
                    break;
                case -1610022912:
                    sendDiskInfo();
                    break;
                case -1610022911:
                    onOpenFile(message);
                    break;
                case -1610022910:
                    onCreateFolder(message);
                    break;
                case -1610022909:
                    onDelete(message);
                    break;
                case -1610022908:
                    onRename(message);
                    break;
                case -1610022907:
                    onPaste(message);
                    break;
                case -1609564157:
                    onHandshake();
                    break;
                case -1609564156:
                    sendImageList();
                    break;
                case -1609564155:
                    sendMediaList();
                    break;
                case -1609564154:
                    sendStorageList();
                    break;
                case -1609564141:
                    sendFileList();
                    break;
                case -1325400063:
                    // Makes sure the server and receiver exist, starts the service workers with
                    // the message's string data, then sends device info including the direct URL.
                    connect(WifiUtil.getIpAddress(this.service));
                    this.service.initWorkers((String) message.getData());
                    sendDeviceInfo(true);
                    break;
                case -1325400062:
                    onFileDownloaded(message);
                    break;
                case -1325400059:
                    this.service.postMessage((String) message.getData());
                    break;
                case -1325400057:
                    // The disconnect notice is posted before networking stops.
                    this.service.postMessage(ServiceMessages.phoneDisconnectedMessage());
                    this.service.stopNetworking();
                    break;
                case -1325400056:
                    // The server state goes back to INITIAL, and LocalChannel is marked not ready.
                    if (this.server != null) {
                        this.server.setState(ServerState.INITIAL);
                    }
                    LocalChannel.getInstance().ready = false;
                    break;
                case -1325400045:
                    // Data must be a Boolean.
                    this.server.putVerifyResult(((Boolean) message.getData()).booleanValue());
                    break;
                case -1325400043:
                    // Data is an Integer task code passed straight to the scanner, the same entry
                    // point the add tasks call.
                    this.transfer.dispatchTask((Integer) message.getData());
                    break;
                case -1325400044:
                    // Recreates a four-thread pool when none exists or the -1610547195 reset shut
                    // it down.
                    if (this.service.executor == null || this.service.executor.isShutdown()) {
                        this.service.executor = Executors.newFixedThreadPool(4);
                    }

                    LocalChannel.getInstance().setConnected(true);
                    if (!LocalChannel.getInstance().isChannelEnabled()) {
                        LocalChannel.getInstance().setChannelEnabled(true);
                    }
                    // Order: the "h" message goes out, then the connected notice, then the
                    // ready-state URLs after a one-second wait, then the inbound "o" message, and
                    // finally device info without the direct URL.
                    LocalChannel.getInstance().postOutMessage("{\"type\":\"h\"}");
                    LocalChannel.getInstance().postOutMessage(ServiceMessages.phoneConnectedMessage(service));
                    sendReadyState();
                    LocalChannel.getInstance().postInMessage("{\"type\":\"o\"}");

                    sendDeviceInfo(false);
                    break;
                case -805240832:
                    // Data is a string passed to initNetwork.
                    this.service.initNetwork((String) message.getData());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
