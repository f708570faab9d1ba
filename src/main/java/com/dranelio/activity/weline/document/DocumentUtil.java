/*
 * Builds lists of FileInfo entries for documents, archives, APKs, files of 50 MB or more and
 * recently modified files on external storage. On SDK level 11 and above, each public getter runs
 * a fresh MediaStore query. When that query finds nothing, it tries the other_files URI instead.
 * It then merges a non-recursive listing of the given folder, using a "/ts" + modified-time + path
 * key to skip files it already has. Below level 11 the getters instead return shared static lists
 * that a background ScanTask fills by walking the storage tree recursively, so a caller may get a
 * list that is still empty or filling. encodeFileRecord turns a history record into the same
 * FileInfo shape and passes it to ServiceMessages.
 */
package com.dranelio.activity.weline.document;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dranelio.activity.weline.history.HistoryRecord;
import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.activity.weline.service.ServiceMessages;
import com.dranelio.activity.weline.service.StoragePaths;
import com.dranelio.util2.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentUtil {
    /**
     * Document extensions, lower case and without the dot. containsExtension matches them exactly
     * and case-sensitively. The SQL in queryDocuments spells out the same eight endings
     * separately, so a change here has to be made there too.
     */
    public static String[] docExtensions = {"doc","docx","ppt","xls",
            "pptx","xlsx","pdf","wps"};
    /**
     * "7z" has only two letters, so the archive SQL, which compares the last three characters of
     * the path, lists it as ".7z".
     */
    public static String[] archiveExtensions = {"zip","rar","7z","iso"};
    public static String[] apkExtensions = {"apk"};
    /**
     * Column order matters: every cursor loop reads index 0 as the file path, 1 as date_modified
     * in seconds and 2 as the size in bytes.
     */
    public static String[] mediaProjection = {"_data", "date_modified", "_size", "_id"};

    /**
     * Resolved once when the class loads; startScan falls back to it only when
     * StoragePaths.getAppRootDir() returns null or an empty string.
     */
    private static String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Set false when a ScanTask starts and true once its walk completes. The getApks, getArchives,
     * getBigFiles and getRecentFiles branches below API 11 start a scan only when their list is
     * empty and this is still false, so an empty result after a finished scan does not trigger
     * another one.
     */
    static boolean scanned = false;
    /**
     * These five lists are shared caches that scanDirectory fills on the scan thread. The getters
     * below API 11 return them directly, not copies. One FileInfo can be in several lists, e.g. a
     * 60 MB pdf lands in both docList and bigFileList.
     */
    static ArrayList docList = new ArrayList();
    static ArrayList archiveList = new ArrayList();
    static ArrayList apkList = new ArrayList();
    static ArrayList bigFileList = new ArrayList();
    static ArrayList recentList = new ArrayList();
    public static final Uri EXTERNAL_FILES_URI = buildMediaUri("external");

    /**
     * Fallback URI, queried only when the primary files query returns a null or empty cursor; a
     * new Uri is parsed on each call.
     */
    public static Uri getOtherFilesUri() {
        return Uri.parse("content://media/external/other_files");
    }

    /**
     * 创建一个外部资源的Uri
     */
    public static Uri buildMediaUri(String volumeName) {
        return Uri.parse("content://media/" + volumeName + "/file");
    }

    public static Uri getFilesUri() {
        return EXTERNAL_FILES_URI;
    }

    /**
     * Below API 11 this starts a background scan when nothing is cached yet and returns the shared
     * apkList right away, while the scan may still be filling it. Otherwise it fills a new list
     * from MediaStore plus the folder listing.
     */
    public static List getApks(Context context, String folder) {
        List apkList = new ArrayList();
        // startScan only launches a thread, so on the first call this branch can return an empty
        // list.
        if (Build.VERSION.SDK_INT < 11) {
            if (DocumentUtil.apkList.size() == 0 && !scanned) {
                startScan(context);
            }
            // The local list is replaced by the shared cache itself, so the caller later sees
            // additions, and clearCaches() calls, made by the scan thread.
            apkList = DocumentUtil.apkList;
        } else {
            File _rootFile= new File(StoragePaths.getAppRootDir());
            // File.isHidden() is true when the root's name starts with a dot; callers then get
            // null rather than an empty list and have to handle both.
            if (!_rootFile.isHidden()) {
                Logger.info("DocumentUtil", "rar start="+System.currentTimeMillis());
                queryApks(apkList, context, folder);
                Logger.info("DocumentUtil", "rar end="+System.currentTimeMillis());
                Logger.info("DocumentUtil", "---rar:"+apkList.size());
            } else {
                apkList = null;
            }
        }
        return apkList;
    }

    /**
     * Same flow as getApks, using archiveList and queryArchives; files in the folder listing must
     * end in one of archiveExtensions.
     */
    public static List getArchives(Context context, String folder) {
        List archiveList = new ArrayList();
        if (Build.VERSION.SDK_INT < 11) {
            if (DocumentUtil.archiveList.size() == 0 && !scanned) {
                startScan(context);
            }
            archiveList = DocumentUtil.archiveList;
        } else {
            File _rootFile= new File(StoragePaths.getAppRootDir());
            if (!_rootFile.isHidden()) {
                Logger.info("DocumentUtil", "rar start="+System.currentTimeMillis());
                queryArchives(archiveList, context, folder);
                Logger.info("DocumentUtil", "rar end="+System.currentTimeMillis());
                Logger.info("DocumentUtil", "---rar:"+archiveList.size());
            } else {
                archiveList = null;
            }
        }
        return archiveList;
    }

    /**
     * Unlike the other getters, this branch starts a scan on every call without checking scanned
     * or docList. Each ScanTask on a visible root first clears all five caches, so the returned
     * docList may be emptied and refilled after it is returned.
     */
    public static List getDocuments(Context context, String folder) {
        List documentsList = new ArrayList();
        if (Build.VERSION.SDK_INT < 11) {
            startScan(context);
            documentsList = docList;
        } else {
            File _rootFile =new File(StoragePaths.getAppRootDir());
            if (!_rootFile.isHidden()) {
                Logger.info("DocumentUtil", "start="+System.currentTimeMillis()+
                        "--_rootFile="+_rootFile.getAbsolutePath());
                queryDocuments(documentsList, context, folder);
                Logger.info("DocumentUtil", "end="+System.currentTimeMillis());
            } else {
                documentsList = null;
            }
        }
        return documentsList;
    }

    /**
     * Same flow as getApks, but entries qualify by size (50 MB or more) rather than by extension,
     * both in MediaStore and in the folder listing.
     */
    public static List getBigFiles(Context context, String folder) {

        List bigFileList = new ArrayList();
        if (Build.VERSION.SDK_INT < 11) {
            if (DocumentUtil.bigFileList.size() == 0 && !scanned) {
                startScan(context);
            }
            bigFileList = DocumentUtil.bigFileList;
        } else {
            File _rootFile= new File(StoragePaths.getAppRootDir());
            if (!_rootFile.isHidden()) {
                Logger.info("DocumentUtil", "bigFile start="+System.currentTimeMillis());
                queryBigFiles(bigFileList, context, folder);
                Logger.info("DocumentUtil", "bigFile end="+System.currentTimeMillis());
                Logger.info("DocumentUtil", "---big:"+bigFileList.size());
            } else {
                bigFileList = null;
            }
        }
        return bigFileList;
    }

    /**
     * Takes no folder. On API 11 and above the result comes only from MediaStore: at most the 100
     * most recently modified rows. The cache below API 11 instead holds up to 100 files changed
     * within the last day, in traversal order.
     */
    public static List getRecentFiles(Context context) {
        List recentList = new ArrayList();
        if (Build.VERSION.SDK_INT < 11) {
            if (DocumentUtil.recentList.size() == 0 && !scanned) {
                startScan(context);
            }
            recentList = DocumentUtil.recentList;
        } else {
            File _rootFile= new File(StoragePaths.getAppRootDir());
            if (!_rootFile.isHidden()) {
                Logger.info("DocumentUtil", "lasted 100 file start="+System.currentTimeMillis());
                queryRecentFiles(recentList, context);
                Logger.info("DocumentUtil", "lasted 100 file end="+System.currentTimeMillis());
                Logger.info("DocumentUtil", "---lasted 100 file:"+recentList.size());
            } else {
                recentList = null;
            }
        }
        return recentList;
    }

    /**
     * Fills apkList in place. Any exception is printed and swallowed, so the list may hold a
     * partial result. The SQL keeps rows whose path ends in ".apk" (SQLite substr with a negative
     * start counts from the end), are larger than 1024 bytes and are outside buckets named with a
     * leading dot, newest first.
     */
    private static void queryApks(List apkList, Context context, String folder_) {
        Cursor resolverCursor = null;
        try {
            resolverCursor = context.getContentResolver().query(getFilesUri(),
                    mediaProjection
                    , "substr(_data,-4,5) is '.apk' and _size > 1024  and bucket_display_name  not like '.%'", null,
                    "date_modified desc");
            // The fallback runs only when the primary query returns no cursor or no rows. The
            // first cursor is closed before being replaced, and a failing fallback leaves
            // resolverCursor null, so the loop is skipped.
            if (resolverCursor == null || resolverCursor.getCount() == 0) {
                if (resolverCursor != null)
                    resolverCursor.close();
                resolverCursor = null;
                try {
                    resolverCursor = context.getContentResolver().query(getOtherFilesUri(), mediaProjection
                            , "substr(_data,-4,5) is '.apk' and _size > 1024 and  _display_name  not like '.%'", null,
                            "date_modified desc");
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            // Keys of the rows taken from MediaStore, so scanFolder can skip the same files when
            // it lists the folder.
            Map duplicateMap = new HashMap();
            if (resolverCursor != null && resolverCursor.getCount() > 0) {
                for (int i = 0; i < resolverCursor.getCount(); i++) {
                    resolverCursor.moveToPosition(i);
                    String file_path = resolverCursor.getString(0);
                    File file = new File(file_path);
                    // Rows whose file is not on disk are dropped.
                    if (file.exists()) {
                        // The key is "/ts", then the file-system modified time in ms, then the
                        // path. For example, /x/app.apk modified at 1500000 gives
                        // "/ts1500000/x/app.apk". scanFolder builds the same format, so a folder
                        // file matches only when both its time and its path string agree.
                        String file_key = "/ts" + file.lastModified() + file_path;
                        String path_ = file_key;
                        // The name is what follows the last slash of the key, which is the file's
                        // own name because the path comes after the timestamp. The extension is
                        // what follows the last dot, or the whole name when there is none.
                        String fileName = path_.substring(path_.lastIndexOf("/") + 1);
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                        FileInfo info = new FileInfo();
                        info.name = fileName;
                        long fileSize = resolverCursor.getLong(2);
                        info.path = file_key;
                        info.size = fileSize;
                        long lastModifed = resolverCursor.getLong(1);
                        // date_modified is in seconds, so 1500 becomes 1500000 ms, the unit
                        // File.lastModified() gives in scanFolder.
                        info.lastModified = (lastModifed * 1000);
                        info.extension = extension;
                        duplicateMap.put(file_key, info);
                        apkList.add(info);
                    }
                }
            }
            // Runs after the cursor loop so duplicateMap is complete. Folder entries are appended
            // after the newest-first cursor rows, in listing order.
            scanFolder(apkList, folder_, duplicateMap, apkExtensions); // also pick up files the MediaProvider does not know about
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (resolverCursor != null)
                resolverCursor.close();
        }
    }

    private static void queryBigFiles(List bigFileList, Context context,String folder_) {
        Cursor resolverCursor = null;
        try {
            // 52428800 is 50 * 1024 * 1024 bytes, the same 50 MB threshold that scanFolder applies
            // with integer division. Any file type qualifies.
            resolverCursor = context.getContentResolver().query(getFilesUri(),
                    mediaProjection
                    , "_size >= 52428800 and  bucket_display_name  not like '.%'", null,
                    "date_modified desc");
            if (resolverCursor == null || resolverCursor.getCount() == 0) {
                if (resolverCursor != null)
                    resolverCursor.close();
                resolverCursor = null;
                try {
                    resolverCursor = context.getContentResolver().query(getOtherFilesUri(), mediaProjection
                            , "_size >= 52428800 and _display_name  not like '.%'", null,
                            "date_modified desc");
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            Map duplicateMap = new HashMap();
            if (resolverCursor != null && resolverCursor.getCount() > 0) {
                for (int i = 0; i < resolverCursor.getCount(); i++) {
                    resolverCursor.moveToPosition(i);
                    String file_path = resolverCursor.getString(0);
                    File file = new File(file_path);
                    // No extension filter follows, so a file with no dot gets its whole name as
                    // its extension.
                    if (file.exists()) {
                        String file_key = "/ts" + file.lastModified() + file_path;
                        FileInfo info = new FileInfo();
                        String path_ = file_key;
                        String fileName = path_.substring(path_.lastIndexOf("/") + 1);
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                        info.name = fileName;
                        long fileSize = resolverCursor.getLong(2);
                        info.path = file_key;
                        info.size = fileSize;
                        long lastModifed = resolverCursor.getLong(1);
                        info.lastModified = (lastModifed * 1000);
                        info.extension = extension;
                        duplicateMap.put(file_key, info);
                        bigFileList.add(info);
                    }
                }
            }
            // Passing null extensions switches scanFolder to its size-only mode.
            scanFolder(bigFileList,folder_,duplicateMap,null); // also pick up files the MediaProvider does not know about
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (resolverCursor != null)
                resolverCursor.close();
        }
    }
    private static void queryArchives(List archiveList, Context context,String folder_) {
        Cursor resolverCursor = null;
        try {
            // The SQL compares the last three characters, so "zip", "rar" and "iso" match directly
            // and ".7z" covers the two-letter extension. For example, "a.7z" passes and then
            // yields extension "7z".
            resolverCursor = context.getContentResolver().query(getFilesUri(),
                    mediaProjection
                    , "substr(_data,-3,4) in ('zip', 'rar', '.7z','iso') and _size > 1024  and bucket_display_name  not like '.%'", null,
                    "date_modified desc");
            if (resolverCursor == null || resolverCursor.getCount() == 0) {
                if (resolverCursor != null)
                    resolverCursor.close();
                resolverCursor = null;
                try {
                    resolverCursor = context.getContentResolver().query(getOtherFilesUri(), mediaProjection
                            , "substr(_data,-3,4) in ('zip', 'rar', '.7z','iso') and _size > 1024 and  _display_name  not like '.%'", null,
                            "date_modified desc");
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            Map duplicateMap = new HashMap();
            if (resolverCursor != null && resolverCursor.getCount() > 0) {
                for (int i = 0; i < resolverCursor.getCount(); i++) {
                    resolverCursor.moveToPosition(i);
                    String file_path = resolverCursor.getString(0);
                    File file = new File(file_path);
                    if (file.exists()) {
                        String file_key = "/ts" + file.lastModified() + file_path;
                        String path_ = file_key;
                        String fileName = path_.substring(path_.lastIndexOf("/") + 1);
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                        // A row is kept only if the text after its last dot exactly equals an
                        // entry of archiveExtensions. Unlike scanFolder, this does not lowercase
                        // first, so "B.ZIP" gives "ZIP" and is dropped here.
                        if (containsExtension(archiveExtensions, extension)) {
                            FileInfo info = new FileInfo();
                            info.name = fileName;
                            long fileSize = resolverCursor.getLong(2);
                            info.path = file_key;
                            info.size = fileSize;
                            long lastModifed = resolverCursor.getLong(1);
                            info.lastModified = (lastModifed * 1000);
                            info.extension = extension;
                            duplicateMap.put(file_key, info);
                            archiveList.add(info);
                        }
                    }
                }
            }
            scanFolder(archiveList,folder_,duplicateMap,archiveExtensions); // also pick up files the MediaProvider does not know about
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (resolverCursor != null)
                resolverCursor.close();
        }
    }
    private static void queryDocuments(List documentsList, Context context,String folder_) {
        Cursor resolverCursor = null;
        try {
            // The last four characters cover both the four-letter extensions and the dotted
            // three-letter ones; e.g. "r.pdf" ends in ".pdf" and "r.docx" ends in "docx".
            resolverCursor = context.getContentResolver().query(getFilesUri(),
                    mediaProjection
                    , "substr(_data,-4,5) in ('.doc', 'docx', '.ppt','.xls', 'pptx', 'xlsx', '.pdf','.wps') and _size > 1024  and bucket_display_name  not like '.%'", null,
                    "date_modified desc");
            // Logs "0--" when the provider returns no cursor, otherwise the row count.
            Logger.info("DocumentUtil","fileCursor="+resolverCursor+"---count"+(resolverCursor==null?"0--":resolverCursor.getCount()));
            if (resolverCursor == null || resolverCursor.getCount() == 0) {
                if (resolverCursor != null)
                    resolverCursor.close();
                resolverCursor = null;
                try {
                    // A failure of this fallback is silently ignored; resolverCursor stays null
                    // and only the folder listing contributes.
                    resolverCursor = context.getContentResolver().query(getOtherFilesUri(), mediaProjection
                            , "substr(_data,-4,5) in ('.doc', 'docx', '.ppt','.xls', 'pptx', 'xlsx', '.pdf','.wps') and _size > 1024  and _display_name  not like '.%'", null,
                            "date_modified desc");
                } catch (Exception error) {
                }
            }
            Map duplicateMap = new HashMap();
            if (resolverCursor != null && resolverCursor.getCount() > 0) {
                for (int i = 0; i < resolverCursor.getCount(); i++) {
                    resolverCursor.moveToPosition(i);
                    String file_path = resolverCursor.getString(0);
                    File file = new File(file_path);
                    if (file.exists()) {
                        String file_key = "/ts" + file.lastModified() + file_path;
                        FileInfo info = new FileInfo();

                        String path_ = file_key;
                        String fileName = path_.substring(path_.lastIndexOf("/") + 1);
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                        // Same exact, case-sensitive extension check as in queryArchives, so
                        // "R.PDF" is left out here even though scanFolder would accept it.
                        if (DocumentUtil.containsExtension(DocumentUtil.docExtensions, extension)) {

                            info.name = fileName;
                            long fileSize = resolverCursor.getLong(2);
                            info.path = file_key;
                            info.size = fileSize;
                            long lastModifed = resolverCursor.getLong(1);
                            info.lastModified = (lastModifed * 1000);
                            info.extension = extension;
                            duplicateMap.put(file_key, info);// 放到scanFolder()里去找重
                            documentsList.add(info);
                        }
                    }
                }
            }
            scanFolder(documentsList,folder_,duplicateMap,DocumentUtil.docExtensions); // also pick up files the MediaProvider does not know about
        }
        catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (resolverCursor != null)
                resolverCursor.close();
        }
    }

    // Scans the folder directly and adds matching files not already found through the MediaProvider
    private static void scanFolder(List documentsList,String folder_,Map duplicateMap,String[] extensions){
        // Lists only the direct children of folder_. A null folder_ makes the File constructor
        // throw; the calling query method catches that after its cursor rows are already in the
        // list. listFiles() returns null when the path is not a readable directory, and then
        // nothing is added.
        File file = new File(folder_);
        File[] files = file.listFiles();
        if (files != null) {
            for (int nIndex = 0; nIndex < files.length; nIndex++) {
                if(files[nIndex] != null && !files[nIndex].isHidden() && !files[nIndex].isDirectory()){
                    // Lowercased only to derive the extension, so "Report.PDF" matches "pdf";
                    // info.name keeps its original case.
                    String fileName = files[nIndex].getName( ).toLowerCase();
                    int lastPoint_ = fileName.lastIndexOf( '.' );
                    // Names without a dot are skipped in both modes, even when a file is large
                    // enough for the big-file list.
                    if(lastPoint_ == -1)
                        continue;
                    String extension = fileName.substring(lastPoint_ + 1);
                    if(extensions == null){ //big file
                        FileInfo info = new FileInfo( );
                        info.name =files[nIndex].getName();
                        // Names starting with "~$" are skipped here, though the MediaStore rows
                        // are not filtered this way.
                        if(info.name.startsWith("~$"))
                            continue;
                        long fileSize = files[nIndex].length();
                        // Integer division truncates: 52428799 bytes gives 49 and is left out,
                        // while 52428800 gives exactly 50 and is added, matching the SQL
                        // threshold.
                        if(fileSize/1024/1024>=50) {// 50 MB or more
                            info.path = "/ts" + files[nIndex].lastModified( ) + files[nIndex].getAbsolutePath( );
                            info.size = fileSize;
                            info.lastModified = files[nIndex].lastModified( );
                            info.extension = extension;
                            // Same key format as the cursor loops, so a file already taken from
                            // MediaStore with the same modified time and path is not added twice.
                            if (!duplicateMap.containsKey(info.path)) {
                                documentsList.add(info);
                            }
                        }
                    }else if (containsExtension(extensions, extension)) {
                        FileInfo info = new FileInfo();
                        info.name = files[nIndex].getName();
                        if(info.name.startsWith("~$"))
                            continue;
                        info.path = "/ts" + files[nIndex].lastModified() + files[nIndex].getAbsolutePath();
                        long fileSize = files[nIndex].length();
                        info.size = fileSize;
                        info.lastModified = files[nIndex].lastModified();
                        info.extension = extension;
                        if(!duplicateMap.containsKey(info.path))
                            documentsList.add(info);
                    }
                }
            }
        }
    }

    /**
     * "limit 0,100" is appended to the sort order, so at most the 100 newest rows come back. The
     * primary selection needs a nonzero size and media_type != 0, while the fallback instead
     * requires more than 1024 bytes. No folder scan follows, so files the provider does not index
     * never appear.
     */
    private static void queryRecentFiles(List recentList, Context context) {
        Cursor resolverCursor = null;
        try {
            resolverCursor = context.getContentResolver().query(getFilesUri(),
                    mediaProjection
                    , "  _size != 0 and media_type != 0  and _display_name  not like '.%'", null,
                    "date_modified desc limit 0,100");
            if (resolverCursor == null || resolverCursor.getCount() == 0) {
                if (resolverCursor != null)
                    resolverCursor.close();
                resolverCursor = null;
                try {
                    resolverCursor = context.getContentResolver().query(getOtherFilesUri(), mediaProjection
                            , "_size > 1024 and  _display_name  not like '.%'", null,
                            "date_modified desc limit 0,100");
                } catch (Exception error) {
                    error.printStackTrace();
                }
            }
            Map duplicateMap = new HashMap();
            if (resolverCursor != null && resolverCursor.getCount() > 0) {
                for (int i = 0; i < resolverCursor.getCount(); i++) {
                    resolverCursor.moveToPosition(i);
                    String file_path = resolverCursor.getString(0);
                    File file = new File(file_path);
                    // As in the other loops, rows for files missing on disk are dropped, so the
                    // result can hold fewer than 100 entries.
                    if (file.exists()) {
                        String file_key = "/ts" + file.lastModified() + file_path;
                        String path_ = file_key;
                        String fileName = path_.substring(path_.lastIndexOf("/") + 1);
                        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
                        FileInfo info = new FileInfo();
                        info.name = fileName;
                        long fileSize = resolverCursor.getLong(2);
                        info.path = file_key;
                        info.size = fileSize;
                        long lastModifed = resolverCursor.getLong(1);
                        info.lastModified = (lastModifed * 1000);
                        info.extension = extension;
                        duplicateMap.put(file_key, info);
                        recentList.add(info);
                    }
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (resolverCursor != null)
                resolverCursor.close();
        }
    }

    /**
     * Linear search with exact, case-sensitive String.equals. exts must not be null; an empty
     * array or a null str gives false.
     */
    public static boolean containsExtension(String[] exts, String str) {
        boolean matched = false;
        for (String ext : exts) {
            if (ext.equals(str)) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * Empties all five shared lists in place; ScanTask calls it before each walk, so callers
     * holding a previously returned list see it emptied too.
     */
    static void clearCaches() {
        docList.clear();
        recentList.clear();
        archiveList.clear();
        apkList.clear();
        bigFileList.clear();
    }

    /**
     * Walks directory depth first on the scan thread and appends each visible file to the static
     * caches. Entries that FileUtil.isSymbolicLink reports as links are skipped, so linked
     * directories are not entered. Hidden entries are skipped together with their whole subtree.
     */
    static void scanDirectory(File directory) throws IOException {
        File[] fileList = directory.listFiles();
        if (fileList != null) {
            for (int i = 0; i < fileList.length; i++) {
                if(FileUtil.isSymbolicLink(fileList[i]))
                    continue;
                if(fileList[i] != null && !fileList[i].isHidden()){
                    if (fileList[i].isDirectory()) {
                        scanDirectory(fileList[i]);
                    } else {
                        File file = fileList[i];
                        FileInfo info = new FileInfo( );
                        info.name = file.getName( );
                        // Same "/ts" + modified time + path key the query methods build, so
                        // entries from both routes share one format.
                        info.path = "/ts" + file.lastModified( ) + file.getAbsolutePath( );
                        info.size = file.length( );
                        info.lastModified = file.lastModified( );
                        String fileName = file.getName();
                        int lastIndex = fileName.lastIndexOf('.');
                        // Files with no dot in their name are never added to any list, not even
                        // bigFileList or recentList, because all classification happens inside
                        // this branch.
                        if(lastIndex != -1) {
                            // Lowercased here, so "A.PDF" is filed as a document.
                            String extension = fileName.substring(lastIndex + 1).toLowerCase();
                            info.extension = extension;
                            // Integer division, as in scanFolder: 52428800 bytes gives exactly 50
                            // and qualifies.
                            if(file.length()/1024/1024>=50){// 50 MB or more
                                bigFileList.add(info);
                            }
                            // 60 * 60 * 24 * 1000 = 86400000 ms, so only files modified within the
                            // last day are added, and only while recentList holds fewer than 100
                            // entries.
                            if(file.lastModified() > System.currentTimeMillis() - (60 * 60 * 24 * 1000) && recentList.size() < 100)
                                recentList.add(info);
                            // The else-if chain puts a file in at most one of docList, archiveList
                            // or apkList. bigFileList and recentList are checked independently, so
                            // a 60 MB zip goes into both bigFileList and archiveList.
                            if (containsExtension(docExtensions, extension)) {
                                docList.add(info);
                            } else if (containsExtension(archiveExtensions, extension)) {
                                archiveList.add(info);
                            }	else if (containsExtension(apkExtensions, extension)) {
                                apkList.add(info);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts in place by NameComparator's collator order. The list must hold only FileInfo objects,
     * since the comparator casts each element.
     */
    static void sortByName(ArrayList list) {
        if (!list.isEmpty())
            Collections.sort(list, new NameComparator());
    }

    /**
     * Returns at once, and each call starts a new thread. If both the app root and externalRoot
     * are null or empty, no scan starts and scanned is left as it was.
     */
    private static void startScan(Context context) {
        String rootPath = StoragePaths.getAppRootDir();
        if(TextUtils.isEmpty(rootPath))
            rootPath = externalRoot;
        if(!TextUtils.isEmpty(rootPath)){
            new Thread(new ScanTask(rootPath)).start();
        }
    }

    /**
     * Returns ServiceMessages.fileInfoJson of a FileInfo built from the record. With local true
     * the path is the raw record path. Otherwise it uses the same "/ts" key as the lists; a file
     * absent on disk has modified time 0, giving for example "/ts0/x/a.pdf".
     */
    public static String encodeFileRecord(HistoryRecord record,boolean local)
    {
    	FileInfo file = new FileInfo();
    	file.name = record.name;
    	File f = new File(record.path);
    	if(local)
    		file.path = record.path;
    	else
    		file.path = "/ts" + f.lastModified() + record.path;
    	file.size = record.size;
    	// record.date is copied as is, without the seconds-to-ms step the cursor loops apply.
    	file.lastModified = record.date;
    	// Every dot in the returned extension is removed, so ".pdf" becomes "pdf".
    	file.extension = FileUtil.getFileExtension(record.path).replace(".", "");
    	return ServiceMessages.fileInfoJson(file);
    }

}
