/*
 * Static helpers that delete, copy or move, rename and create files and folders, and list storage
 * volumes and directory contents for the service layer. Methods that return an int report 1 for
 * success and -1 otherwise. From KitKat on, paths that FileUtils2 reports as on a volume go
 * through FileUtils2's document-based calls; other paths use java.io and commons-io. After a
 * change on disk, MediaStore rows are updated or deleted and MediaFileScanner rescans, so the
 * media index keeps up with the files. Listings are lists of ServiceMessages entry maps.
 */
package com.dranelio.activity.weline.storage;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.media.MediaFileScanner;
import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.activity.weline.network.MimeTypes;
import com.dranelio.activity.weline.service.StoragePaths;
import com.dranelio.activity.weline.service.ServiceMessages;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;

@SuppressLint("NewApi")
public class StorageUtil {
    static boolean deleting = false;

    /**
     * Rejects a null or empty path with -1 without touching the disk; otherwise deletePath handles
     * both files and directories.
     */
    public static int deleteFile(Context context, String filePath) {
        return TextUtils.isEmpty(filePath) ? -1 : deletePath(context, filePath);
    }

    /**
     * Copies the file or folder at getClipboardData into the existing folder path, and with act 1
     * also deletes the source. Returns -1 when the target folder is missing, the destination
     * already exists, or the copy throws.
     */
    public static int moveOrCopy(Context context, String path, String getClipboardData, int act) {
        if (TextUtils.isEmpty(path)) {
            Logger.info("StorageUtil", "{SOME_INPUT_UNLL}");
            return -1;
        }
        File toFolderFile = new File(path);
        if (toFolderFile.exists()) {
            File file = new File(getClipboardData);
            // The name is cut from the last "/" on, so "/sdcard/a/b.txt" gives "/b.txt", which
            // File resolves as toFolderFile/b.txt. The source path must contain a "/", because
            // lastIndexOf returns -1 otherwise and substring(-1) throws.
            File defile = new File(toFolderFile, getClipboardData.substring(getClipboardData.lastIndexOf("/")));
            // An existing destination is never overwritten.
            if (defile.exists()) {
                Logger.info("StorageUtil", "{not can cover,deFile is exists}");
                return -1;
            }
            if (file.isDirectory()) {
                try {
                    defile = new File(toFolderFile, file.getName());
                    // A destination on a volume from KitKat on is moved through
                    // FileUtils2.moveFileTree; otherwise the target folder is created first and
                    // the whole tree is copied.
                    if (FileUtils2.isKitKatOrLater() && FileUtils2.isPathOnVolume(defile.getAbsolutePath(), context)) {
                        FileUtils2.moveFileTree(file, defile, false);
                    } else {
                        FileUtils.forceMkdir(defile);
                        FileUtils.copyDirectory(file, defile);
                    }
                } catch (Exception e) {
                    Logger.info("StorageUtil", "No space left on device");
                    return -1;
                }
            } else {
                try {
                    if (FileUtils2.isKitKatOrLater() && FileUtils2.isPathOnVolume(defile.getAbsolutePath(), context)) {
                        FileUtils2.moveFileTree(file, defile, false);
                    } else {
                        FileUtils.copyFileToDirectory(file, toFolderFile);
                        // Only this plain-copy branch asks the scanner to index the new file.
                        MediaFileScanner.scanFile(defile, context);
                    }
                } catch (Exception e2) {
                    Logger.info("StorageUtil", "No space left on device");
                    return -1;
                }
            }
            // act 1 is a cut: the source is removed after copying
            if (1 == act) {
                // The result of deletePath is not checked, so 1 is returned even if removing the
                // source fails.
                deletePath(context, getClipboardData);
            }
            Logger.info("StorageUtil", "{CutOrCopy is OK , pls check sdcard! }");
            return 1;
        }
        Logger.info("StorageUtil", "{toFolderFile is not exists}");
        return -1;
    }

    /**
     * Joins dir and oldFilename with "/", defaulting dir to primary external storage; for example
     * "/sdcard/Music" and "a.mp3" give "/sdcard/Music/a.mp3". A 0 from renameFile, meaning the new
     * name is taken, is folded into -1.
     */
    public static int renameInDir(Context context, String dir, String oldFilename, String newFilename) {
        if (TextUtils.isEmpty(oldFilename) || TextUtils.isEmpty(newFilename)) {
            return -1;
        }
        if (TextUtils.isEmpty(dir)) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return renameFile(new StringBuilder(String.valueOf(dir)).append("/").append(oldFilename).toString(), newFilename, context) == 1 ? 1 : -1;
    }

    /**
     * Returns 1 only when the folder is actually made; if it already exists on a plain path,
     * result stays -1. On a KitKat volume path, success means FileUtils2.getDocumentFile returned
     * a non-null document.
     */
    public static int createFolder(String dir, String folderName) {
        int result = -1;
        if (!TextUtils.isEmpty(folderName)) {
            if (TextUtils.isEmpty(dir)) {
                dir = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            String dirPath = new StringBuilder(String.valueOf(dir)).append("/").append(folderName).toString();
            File dirFile = new File(dirPath);
            if (FileUtils2.isKitKatOrLater() && FileUtils2.isPathOnVolume(dir, DranelioApplication.getInstance())) {
                return FileUtils2.getDocumentFile(dirFile, true, true) != null ? 1 : -1;
            } else if (!new File(dir).canWrite()) {
                return -1;
            } else {
                if (!dirFile.exists()) {
                    boolean success = dirFile.mkdir();
                    result = success ? 1 : -1;
                    Logger.info("StorageUtil", "mkdir result =" + result);
                } else {
                    Logger.info("StorageUtil", "dir is exists----");
                }
            }
        }
        return result;
    }

    /**
     * The new name is placed in the same parent folder. Returns 0 if that name is taken, and -1 if
     * the source is missing, unreadable or the rename fails.
     */
    private static int renameFile(String oldfile, String newFilename, Context context) {
        Logger.info("StorageUtil", "oldfile=" + oldfile + "---newFilename=" + newFilename);
        if (TextUtils.isEmpty(oldfile) || TextUtils.isEmpty(newFilename)) {
            return -1;
        }
        File renaemFile = new File(oldfile);
        if (!renaemFile.exists() || !renaemFile.canRead()) {
            return -1;
        }
        File newFile = new File(new StringBuilder(String.valueOf(renaemFile.getParent())).append(File.separator).append(newFilename).toString());
        if (newFile.exists()) {
            return 0;
        }
        boolean renameSuc;
        // On a KitKat volume path the move goes through FileUtils2.moveFile, and the MediaStore
        // updates below are skipped.
        if (FileUtils2.isKitKatOrLater() && FileUtils2.isPathOnVolume(oldfile, context)) {
            renameSuc = FileUtils2.moveFile(renaemFile, newFile);
        } else {
            if (renaemFile.isFile()) {
                renameSuc = renaemFile.renameTo(newFile);
                MediaFileScanner.scanFile(newFile, context);
            } else if (renaemFile.isDirectory()) {
                renameSuc = renaemFile.renameTo(newFile);
                // A renamed folder is walked so that every file now under the new path is
                // rescanned.
                scanDirectory(newFile, context);
            } else {
                renameSuc = false;
            }
            // Rows whose _data equals the old path get the new path, display name and title. The
            // title drops only the last extension, so "song.live.mp3" becomes "song.live". These
            // updates run even when renameTo failed.
            ContentValues values = new ContentValues();
            values.put("_data", newFile.getAbsolutePath());
            values.put("_display_name", newFilename);
            if (newFilename.lastIndexOf(".") != -1) {
                values.put("title", newFilename.substring(0, newFilename.lastIndexOf(".")));
            } else {
                values.put("title", newFilename);
            }
            context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{oldfile});
            context.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{oldfile});
            context.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, "_data=?", new String[]{oldfile});
            // The generic Files table exists only from API 11.
            if (Build.VERSION.SDK_INT >= 11) {
                context.getContentResolver().update(MediaStore.Files.getContentUri("external"), values, "_data=?", new String[]{oldfile});
            }
        }
        if (renameSuc) {
            // deletePath acts only if something still exists at the old path, and its result is
            // ignored.
            deletePath(context, oldfile);
        }
        return renameSuc ? 1 : -1;
    }

    /**
     * Builds one entry per storage volume: a display name, the path and removability as "true" or
     * "false". Below API 9 there is only the primary storage, marked "false".
     */
    public static List listStorages(Context ctx) {
        List storageslist = new ArrayList();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String mainName = ctx.getString(R.string.sdcard_name);
        boolean removeable = false;
        if (Build.VERSION.SDK_INT >= 9) {
            String slaveName = ctx.getString(R.string.external_sdcard);
            Map storageMap = FileUtil.getStorageVolumes(ctx);
            if (storageMap == null || storageMap.size() <= 0) {
                // With no volume map there is a single entry for primary storage, labelled with
                // the sdcard name when isExternalRemovable is true and with the external name
                // otherwise.
                storageslist.add(ServiceMessages.plugEntryMap(isExternalRemovable() ? mainName : slaveName, path, isExternalRemovable() + ""));
            } else {
                switch (storageMap.size()) {
                    case 1:
                        // With one volume this loop runs once and picks the label from that
                        // volume's removable flag.
                        for (Map.Entry entry : (Set<Map.Entry>) storageMap.entrySet()) {
                            path = (String) entry.getKey();
                            removeable = ((Boolean) entry.getValue()).booleanValue();
                            mainName = removeable ? mainName : slaveName;
                        }
                        storageslist.add(ServiceMessages.plugEntryMap(mainName, path, removeable + ""));
                        break;
                    default:
                        Set entrySet = storageMap.entrySet();
                        int i = 0;
                        Iterator it2 = entrySet.iterator();
                        // only the first two volumes are listed
                        while (it2.hasNext() && i <= 1) {
                            Map.Entry item = (Map.Entry) it2.next();
                            path = (String) item.getKey();
                            removeable = ((Boolean) item.getValue()).booleanValue();
                            boolean canWrite = StoragePaths.isDirWritable(path);
                            String storageName;
                            // Non-removable volumes get the external name, plus a not-supported
                            // note when they are not writable. Removable writable volumes get the
                            // main name. For removable unwritable volumes from KitKat on, the
                            // plain main name is used when FileUtils2 reports the path on a
                            // volume, and a read-only note otherwise; before KitKat a
                            // not-supported note is added. Which two volumes are listed depends on
                            // the map's iteration order.
                            if (!removeable) {
                                storageName = canWrite ? slaveName : slaveName + "(" + ctx.getString(R.string.nosdcard_support) + ")";
                            } else if (canWrite) {
                                storageName = mainName;
                            } else {
                                storageName = FileUtils2.isKitKatOrLater() ? !FileUtils2.isPathOnVolume(path, ctx) ? mainName + "(" + ctx.getString(R.string.sdcard_readonly) + ")" : mainName : mainName + "(" + ctx.getString(R.string.nosdcard_support) + ")";
                            }
                            storageslist.add(ServiceMessages.plugEntryMap(storageName, path, removeable + ""));
                            i++;
                        }
                        break;
                }
            }
        } else {
            storageslist.add(ServiceMessages.plugEntryMap(mainName, path, "false"));
        }
        return storageslist;
    }

    /**
     * Returns null for an empty path, a missing or unreadable folder, or a failed listing.
     * Otherwise the list holds the category folder first when path is a storage root, then sorted
     * folders marked "false" with size 0, then sorted files marked "true" with their length.
     */
    public static List listFiles(String path, Context mContext) {
        List files = new ArrayList();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File dir = new File(path);
        if (!dir.exists() || !dir.canRead()) {
            return null;
        }
        File[] flist = dir.listFiles();
        if (flist == null) {
            return null;
        }
        ArrayList<File> dirList = new ArrayList();
        ArrayList<File> fileList = new ArrayList();
        String[] storageRoots = FileUtil.getStorageRoots(mContext);
        String categoryLacation = "";
        // on a storage root the category folder comes first and is left out of the regular folders
        if (storageRoots != null) {
            for (String sdcard : storageRoots) {
                // The root match ignores case. The category entry is added whether or not that
                // folder exists; for a missing folder File.lastModified gives 0.
                if (path.equalsIgnoreCase(sdcard)) {
                    categoryLacation = sdcard + "/" + AppUtils.getCategoryName(mContext, 0);
                    File categoryFile = new File(categoryLacation);
                    files.add(ServiceMessages.fileEntryMap(categoryFile.getName(), categoryFile.getAbsolutePath(), "false", 0L, categoryFile.lastModified()));
                    break;
                }
            }
        }
        boolean showHiddenFile = AppPrefs.isShowHiddenFile(mContext);
        for (File file : flist) {
            // Hidden entries are skipped unless the preference allows them, and entries that are
            // neither file nor folder are dropped.
            if (!file.isHidden() || showHiddenFile) {
                if (file.isDirectory()) {
                    // The category folder is left out here because it is already first; when path
                    // is not a root, categoryLacation is empty and nothing matches.
                    if (!file.getAbsolutePath().equalsIgnoreCase(categoryLacation)) {
                        dirList.add(file);
                    }
                } else if (file.isFile()) {
                    fileList.add(file);
                }
            }
        }
        // Collator.getInstance uses the default locale, so the name order can differ between
        // devices.
        FileNameComparator fileNameComparator = new FileNameComparator(Collator.getInstance());
        Collections.sort(dirList, fileNameComparator);
        Collections.sort(fileList, fileNameComparator);
        int total = dirList.size();
        for (int i2 = 0; i2 < total; i2++) {
            File folder = dirList.get(i2);
            files.add(ServiceMessages.fileEntryMap(folder.getName(), folder.getAbsolutePath(), "false", 0L, folder.lastModified()));
        }
        total = fileList.size();
        for (int i3 = 0; i3 < total; i3++) {
            File file2 = fileList.get(i3);
            files.add(ServiceMessages.fileEntryMap(file2.getName(), file2.getAbsolutePath(), "true", file2.length(), file2.lastModified()));
        }
        return files;
    }

    /**
     * Walks the tree depth-first and scans each regular file; a null listing, for an unreadable
     * entry or a non-folder, ends that branch silently.
     */
    private static void scanDirectory(File dir, Context context) {
        File[] filesAndDirs = dir.listFiles();
        if (filesAndDirs != null) {
            for (File file : filesAndDirs) {
                if (file.isFile()) {
                    MediaFileScanner.scanFile(file, context);
                } else if (file.isDirectory()) {
                    scanDirectory(file, context);
                }
            }
        }
    }

    public static boolean isExternalRemovable() {
        // Environment.isExternalStorageRemovable only exists from API 9, so older devices are
        // treated as removable.
        if (Build.VERSION.SDK_INT < 9 || Environment.isExternalStorageRemovable()) {
            return true;
        }
        return false;
    }

    /**
     * Returns 1 after removing the file or tree and clearing its MediaStore rows, and -1 when
     * nothing exists at path or an exception escapes.
     */
    private static int deletePath(Context context, String path) {
        int result = -1;
        File f = new File(path);
        if ((f.isFile() || f.isDirectory()) && f.exists()) {
            try {
                String mimetype;
                ContentResolver cr;
                if (f.isFile()) {
                    try {
                        // If FileUtils2.deleteFile throws, commons-io forceDelete is tried; if
                        // that throws as well, the outer catch leaves result at -1.
                        FileUtils2.deleteFile(f, false);
                    } catch (Exception e) {
                        FileUtils.forceDelete(f);
                        Logger.info("StorageUtil", "remove one_file on sdcard--" + e);
                    }
                    mimetype = MimeTypes.getMimeType(path);
                    cr = context.getContentResolver();
                    // From API 11 a single exact-path delete on the Files table is used; older
                    // versions pick the image, audio or video table by MIME prefix and skip
                    // unknown types.
                    if (Build.VERSION.SDK_INT >= 11) {
                        cr.delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{path});
                    } else if (!TextUtils.isEmpty(mimetype)) {
                        if (mimetype.startsWith("image/")) {
                            cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data like ?", new String[]{path});
                        } else if (mimetype.startsWith("audio/")) {
                            cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data like ?", new String[]{path});
                        } else if (mimetype.startsWith("video/")) {
                            cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data like ?", new String[]{path});
                        }
                    }
                    MediaFileScanner.scanFile(f, context);
                    Logger.info("StorageUtil", "remove one_file on sdcard");
                    result = 1;
                } else {
                    deleting = false;
                    if (FileUtils2.isKitKatOrLater() && FileUtils2.isPathOnVolume(path, context)) {
                        FileUtils2.deleteDocument(f);
                    } else {
                        FileUtils.deleteDirectory(f);
                    }
                    if (Build.VERSION.SDK_INT >= 11) {
                        // Removes the folder's own row and every row below it, so "/sdcard/Old"
                        // and "/sdcard/Old/%" match "/sdcard/Old/a.jpg" but not "/sdcard/Older".
                        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=? or _data like ?", new String[]{f.getPath(), f.getPath() + "/%"});
                    }
                    MediaFileScanner.scanFile(f, context);
                    Logger.info("StorageUtil", "remove one_folder_and_below_all_files on sdcard");
                    result = 1;
                }
            } catch (Exception e2) {
                Logger.error("StorageUtil", "remove folder or file exception on sdcard!" + e2);
            }
        }
        return result;
    }
}
