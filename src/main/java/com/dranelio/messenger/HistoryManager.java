/*
 * Moves shared-item lists between this device and connected peers and keeps the history view
 * supplied. Work arrives as HistoryTask jobs on a single-thread executor, so export, queueing,
 * sending, history loading and receiving run one at a time in submission order. Outgoing items
 * take one of two paths. exportItemsToPeers builds FileEntry records at once, registers them with
 * DownloadManager and posts the JSON to each peer. queuePendingItems instead parks entries in
 * pendingItems with priority 101, and sendPendingItems later stamps and posts them. Incoming JSON
 * becomes entries whose local paths stay inside a category directory, queued for download.
 * loadHistory rebuilds both lists from the history table.
 */
package com.dranelio.messenger;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.download.DownloadManager;
import com.dranelio.messenger.download.TransferList;
import com.dranelio.messenger.media.MessageQueueManager;
import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryManager {
    /**
     * One worker thread, so tasks from runInBackground and dispatchTask never overlap and run in
     * the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
   /**
    * HistoryTask sets this to true before queuePendingItems runs; sendPendingItems and
    * clearPending set it back to false.
    */
   public boolean sending = false;
    private Handler handler = new Handler();
    /**
     * Holds the entries queued by queuePendingItems with priority 101 until sendPendingItems picks
     * the ones isPendingSend accepts and empties the list. It is a raw List, so elements are cast
     * to FileEntry when read.
     */
    public List pendingItems = new ArrayList();
   /**
    * Column order matters because loadHistory reads the cursor by position. For example, index 1
    * is decoded into thumbnail and index 9 is parsed by parseAppInfo.
    */
   String[] historyColumns = new String[]{"_id", "p2_t1", "t1_t2", "c1_g4", "t1_s1", "n3_a4", "d3_m2", "d3", "s3_t2", "v2_c1", "d1_id3", "d1_c2"};

    HistoryManager() {
    }

    /**
     * A null or empty category, or any category not listed, resolves to otherDir.
     */
    private String getCategoryDirectory(String category) {
        DranelioApplication app = DranelioApplication.getInstance();
        String directory = app.otherDir;
        if (TextUtils.isEmpty(category)) return directory;
        if (category.equals("audio")) {
            directory = app.audioDir;
        } else if (category.equals("video")) {
            directory = app.videoDir;
        } else if (category.equals("image")) {
            directory = app.imageDir;
        } else if (category.equals("app")) {
            directory = app.appDir;
        } else if ("folder".equals(category)) {
            directory = app.archiveDir;
        }
        return directory;
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes "." and ".." segments, then tests a
     * string prefix. Example: with directory /data/img, the path /data/img/../x/a canonicalises to
     * /data/x/a and is rejected. An IOException during resolution counts as outside.
     */
    private static boolean isInsideDirectory(String directory, String localPath) {
        try {
            String base = new File(directory + "/").getCanonicalPath();
            // getCanonicalPath drops the slash added above, so a separator is appended again.
            // Without it, "/data/img" would also prefix "/data/images/a".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            String target = new File(localPath).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Serialises one FileEntry in the wire format that receiveItems reads, with repurposed fields:
     * thumbnail becomes file_path, url becomes res_name, name becomes ip_addr and note becomes
     * taskid. Apps add icon and progress as package_name and version; folders add description and
     * createTime as folder_info and file_size. A JSONException only prints a stack trace and
     * leaves the array without this entry.
     */
    private void putItemJson(Context context, FileEntry entry, JSONArray array) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("category", entry.mimeType);
            obj.put("file_path", entry.thumbnail);
            obj.put("res_name", entry.url);
            // create_time is the local file's modification time; File.lastModified returns 0 when
            // the file does not exist.
            long lastModified = new File(entry.thumbnail).lastModified();
            obj.put("create_time", lastModified);
            obj.put("ip_addr", entry.name);
            obj.put("spirit_name", AppPrefs.getNickname(context));
            obj.put("imei", AppPrefs.getDeviceId(context));
            obj.put("taskid", entry.note);
            if ("app".equals(entry.mimeType)) {
                obj.put("package_name", entry.icon);
                obj.put("version", entry.progress);
                if (!TextUtils.isEmpty(entry.marketApp)) {
                    obj.put("market_app", entry.marketApp);
                }
            }
            if ("folder".equals(entry.mimeType)) {
                obj.put("folder_info", entry.description);
                obj.put("file_size", entry.createTime);
            }
            array.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Export to every connected peer, with no completion message.
     */
    void exportItems(Context context, String json) {
        this.exportItemsToPeers(context, json, null, false);
    }

    /**
     * Exports only to address when it is non-empty, then sends message code 621 to handler so the
     * caller learns the export has finished. A null handler receives nothing.
     */
    void exportItemsAndNotify(Context context, String json, String address, Handler handler) {
        this.exportItemsToPeers(context, json, address, true);
        if (handler != null) {
            handler.sendEmptyMessage(621);
        }
    }

    /**
     * For each connected peer in the application's items, turns every complete JSON entry into a
     * FileEntry addressed to that peer and registers it with DownloadManager. It then enqueues the
     * batch with MessageQueueManager and posts the JSON array to the peer. With filterByAddress
     * true and a non-empty address, only the peer whose id equals address is handled; an empty
     * address still means all peers. A JSONException, such as a missing key, ends the whole
     * export, including peers not yet reached.
     */
    private void exportItemsToPeers(Context context, String json, String address, boolean filterByAddress) {

        try {
            DranelioApplication app  = (DranelioApplication)context.getApplicationContext();
            // Iterates a copy, so changes to app.items during the loop do not disturb it.
            List itemsCopy = new ArrayList(app.items);
            // Parsed once and shared by all peers. Each peer's pass writes fresh taskids into
            // these objects before posting, so every peer receives its own ids.
            JSONArray jsonArray = new JSONArray(json);

            for (Object itemObj : itemsCopy) {
                TransferInfo info = (TransferInfo) itemObj;
                if (info == null) continue;
                if (filterByAddress && !TextUtils.isEmpty(address) && !address.equals(info.getId())) continue;
                List resultList = new ArrayList();
                String title = info.getTitle();
                String id  = info.getId();
                String category = info.getCategory();
                // Peers without an id are skipped entirely: no entries, no enqueue and no post.
                if (!TextUtils.isEmpty(id)) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String fileCategory = obj.getString("category");
                        String filePath = obj.getString("file_path");
                        String fileName = obj.getString("res_name");
                        String ip = obj.getString("ip_addr");
                        String spirit = obj.getString("spirit_name");

                        // Entries missing any of these five strings are dropped here, yet they
                        // remain in the array that is posted.
                        if (!TextUtils.isEmpty(fileCategory) && !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(spirit)) {
                            File file = new File(filePath);
                            long fileSize;
                            String folderInfo;
                            // Folders take their size from the JSON because the path names a
                            // directory. Other files use their local length, or 0 if the file is
                            // gone.
                            if ("folder".equals(fileCategory)) {
                                 fileSize = obj.getLong("file_size");
                                 folderInfo = obj.getString("folder_info");
                            } else {
                                if (file.exists()) {
                                    fileSize = file.length();
                                } else {
                                    fileSize = 0L;
                                }
                                 folderInfo = "";
                            }

                             long timeMs = System.currentTimeMillis();
                            String packageName = "";
                            int versionCode = 0;
                            String marketUrl = "";
                            if (fileCategory.equals("app")) {
                                packageName = obj.getString("package_name");
                                versionCode = obj.getInt("version");
                                if (!obj.isNull("market_app")) {
                                    marketUrl = obj.getString("market_app");
                                }
                            }
                            FileEntry fileEntry = new FileEntry();

                            fileEntry.size = -1L;
                            fileEntry.md5 = AppUtils.formatDate(timeMs, AppUtils.dateFormatPattern);
                            fileEntry.mimeType = fileCategory;

                            fileEntry.thumbnail = filePath;
                            fileEntry.type = 1;
                            fileEntry.createTime = fileSize;

                            fileEntry.url = fileName;

                            // path is set to a string-resource label here, not to a file-system
                            // path.
                            fileEntry.path = context.getString(R.string.take_to_computer);

                            fileEntry.name = ip;
                            fileEntry.version = category;
                            fileEntry.marketApp = marketUrl;
                            fileEntry.priority = 0;
                            fileEntry.icon = packageName;
                            fileEntry.progress = versionCode;
                            fileEntry.description = folderInfo;

                            fileEntry.title = title;
                            fileEntry.author = id;

                            fileEntry.selected = false;
                            // totalBytes and speed both hold the creation timestamp in
                            // milliseconds.
                            fileEntry.totalBytes = timeMs;

                            fileEntry.speed = timeMs;

                            fileEntry.tag = context.getPackageName();
                            fileEntry.flags = 0;

                            // A new random id per entry per peer, written back into obj so the
                            // JSON posted below carries the same id as the registered task.
                            String taskId = AppUtils.randomId();
                            fileEntry.note = taskId;
                            obj.put("taskid", taskId);
                            resultList.add(fileEntry);
                            if (fileEntry.priority == 0) {
                                DownloadManager downloadManager = DownloadManager.getInstance().init(context);
                                downloadManager.addRunningTask(fileEntry);
                            }
                        }
                    }

                    // One batch is enqueued per peer after its entries are built; then the array,
                    // with this peer's taskids, is posted.
                    MessageQueueManager.getInstance().enqueueList(0, resultList);
                    Logger.info("history_manager", "need send list size is " + resultList.size());
                    this.postSharedItems(id, jsonArray.toString());
                }

            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    // Stored app info has the form "(versionCode){packageName}".
    private void parseAppInfo(FileEntry entry, String version_packageName) {
         String[] arr;
        if (!TextUtils.isEmpty(version_packageName)) {
            // Example: "(12){com.example.app}" splits on "){" into "(12" and "com.example.app}",
            // giving progress 12 and icon "com.example.app". A string without exactly one "){"
            // leaves the entry unchanged. A non-numeric version part makes Integer.valueOf throw
            // NumberFormatException to the caller.
            arr = version_packageName.split("\\)\\{");
            if (arr.length == 2) {
                String versionCode = arr[0].replace("(", "");
                String packageName = arr[1].replace("}", "");
                entry.progress = Integer.valueOf(versionCode);
                entry.icon = packageName;
            }
        }
    }

    /**
     * Posts the item JSON to the peer at the given address on port 6789.
     */
    private void postSharedItems(String address, String json) {
        String url = "http://" + address + ":6789/waiter/shareSomethingOnMessage";
        HttpHelper.post(url, json);
    }

    /**
     * Matches the marker that queuePendingItems puts on each entry it builds: type 1 with priority
     * 101.
     */
    private boolean isPendingSend(FileEntry entry) {
        return entry.type == 1 && entry.priority == 101;
    }

    /**
     * Stamps the queued entries for the first peer in app.items that has an id, registers them as
     * running tasks and posts their JSON. pendingItems is cleared and sending is reset after that
     * peer, so later peers find nothing pending. Because jsonArray is declared outside the loop,
     * later peers are still posted the entries already gathered. If no peer has an id, nothing is
     * sent and pendingItems is left unchanged.
     */
    final void sendPendingItems(Context context) {
        DranelioApplication app  = (DranelioApplication)context.getApplicationContext();
        List itemsCopy = new ArrayList(app.items);
        JSONArray jsonArray = new JSONArray();

        for (Object itemObj : itemsCopy) {
            TransferInfo info = (TransferInfo) itemObj;
            if (info == null) continue;
            String title = info.getTitle();
            String id  = info.getId();
            if (!TextUtils.isEmpty(id)) {
                for (int i = 0;  i < this.pendingItems.size(); ++i) {

                    FileEntry fileEntry = (FileEntry) this.pendingItems.get(i);
                     boolean pending = this.isPendingSend(fileEntry);
                    if (pending) {
                        fileEntry.size = -1L;
                        // Entries carrying a market link get priority 2, others 0; either way,
                        // isPendingSend no longer matches them.
                        if (TextUtils.isEmpty(fileEntry.marketApp)) {
                            fileEntry.priority = 0;
                        } else {
                            fileEntry.priority = 2;
                        }
                        fileEntry.title = title;
                         fileEntry.author = id;
                        // putItemJson writes name as ip_addr, so the posted entries carry this
                        // device's local address.
                        fileEntry.name = NetworkUtil.getLocalIp(context);
                        fileEntry.totalBytes = System.currentTimeMillis();
                        this.putItemJson(context, fileEntry, jsonArray);
                        DownloadManager downloadManager = DownloadManager.getInstance().init(context);
                        downloadManager.addRunningTask(fileEntry);
                        Logger.info("history_manager", "to be send item taskid=" + fileEntry.note);
                    }
                }

                this.pendingItems.clear();
                this.sending = false;

                this.postSharedItems(id, jsonArray.toString());
            }

        }

    }

     /**
      * Parses a JSON list into placeholder FileEntry objects marked type 1 and priority 101, with
      * an empty name and title and no peer assigned. It adds them to pendingItems and shows them
      * through TransferList. Unlike exportItemsToPeers, it does not require ip_addr or
      * spirit_name.
      */
     final void queuePendingItems(Context context, String json) {
        try {
            JSONArray array = new JSONArray(json);
            List resultList = new ArrayList();

            for(int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                 String category = obj.getString("category");
                 String filePath = obj.getString("file_path");
                 String fileName = obj.getString("res_name");
                if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
                    File file = new File(filePath);
                     long size = 0L;
                     String folderInfo = "";
                    if ("folder".equals(category)) {
                        size = obj.getLong("file_size");
                        folderInfo = obj.getString("folder_info");
                    } else if (file.exists()) {
                        size = file.length();
                    }

                    long timeMs = System.currentTimeMillis();
                    String packageName = "";
                    int versionCode = 0;
                    String marketUrl = "";
                    if (category.equals("app")) {
                        packageName = obj.getString("package_name");
                        versionCode = obj.getInt("version");
                        if (!obj.isNull("market_app")) {
                            marketUrl = obj.getString("market_app");
                        }
                    }

                    FileEntry fileEntry = new FileEntry();
                    fileEntry.size = -1L;
                    fileEntry.md5 = AppUtils.formatDate(timeMs, AppUtils.dateFormatPattern);
                    fileEntry.mimeType = category;
                    fileEntry.thumbnail = filePath;
                    fileEntry.type = 1;
                    fileEntry.createTime = size;
                    fileEntry.url = fileName;
                    fileEntry.path = context.getString(R.string.take_to_computer);
                    fileEntry.name = "";
                    fileEntry.priority = 101;
                    fileEntry.icon = packageName;
                    fileEntry.progress = versionCode;
                    fileEntry.description = folderInfo;
                    fileEntry.title = "";
                    fileEntry.selected = false;
                    fileEntry.totalBytes = timeMs;
                    fileEntry.speed = timeMs;
                    fileEntry.marketApp = marketUrl;
                    fileEntry.tag = context.getPackageName();
                    String taskId = AppUtils.randomId();
                    fileEntry.note = taskId;
                    // Inserting at index 0 reverses the input order: JSON [a, b, c] yields [c, b,
                    // a] in pendingItems and in the list shown.
                    resultList.add(0, fileEntry);
                }
            }

            this.pendingItems.addAll(resultList);
            TransferList.getInstance().onListLoaded(0, resultList);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } finally {
            if (ConnectionStateHolder.state == DialogState.STATE_CONNECTED) {
                this.runInBackground(context);
            }
        }
    }

    /**
     * Rebuilds the history from rows matching the fixed filter, newest _id first, and splits them
     * by column 7. Type 1 rows go to receiveList, labelled with the take_to_computer string; all
     * other rows go to sendList, labelled with decoded column 5. synchronized keeps two loads on
     * this instance from interleaving. A null cursor still calls notifyBatch, with two empty
     * lists.
     */
    final synchronized void loadHistory(Context context) {
        Cursor cursor = com.dranelio.provider.HistoryManager.getInstance().queryRecords(context, "history", this.historyColumns, "d1_l8=0 and s3_t2=2", (String[])null, "_id desc");
        List receiveList = new ArrayList();
        List sendList = new ArrayList();
        if (cursor != null) {
            Logger.info("history_manager", "history cursor =" + cursor.getCount());

            while(cursor.moveToNext()) {
                FileEntry entry = new FileEntry();
                int id = cursor.getInt(0);
                entry.size = id;
                String filePath = cursor.getString(1);
                // Columns 1, 2 and 5 are stored Base64-encoded and are decoded as they are read.
                String key = AppUtils.decodeBase64(filePath);
                entry.thumbnail = key;
                String key1 = cursor.getString(2);
                key1 = AppUtils.decodeBase64(key1);
                entry.url = key1;
                String category = cursor.getString(3);
                entry.mimeType = category;
                long size = cursor.getLong(4);
                entry.createTime = size;
                int delFlag = cursor.getInt(7);
                entry.type = delFlag;
                // Column 6 feeds both the formatted date in md5 and the raw value in speed.
                long dbCreateTime = cursor.getLong(6);
                String formatTime = AppUtils.formatDate(dbCreateTime, AppUtils.dateFormatPattern);
                entry.md5 = formatTime;
                int success = cursor.getInt(8);
                entry.priority = success;
                String address = cursor.getString(5);
                String title = AppUtils.decodeBase64(address);
                entry.title = title;
                String entry_id = cursor.getString(10);
                entry.version = entry_id;
                entry.speed = cursor.getLong(6);
                entry.totalBytes = cursor.getLong(11);
                entry.selected = false;
                String appInfo = cursor.getString(9);
                parseAppInfo(entry, appInfo);
                String device;
                if (entry.type == 1) {
                    device = context.getString(R.string.take_to_computer);
                    entry.path = device;
                    receiveList.add(entry);
                } else {
                    device = cursor.getString(5);
                    String title_b64 = AppUtils.decodeBase64(device);
                    entry.path = title_b64;
                    sendList.add(entry);
                }
            }
            cursor.close();
        }

        MessageQueueManager.getInstance().notifyBatch(receiveList, sendList);
    }

    /**
     * Turns a peer's JSON list into download entries. Each complete item gets a local path inside
     * its category directory; the entries are added to MessageQueueManager as one batch, then each
     * is passed to DownloadManager.enqueue. Null or empty input returns at once. A missing
     * required key throws JSONException, and because the catch is outside the loop, the whole
     * batch is dropped, including entries already built.
     */
    final void receiveItems(Context context, String json) {
        if (TextUtils.isEmpty(json)) return;
        try {
            List resultList = new ArrayList();
            JSONArray jsonArray = new JSONArray(json);
            DranelioApplication app = DranelioApplication.getInstance();
            String senderType = null;
            List itemsCopy = app.items;


            // The sender is identified once, by matching the first entry's ip_addr against
            // connected peer ids. Its type is stamped on every entry as tag, and stays null if no
            // peer matches.
            if (jsonArray.length() > 0) {
                String indicator = jsonArray.getJSONObject(0).getString("ip_addr");
                if (!TextUtils.isEmpty(indicator)) {

                    for (Object item : itemsCopy) {
                        TransferInfo itemC = (TransferInfo) item;

                        if (itemC.getId().equals(indicator)) {
                            senderType = itemC.getType();
                            break;
                        }
                    }
                }
            }

            for (int count = 0; count < jsonArray.length(); ++count) {
                JSONObject obj = jsonArray.getJSONObject(count);
                String category = obj.getString("category");
                String path = obj.getString("file_path");
                String name = obj.getString("res_name");
                String ip = obj.getString("ip_addr");
                String spirit = obj.getString("spirit_name");
                String imei = obj.getString("imei");

                String taskId = "";
                long lastModified = 0L;
                String brand = "";
                String model = "";
                
                String localPath;

                // All six strings are required; an entry lacking any of them is skipped.
                if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(ip) && !TextUtils.isEmpty(spirit) && !TextUtils.isEmpty(imei)) {

                    if (obj.has("taskid")) {
                        taskId = obj.getString("taskid");
                    }

                    if (obj.has("create_time")) {
                        lastModified = obj.getLong("create_time");
                    }


                    if (obj.has("brand")) {
                            brand = obj.getString("brand");
                    }
                    if (obj.has("model")) {
                        model = obj.getString("model");
                    }
                    // Line breaks are removed from the name before it becomes part of a local
                    // path, so "a\nb.txt" becomes "ab.txt".
                    if (name.contains("\n") || name.contains("\r")) {
                        name = name.replace("\n", "").replace("\r", "");
                    }

                    Logger.info("history_manager", "res_name is " + name);
                    Logger.info("history_manager", "category is " + category);
                    long size = 0L;
                    String folderInfo = "";
                    // These four categories, and other non-folder files whose name fails
                    // isInvalidFileName, take their local name from the last segment of the
                    // sender's path: "/x/y/c.vcf" gives "c.vcf". Folders and the remaining files
                    // use res_name.
                    if (!category.equals("name_card") && !category.equals("sms") && !category.equals("audio") && !category.equals("phonecall")) {

                        if ("folder".equals(category)) {
                            size = obj.getLong("file_size");
                            folderInfo = obj.getString("folder_info");
                            localPath = getCategoryDirectory(category) + "/" + name;
                            // The folder is created only after the containment check, so a name
                            // such as "../x" never creates a directory outside archiveDir.
                            if (!isInsideDirectory(getCategoryDirectory(category), localPath)) continue;
                            File folder = new File(localPath);
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                        } else {
                            boolean singleFile = AppUtils.isInvalidFileName(name);
                            if (singleFile) {
                                int nameIndex = path.lastIndexOf("/");
                                localPath = getCategoryDirectory(category) + "/" + path.substring(nameIndex + 1);
                            } else {
                                localPath = getCategoryDirectory(category) + "/" + name;
                            }
                        }
                    } else {
                        int simpleIndex = path.lastIndexOf("/");
                        localPath = getCategoryDirectory(category) + "/" + path.substring(simpleIndex + 1);
                    }

                    // Any entry whose resolved path leaves its category directory is skipped.
                    if (!isInsideDirectory(getCategoryDirectory(category), localPath)) continue;

                    long timeMs = System.currentTimeMillis();
                    String packageName = "";
                    int versionCode = 0;
                    if (category.equals("app")) {
                        packageName = obj.getString("package_name");
                        // Store apps already installed locally are skipped.
                        if (!obj.isNull("market_app")) {
                            if (AppUtils.isPackageInstalled(context, packageName)) continue;
                        }

                        versionCode = obj.getInt("version");
                    }

                    FileEntry item = new FileEntry();
                    // Incoming entries are type 0 and start with size 0. packageName keeps the
                    // sender's original path, while thumbnail holds the local destination.
                    item.size = 0L;
                    item.note = taskId;
                    item.md5 = AppUtils.formatDate(timeMs, AppUtils.dateFormatPattern);
                    item.mimeType = category;
                    item.packageName = path;
                    item.thumbnail = localPath;
                    item.type = 0;
                    item.createTime = size;
                    item.url = name;
                    item.icon = packageName;
                    item.progress = versionCode;
                    item.description = folderInfo;
                    item.path = spirit;
                    item.name = ip;
                    item.version = imei;
                    item.priority = 0;
                    item.totalBytes = timeMs;
                    item.speed = timeMs;
                    item.tag = senderType;
                    item.source = context.getPackageName();
                    item.target = brand;
                    item.remark = model;
                    item.selected = false;
                    item.flags = 0;
                    resultList.add(item);
                }
            }

            // The batch is queued first, then downloads are enqueued with one
            // DownloadManager.enqueue call per entry.
            MessageQueueManager.getInstance().enqueueList(0, resultList);

            for(int i = 0; i < resultList.size(); ++i) {
                FileEntry entry = (FileEntry)resultList.get(i);
                DownloadManager downloadManager = DownloadManager.getInstance().init(context);
                downloadManager.enqueue(entry);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Hands a ContextRunnable to the same single worker, so it runs after any tasks already
     * submitted.
     */
    public void runInBackground(Context context) {
        this.executor.execute(new ContextRunnable(this, context));
    }

    public void runTask(Context context, TransferType type, String json) {
        this.runTaskWithHandler(context, type, json, null);
    }

    public void runTaskWithHandler(Context context, TransferType type, String json, Handler handler) {
        this.dispatchTask(context, type, json, "", handler);
    }

    /**
     * Every public task entry point ends here. The ip becomes HistoryTask's address and matters
     * only for TYPE_EXPORT.
     */
    public void dispatchTask(Context context, TransferType type, String json, String ip, Handler handler) {
        this.executor.execute(new HistoryTask(this, type, context, json, ip, handler));
    }

    /**
     * Returns the instance held by SharedInstanceHolder; the constructor is package-private.
     */
    public static HistoryManager getInstance() {
        return SharedInstanceHolder.instance;
    }


        public void setSending(boolean sending) {
            this.sending = sending;
        }

        /**
         * Drops all queued entries, resets the sending flag and clears TransferList, undoing what
         * queuePendingItems added.
         */
        public void clearPending() {
            this.pendingItems.clear();
            this.sending = false;
            TransferList.getInstance().clearAll();
        }

        public boolean isSending() {
            return this.sending;
        }
}
