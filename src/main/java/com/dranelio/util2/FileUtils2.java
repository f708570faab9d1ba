/*
 * Maps java.io.File paths onto Storage Access Framework documents under the tree URI saved in
 * AppPrefs, and uses that mapping as a fallback when plain file operations fail. getDocumentFile
 * turns a file's canonical path into a path relative to the tree's location and walks the tree to
 * it. That location comes from getPathFromTreeUri, which joins the tree document ID with a volume
 * path found by reflection on StorageManager; a secondary volume root from getExternalVolumeDirs
 * is used instead when the file lies outside the tree. copyFile, deleteFile and moveFile try
 * direct java.io access first and then fall back to that document, or on API 19 exactly to a
 * MediaStore URI.
 */
package com.dranelio.util2;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.network.MimeTypes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileUtils2 {

    private static String secureStoragePath = "/mnt/sdcard/.android_secure";

    // The constant String indicating the volume ID of the primary volume storage.
    private static String primaryVolumeId = "primary";

    public static HashSet volumeSet = new UniqueFileSet();
    public static String zipMimeType = "application/zip";

    public static int statusIdle = 0;
    public static int statusBusy = 1;

    /* ---------------------------------- SAF ---------------------------------- */
    public static DocumentFile getDocumentFile(final File file, final boolean isDirectory,final boolean waitCreateThread) {
        // Returns null when no tree URI is saved, the canonical path fails, no base path covers
        // the file, or any lookup or creation fails. Missing intermediate directories are created
        // only when waitCreateThread is true. A missing last part is always created: as a
        // directory if isDirectory is set, otherwise as a file with the MIME type from MimeTypes.
        String uriPath = AppPrefs.getTreeUri(DranelioApplication.getInstance());
        DocumentFile documentFile = null;
        if (TextUtils.isEmpty(uriPath)) {
            return null;
        }
        final Uri uri = Uri.parse(uriPath);
        String filePath = null;
        try {
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
        // The tree's own location is used as the base only when the file lies under it; otherwise
        // the root of a secondary volume holding the file is tried.
        String basePath = getPathFromTreeUri(uri);
        if (basePath == null || !filePath.startsWith(basePath)) {
            basePath = null;
        }
        if (basePath == null) {
            basePath = getVolumeRootOf(file);
        }
        if (basePath == null) {
            return null;
        }
        // The +1 skips the separator after the base. Example: base /storage/emulated/0/Music and
        // file /storage/emulated/0/Music/a/b.mp3 give a/b.mp3, so the walk visits a, then b.mp3,
        // starting from the tree root.
        String filePartPath = filePath.substring(basePath.length() + 1);
        documentFile = DocumentFile.fromTreeUri(DranelioApplication.getInstance(), uri);
        if (documentFile == null) {
            return null;
        }

        DocumentFile parentDocument;
        String[] parts = filePartPath.split("\\/");

        for (int i = 0; i < parts.length; i++) {
            // Empty parts, such as those from doubled slashes, are skipped rather than looked up.
            if (!TextUtils.isEmpty(parts[i])) {
                parentDocument = documentFile.findFile(parts[i]);
                if (parentDocument == null) {
                    if (i < parts.length - 1) {
                        if (waitCreateThread) {
                            documentFile = documentFile.createDirectory(parts[i]);
                        } else {
                            return null;
                        }
                    } else {
                        if (isDirectory) {
                            documentFile = documentFile.createDirectory(parts[i]);
                        } else {
                            String mimeType = MimeTypes.getMimeTypeOfFile(file);
                            documentFile = documentFile.createFile(mimeType, parts[i]);
                        }
                    }
                } else {
                    documentFile = parentDocument;
                }
                if (documentFile == null) {
                    return null;
                }
            }
        }
        return documentFile;
    }

    /**
     * Returns the tree document ID after the colon, so primary:Music/x gives Music/x. With nothing
     * after the colon, as in primary:, split drops the trailing empty string and leaves one
     * element, so File.separator is returned.
     */
    @TargetApi(21)
    static String getSubPathFromUri(Uri treeUri) {
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);
        final String[] split = docId.split(":");

        if ((split.length >= 2) && (split[1] != null))
            return split[1];
        else
            return File.separator;
    }

    /**
     * One trailing separator is removed from each half, and a separator is added between them only
     * when the sub-path lacks a leading one. Example: volume /storage/emulated/0/ with ID
     * primary:Music gives /storage/emulated/0/Music, while primary: gives the volume path alone.
     * The result is File.separator when no volume matches the ID, and null when an exception is
     * thrown.
     */
    public static String getPathFromTreeUri(final Uri treeUri) {
        String path = null;
        if (treeUri == null) {
            return null;
        }

        try {
            String volumePath = getVolumePathById(getVolumeIdFromUri(treeUri));
            if (volumePath == null) {
                return File.separator;
            }
            if (volumePath.endsWith(File.separator)) {
                volumePath = volumePath.substring(0, volumePath.length() - 1);
            }

            String documentPath = getSubPathFromUri(treeUri);
            if (documentPath.endsWith(File.separator)) {
                documentPath = documentPath.substring(0, documentPath.length() - 1);
            }

            if (documentPath.length() > 0) {
                if (documentPath.startsWith(File.separator)) {
                    path = volumePath + documentPath;
                } else {
                    path = volumePath + File.separator + documentPath;
                }

            } else {
                path = volumePath;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Returns the first secondary volume root that is a string prefix of the file's canonical
     * path. It returns null when none matches or canonicalization fails; the primary volume is
     * never a candidate, because getExternalVolumeDirs skips it.
     */
    @TargetApi(19)
    public static String getVolumeRootOf(File file) {
        String[] externalVolumeDirs = getExternalVolumeDirs();
        String rootUri = null;
        try {
            for (int i = 0; i < externalVolumeDirs.length; i++) {
                if (file.getCanonicalPath().startsWith(externalVolumeDirs[i])) {
                    return externalVolumeDirs[i];
                }
            }
        } catch (IOException e) {
        }
        return rootUri;
    }
    public static boolean isKitKatOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Below API 21 this returns null. Otherwise it enumerates the storage volumes through
     * reflection and returns the path of the primary volume for the ID primary, or of the volume
     * whose UUID equals volumeId. It returns null when nothing matches or any reflective call
     * throws.
     */
    public static String getVolumePathById(final String volumeId) {
        String volumePath = null;
        if (android.os.Build.VERSION.SDK_INT < 21) return null;
        try {
            StorageManager storageManager = (StorageManager) DranelioApplication.getInstance().getSystemService(Context.STORAGE_SERVICE);
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getUuid = storageVolumeClazz.getMethod("getUuid");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isPrimary = storageVolumeClazz.getMethod("isPrimary");
            Object result = getVolumeList.invoke(storageManager);

            for (int i = 0; i < Array.getLength(result); i++) {
                Object storageVolumeElement = Array.get(result, i);
                String uuid = (String) getUuid.invoke(storageVolumeElement);
                Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);
                if (primary && primaryVolumeId.equals(volumeId)) {// primary
                    return (String) getPath.invoke(storageVolumeElement);
                }
                if (uuid != null && uuid.equals(volumeId)) {    //  match uuid
                    return (String) getPath.invoke(storageVolumeElement);
                }
            }
            return volumePath;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return volumePath;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * A missing file counts as deleted. An existing file is deleted through SAF,
     * so a true result means the file is gone.
     */
    @TargetApi(11)
    public static boolean deleteDocument(final File file) {
        if (!file.exists()) {
            return true;
        } else {
            // Only parts that findFile fails to find are created, so these flags take effect only
            // if the tree lacks a path that exists on disk.
            DocumentFile df = getDocumentFile(file, true, true);
            if (df != null && df.delete()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the app-specific external files directory whose path starts with AbsolutePath. If
     * none matches, the API level is below 19, or the lookup throws, it instead builds
     * AbsolutePath + /Android/data/<package>/files/, which is not created here.
     */
    @TargetApi(19)
    public static File getExternalDir(Context context, String AbsolutePath) {
        try {
            if (isKitKatOrLater()) {
                File[] files = context.getExternalFilesDirs("");
                for (int i = 0; i < files.length; i++) {
                    String path1 = files[i].getAbsolutePath();
                    if (path1.startsWith(AbsolutePath))
                        return files[i];
                }
            }
        } catch (Exception e) {
        }
        String lastDir = "/Android/data/" + context.getPackageName() + "/files/";
        return new File(AbsolutePath + lastDir);
    }

    /**
     * Each per-volume app directory is cut at /Android/data to get that volume's root, so
     * /storage/XXXX-XXXX/Android/data/<package>/files/external yields /storage/XXXX-XXXX. Null
     * entries, which getExternalFilesDirs returns for unavailable volumes, and the primary
     * volume's directory are skipped. A root that cannot be canonicalized is kept as it is.
     */
    @TargetApi(19)
    private static String[] getExternalVolumeDirs() {
        List<String> result = new ArrayList<String>();

        File []externalFilesDir = DranelioApplication.getInstance().getExternalFilesDirs("external");
        for (File file : externalFilesDir) {
            if (file == null) continue;
            if (file.equals(DranelioApplication.getInstance().getExternalFilesDir("external"))) continue;

            String path = file.getAbsolutePath();
            int index = path.lastIndexOf("/Android/data");
            if (index < 0) {
                // External file dir is something unexpected: just ignore it.
                Logger.error("dranelio_application", "Unexpected external file dir: " + path);
            } else {
                path = path.substring(0, index);
                try {
                    path = new File(path).getCanonicalPath();
                } catch (IOException e) {
                }
                result.add(path);
            }
        }

        return result.toArray(new String[0]);
    }

    /**
     * Creates a timestamped file in the directory that getExternalDir returns for this volume
     * path, then deletes it. The result is true only when createNewFile actually created the file.
     */
    public static boolean canWriteToDir(Context context, String dirAbsolutePath) {
        boolean result = false;
        File file = FileUtils2.getExternalDir(context,dirAbsolutePath);
        if (file != null) {
            String filename = "shanchuan_test_" + System.currentTimeMillis() + ".txt";
            File testFile = new File(file, filename);
            try {
                result = testFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            testFile.delete();
        }
        return result;
    }

    /**
     * Tries renameTo first. If the rename fails, a directory is handled child by child: each
     * regular file is copied into to, and is deleted from the source and the media index only when
     * its copy succeeded; each subdirectory is moved recursively. A single file falls back to
     * copy, then delete.
     */
    public static boolean moveFile(File from, File to){
        boolean success = false;
        Logger.info("test","==getAbsolutePath="+from.getAbsolutePath()+"--canWrite="+from.canWrite()
                +"--target-getAbsolutePath="+to.getAbsolutePath()+"-target-canWrite"+to.canWrite());
        // First try the normal rename.
        if (from.renameTo(to)) {
            success = true;// rename successful
        } else {
            if (from.isDirectory()) {
                File[] files = from.listFiles();
                for (File f : files) {
                    if (f.isFile()){
                        success = FileUtils2.copyFile(f, new File(to, f.getName()));
                        if (success){ success = FileUtils2.deleteFile(f,true); }
                    } else if (f.isDirectory()){
                        FileUtils2.moveFile(f, new File(to, f.getName()));
                    }
                }
            } else {
                if (from.isFile()){
                    success = FileUtils2.copyFile(from, to);
                    if (success){ success = FileUtils2.deleteFile(from,true); }
                }
            }
        }
        return success;
    }

    /**
     * Has the same fallback shape as moveFile, but regular files at this level are only copied and
     * the sources stay in place. Subdirectories go through moveFile, which deletes each file once
     * it has been copied.
     */
    public static boolean moveFileTree(File from, File to, boolean parentWriteable){
        boolean success = false;
        Logger.info("test","==getAbsolutePath="+from.getAbsolutePath()+"--canWrite="+from.canWrite()
                +"--target-getAbsolutePath="+to.getAbsolutePath()+"-target-canWrite"+to.canWrite());
        // First try the normal rename.
        if(from.renameTo(to)) {
            success = true;// rename successful
        } else {
            if (from.isDirectory()) {
                File[] files = from.listFiles();
                for (File f : files) {
                    if (f.isFile()){
                        success = FileUtils2.copyFile(f, new File(to, f.getName()));
                    } else if (f.isDirectory()){
                        FileUtils2.moveFile(f, new File(to, f.getName()));
                    }
                }
            } else {
                if (from.isFile()){
                    success = FileUtils2.copyFile(from, to);
                }
            }
        }
        return success;
    }

    /**
     * Returns false for a null or missing file. With rmInMediaStore, the MediaStore row whose DATA
     * column equals the absolute path is removed first, whether or not the file itself is deleted
     * afterwards. From API 11 one delete on the external Files table covers every media type; on
     * earlier levels the table is chosen by the image, audio or video MIME prefix.
     */
    @TargetApi(11)
    public static boolean deleteFile(File file, boolean rmInMediaStore) {
        if (file == null || !file.exists()) return false;

        boolean result = true;
        ContentResolver resolver = DranelioApplication.getInstance().getContentResolver();

        if(rmInMediaStore) {
            Context context=DranelioApplication.getInstance();
            String mime = FileUtil.getMimeType(context,file);
            String whereClause = file.getAbsolutePath();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                Uri contentUri = MediaStore.Files.getContentUri("external");
                Uri uri = contentUri;
                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[] {whereClause});
            } else {
                if (!TextUtils.isEmpty(mime)) {
                    if( mime.startsWith("image") ) {
                        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.MediaColumns.DATA + " = ?", new String[]{whereClause});
                    }else if( mime.startsWith("audio") ) {
                        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.MediaColumns.DATA + " = ?", new String[]{whereClause});
                    }else if( mime.startsWith("video") ) {
                        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.MediaColumns.DATA + " = ?", new String[]{whereClause});
                    }
                }
            }
        }

        // When java.io deletion fails, the next step depends on the API level. On API 21+, a
        // document found through the saved tree decides the result directly. On API 19 exactly,
        // the MediaStore URI for the path is deleted, and success means the file no longer exists.
        // Otherwise the result is false while the file still exists.
        if(!file.delete()) {
            if (isLollipopOrLater()) {
                DocumentFile delDoc = getDocumentFile(file, false,true);
                if (delDoc != null)
                    return delDoc.delete();
            }
            if(isKitKat()) {
                try {
                    resolver.delete(MediaStoreUtil.getMediaUriForPath(file.getAbsolutePath()), null, null);
                    result = !file.exists();
                } catch (Exception e) {
                    Logger.error("dranelio_application", "Error when deleting file " + file.getAbsolutePath() + e);
                    result = false;
                }
            }else {
                if (file.exists()){
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns the part before the first colon, such as primary from primary:Music, which
     * getVolumePathById matches as the primary volume or as a volume UUID.
     */
    @TargetApi(21)
    public static String getVolumeIdFromUri(final Uri treeUri) {
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);
        Logger.error("test","getVolumeIdFromTreeUri docId="+docId);
        final String[] split = docId.split(":");
        return split.length > 0 ? split[0] : null;
    }

    /**
     * If no tree URI is saved, the result is false. A null path from getPathFromTreeUri makes
     * startsWith throw, and the catch turns that into false as well.
     */
    public static boolean isPathOnVolume(String filePath, Context context) {
        boolean flag = false;
        try {
            String uriSaf = AppPrefs.getTreeUri(context);
            if (!TextUtils.isEmpty(uriSaf)) {
                Uri treeUri = Uri.parse(uriSaf);
                String volumePath = getPathFromTreeUri(treeUri);
                if (filePath.startsWith(volumePath)) {
                    flag = true;
                }
            }
        }catch (Exception e) {

        } catch (Throwable e) {

        }
        return flag;
    }

    /* ---------------------------------- SAF ---------------------------------- */

    /* ---------------------------------- File Utility ---------------------------------- */

    public static boolean isKitKat() {
        // True only on API 19 itself, unlike isKitKatOrLater; copyFile and deleteFile use it to
        // choose the MediaStore fallback.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    /**
     * If isWritable rejects outFile, the bytes are written through a content resolver stream. On
     * API 21+ that stream goes to a tree document, created along with any missing parents; on API
     * 19 it goes to the MediaStore URI. Older levels return false at once.
     */
    public static boolean copyFile(File inFile,File outFile)
    {
        FileInputStream in = null;
        OutputStream out = null;
        boolean fileCopied=true;
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        File f=outFile;
        try {
            in = new FileInputStream(inFile);
            DocumentFile uriFile = null;
            if (!isWritable(outFile)) {
                if (isLollipopOrLater()) {
                    uriFile = getDocumentFile(outFile, false, true);
                    if(uriFile != null){
                        out =  DranelioApplication.getInstance().getContentResolver().openOutputStream(uriFile.getUri());
                    }
                } else if (isKitKat()) {
                    uriFile = null;
                    Uri uri = MediaStoreUtil.getMediaUriForPath(outFile.getAbsolutePath());
                    out =  DranelioApplication.getInstance().getContentResolver().openOutputStream(uri);
                }
                else {
                    return false;
                }

                if (out != null) {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } else {
                    // no stream to the target could be opened, nothing was copied
                    return false;
                }
            }
            else {
                out = new FileOutputStream(f);
                // a directly writable target is copied through file channels
                inChannel = in.getChannel();
                outChannel = ((FileOutputStream) out).getChannel();
                long size = inChannel.size();
                long position = 0;
                // transferTo may move fewer bytes than requested, so position advances by each
                // count: for a 10000-byte file, a first count of 8192 leaves 1808 to request. A
                // count of zero or less becomes an IOException, so the loop cannot spin forever.
                while (position < size) {
                    long count = inChannel.transferTo(position, size - position, outChannel);
                    if (count <= 0) {
                        throw new IOException("Incomplete copy to " + outFile.getAbsolutePath());
                    }
                    position += count;
                }
            }

        }catch (Exception et){
            fileCopied = false;
            Logger.error("dranelio_application", "Error when copying file from " + inFile.getAbsolutePath() + " to "
                    + outFile.getAbsolutePath() + et);
        }finally {
            // Each close has its own try because any of these may still be null. The finally also
            // runs on the early returns above, so outFile is media-scanned even after a failed
            // copy.
            try {
                in.close();
            } catch (Exception et) {
            }
            try {
                out.close();
            } catch (Exception et) {
            }
            try {
                inChannel.close();
            } catch (Exception e) {
            }
            try {
                outChannel.close();
            } catch (Exception e) {
            }

            MediaScanHelper.scanFile(f, DranelioApplication.getInstance());
        }

        return fileCopied;
    }

    /**
     * Append mode leaves existing content intact, and a FileNotFoundException gives false.
     * canWrite is read before a probe-created file is deleted again.
     */
    public static boolean isWritable(File outFile){
        boolean result = false;
        FileOutputStream an = null;
        boolean existedBeforeTests = outFile.exists();
        try {
            an = new FileOutputStream(outFile,true);
            try {
                an.close();
            } catch (IOException e) {
            }
        } catch (FileNotFoundException e) {
            return result;
        }
        result = outFile.canWrite();
        if (!existedBeforeTests) {
            outFile.delete();
        }
        return result;
    }
    /* ---------------------------------- File Utility ---------------------------------- */
}
