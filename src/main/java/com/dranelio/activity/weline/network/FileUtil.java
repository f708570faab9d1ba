/*
 * Static helpers for file work: a cache of ".WL" text files, discovery of storage volumes,
 * collecting files from directory trees, zipping, MD5 checks and small formatting tasks. Each
 * cache writer builds its full content in a temp file from createTempCacheFile and then replaces
 * the target that getCacheFile resolves. The readers open that same target, after adding ".WL" to
 * the name in the same way. writeCacheEntries and writeCacheMaps write one JSON object per line
 * with comma separators, and readCacheFiltered and countCacheLines filter those lines by one key's
 * value. collectFiles walks trees through collectFilesRecursive, which is bounded by maxDepth and
 * skips symbolic links.
 */
package com.dranelio.activity.weline.network;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.alibaba.fastjson.JSON;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.service.StoragePaths;
import com.dranelio.activity.weline.service.ServiceMessages;
import com.dranelio.push.HexUtil;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

import android.support.v4.provider.DocumentFile;
import com.dranelio.activity.weline.document.FileInfo;

@SuppressLint("NewApi")
@TargetApi(10)
public class FileUtil {
    private static final char[] hexDigits;
    /**
     * Depth limit for collectFilesRecursive, set to 10 in the static initializer; reaching it
     * aborts the whole walk.
     */
    public static int maxDepth;
    /**
     * Date pattern chosen at class load from the default locale: one pattern when isChineseLocale
     * holds, "yyyy/MM/dd" otherwise.
     */
    public static String datePattern;
    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String formatDate(final long n) {
        // The "kk" field is the 1–24 hour of day, so midnight shows as 24 rather than 00.
        return formatDateWithPattern(n, "yyyy/MM/dd kk:mm");
    }

    public static String formatDateWithPattern(final long n, final String s) {
        return DateFormat.format(s, n).toString();
    }

    /**
     * Splits milliseconds into whole seconds, minutes and hours, each padded to two digits. For
     * example, 3725000 ms is 3725 s, giving 5 s, 62 % 60 = 2 min and 1 h. With b true the result
     * is "01:02:05"; with b false the hours are dropped and minutes wrap, giving "02:05".
     */
    public static String formatDuration(final long n, final boolean b) {
        final DecimalFormat decimalFormat = new DecimalFormat("00");
        final int n2 = (int) (n / 1000L % 60L);
        final int n3 = (int) (n / 1000L / 60L % 60L);
        final int n4 = (int) (n / 1000L / 60L / 60L);
        if (b) {
            return decimalFormat.format(n4) + ":" + decimalFormat.format(n3) + ":" + decimalFormat.format(n2);
        }
        return decimalFormat.format(n3) + ":" + decimalFormat.format(n2);
    }

    /**
     * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
     * characters, or null if hashing throws.
     */
    public static String md5Hex(final String s) {
        final char[] array = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String s2 = null;
        try {
            final byte[] bytes = s.getBytes();
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(bytes);
            final byte[] digest = instance.digest();
            final char[] array2 = new char[digest.length * 2];
            int n = 0;
            for (int length = digest.length, i = 0; i < length; ++i) {
                final byte b = digest[i];
                final int n2 = n + 1;
                // The byte is sign-extended to int before the shift, but masking with 0xF keeps
                // only the high nibble. So byte 0xA3 (-93) yields 'a' and then '3'.
                array2[n] = array[b >>> 4 & 0xF];
                n = n2 + 1;
                array2[n2] = array[b & 0xF];
            }
            s2 = new String(array2);
        } catch (Exception ex) {}
        return s2;
    }

    /**
     * Reads the whole cache file as bytes and decodes it with the default charset. Because
     * getCacheFile creates a missing file, an absent cache reads as "". On an error, whatever was
     * read so far is returned.
     */
    public static String readCacheFile(final Context context, String s) {
        if (!s.endsWith(".WL")) {
            s += ".WL";
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final byte[] b = new byte[1024];
        try {
            final FileInputStream fileInputStream = new FileInputStream(getCacheFile(context, s));
            while (true) {
                final int read = fileInputStream.read(b);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(b, 0, read);
            }
            fileInputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * Joins the cache lines, dropping any line whose s2 value is a key in map. With s2 = "path", a
     * line containing "path":"/a/b" is skipped when map has the key "/a/b". Reading stops at end
     * of file or at the first empty line, since TextUtils.isEmpty also covers null from readLine.
     */
    public static String readCacheFiltered(final Context context, String s, final Map map, final String s2) throws IOException {
        final StringBuilder sb = new StringBuilder();
        if (!s.endsWith(".WL")) {
            s += ".WL";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        Logger.info("FileUtil", "readCache:" + s + ",start:" + sdf.format(System.currentTimeMillis()));
        final FileInputStream fileInputStream = new FileInputStream(getCacheFile(context, s));
        final InputStreamReader in = new InputStreamReader(fileInputStream);
        final BufferedReader bufferedReader = new BufferedReader(in);
        final boolean b = map != null && map.size() > 0;
        // s2 goes into the regex as-is, so any regex syntax in it is interpreted. The capture
        // stops at the next quote, so an empty value never matches.
        final Pattern compile = Pattern.compile("\"" + s2 + "\":\"([^\"]+)\"");
        while (true) {
            final String line = bufferedReader.readLine();
            if (TextUtils.isEmpty(line)) {
                break;
            }
            if (b) {
                final Matcher matcher = compile.matcher(line);
                if (matcher.find() && map.containsKey(matcher.group(1))) {
                    continue;
                }
            }
            sb.append(line);
        }
        fileInputStream.close();

        //去掉末尾多余的逗号
        if(sb.length() > 0 && sb.charAt(sb.length() -1 ) == ',')
            sb.deleteCharAt(sb.length() - 1);

        Logger.info("FileUtil", "readCache:" + s + ",end:" + sdf.format(System.currentTimeMillis()));
        return sb.toString();
    }

    /**
     * Same line-joining read as readCacheFiltered, but with no filter and no trailing-comma
     * removal. Errors are printed and yield the text read so far.
     */
    public static String readCacheText(final Context context, String s) {
        final StringBuilder sb = new StringBuilder();
        if (!s.endsWith(".WL")) {
            s += ".WL";
        }
        try {
            final FileInputStream fileInputStream = new FileInputStream(getCacheFile(context, s));
            final InputStreamReader in = new InputStreamReader(fileInputStream);
            final BufferedReader bufferedReader = new BufferedReader(in);
            while (true) {
                final String line = bufferedReader.readLine();
                if (TextUtils.isEmpty(line)) {
                    break;
                }
                sb.append(line);
            }
            fileInputStream.close();
            in.close();
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns mounted storage paths. When no volumes are found it falls back to the external
     * storage directory; with one volume it returns that path; otherwise it returns a two-element
     * array.
     */
    public static String[] getStorageRoots(final Context context) {
        final Map<String, Boolean> storageVolumes = getStorageVolumes(context);
        if (storageVolumes == null || storageVolumes.size() <= 0) {
            return new String[]{FileUtil.externalStorageDir};
        }
        String key = "";
        String key2 = "";
        switch (storageVolumes.size()) {
            case 1: {
                for (final Map.Entry<String, Boolean> entry : storageVolumes.entrySet()) {
                    key = entry.getKey();
                }
                return new String[]{key};
            }
            default: {
                // first entry: non-removable volume, second entry: removable volume
                int n = 0;
                // Only the first two map entries are examined. If both have the same removable
                // flag, the later one overwrites the slot and the other slot stays "". For
                // example, {"/storage/emulated/0": false, "/storage/sd": true} gives
                // ["/storage/emulated/0", "/storage/sd"].
                for (final Map.Entry<String, Boolean> entry2 : storageVolumes.entrySet()) {
                    if (n > 1) {
                        break;
                    }
                    final String s = entry2.getKey();
                    if (!entry2.getValue()) {
                        key = s;
                    } else {
                        key2 = s;
                    }
                    ++n;
                }
                return new String[]{key, key2};
            }
        }
    }

    /**
     * Appends "-1", "-2" and so on before the extension until no file exists at the path.
     * "/x/a.txt" becomes "/x/a-1.txt" when the original exists, then "/x/a-2.txt" if that exists
     * too.
     */
    public static String getUniqueFilePath(final String s) {
        Logger.info("FileUtil", "save file :" + s);
        String fileExtension = getFileExtension(s);
        // getFileExtension looks for the last dot in the whole path, so for "/x.d/file" it returns
        // ".d/file". The name "file" does not end with that, so the extension is cleared and the
        // result is "/x.d/file-1".
        if (!new File(s).getName().endsWith(fileExtension)) {
            fileExtension = "";
        }
        final String substring = s.substring(0, s.length() - fileExtension.length());
        String s2 = s;
        int n = 1;
        while (new File(s2).exists()) {
            s2 = substring + "-" + n + fileExtension;
            ++n;
        }
        Logger.info("FileUtil", "new save file :" + s2);
        return s2;
    }

    /**
     * Returns the part after the last separator, or the whole string if there is none. Null or
     * empty input gives null.
     */
    public static String getFileName(String substring) {
        if (substring == null || substring.length() == 0) {
            substring = null;
        } else {
            final int lastIndex = substring.lastIndexOf(File.separator);
            if (lastIndex >= 0) {
                substring = substring.substring(lastIndex + 1);
            }
        }
        return substring;
    }

    /**
     * Returns the suffix from the last dot, dot included: ".txt" for "a.txt", "" when there is no
     * dot, and null for null or empty input.
     */
    public static String getFileExtension(final String s) {
        String s2;
        if (s == null || s.length() == 0) {
            s2 = null;
        } else {
            final int lastIndex = s.lastIndexOf(".");
            if (lastIndex >= 0) {
                return s.substring(lastIndex);
            }
            s2 = "";
        }
        return s2;
    }

    /**
     * Flattens every listed path into the regular files below it. A path starting with "/ts" loses
     * its first segment, so "/ts0/sdcard/a" becomes "/sdcard/a". If any walk throws, the partial
     * result is discarded and null is returned.
     */
    public static List collectFiles(List list) {
        final List arrayList = new ArrayList();
        for (String substring : (List<String>) list) {
            if (substring.startsWith("/ts")) {
                substring = substring.substring(substring.indexOf("/", 1));
            }
            try {
                collectFilesRecursive(arrayList, new File(substring), 1);
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return arrayList;
    }

    /**
     * Depth n starts at 1 for each root, and reaching maxDepth (10) throws, so only nine levels
     * are walked. Symbolic links are skipped before the directory check, so linked directories are
     * never entered.
     */
    public static void collectFilesRecursive(final List list, final File file, final int n) throws IOException {
        if (n == maxDepth) {
            throw new IOException("depth is max!");
        }
        if (isSymbolicLink(file)) {
            return;
        }
        if (file.isDirectory()) {
            final int n2 = n + 1;
            for (final File file2 : file.listFiles()) {
                collectFilesRecursive(list, file2, n2);
            }
            return;
        }
        if (file.isFile()) {
            list.add(file);
        }
    }

    /**
     * Uses reflection on StorageManager's getVolumeList and getVolumeState and on StorageVolume to
     * map each mounted volume path to its removable flag. A volume whose calls throw is left out.
     * If the getVolumeState lookup fails, the map was never created and null is returned.
     */
    public static Map getStorageVolumes(final Context context) {
        Map<String, Boolean> map = null;
        try {
            final StorageManager storageManager = (StorageManager) context.getSystemService("storage");
            final Method method = storageManager.getClass().getMethod("getVolumeState", new Class[]{String.class});
            final HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();
            map = hashMap;
            final Method declaredMethod = storageManager.getClass().getDeclaredMethod("getVolumeList", new Class[0]);
            final Class<?> forName = Class.forName("android.os.storage.StorageVolume");
            final Method declaredMethod2 = forName.getDeclaredMethod("isRemovable", new Class[0]);
            final Object invoke = declaredMethod.invoke(storageManager, new Object[0]);
            final Method declaredMethod3 = forName.getDeclaredMethod("getPath", new Class[0]);
            for (int length = Array.getLength(invoke), i = 0; i < length; ++i) {
                final Object value = Array.get(invoke, i);
                try {
                    final String s = (String) declaredMethod3.invoke(value, new Object[0]);
                    final boolean booleanValue = (boolean) declaredMethod2.invoke(value, new Object[0]);
                    String s2;
                    if (method != null) {
                        s2 = (String) method.invoke(storageManager, s);
                    } else {
                        s2 = "";
                    }
                    // Only volumes whose state equals "mounted", ignoring case, are kept, so
                    // unmounted or removed cards are left out.
                    if (!TextUtils.isEmpty(s2) && "mounted".equalsIgnoreCase(s2)) {
                        hashMap.put(s, booleanValue);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return hashMap;
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        return map;
    }

    /**
     * Resolves the name in the app's private files directory and creates an empty file there if
     * none exists. createNewFile returns false rather than throwing when the file already exists.
     * Only when creation throws does it fall back to an uncreated path in StoragePaths' temp dir.
     */
    public static File getCacheFile(final Context context, final String s) {
        File file = context.getFileStreamPath(s);
        try {
            file.createNewFile();
        } catch (Exception e) {
            file = new File(StoragePaths.getTempDir(context) + File.separator + s);
        }
        return file;
    }

    /**
     * Writes s plus a newline as UTF-8 to a temp file, then deletes the old cache file and renames
     * the temp file over it. The cache therefore changes only after the full text is written.
     */
    public static void writeCacheString(final Context context, final String s, final String s2) {
        String cacheFileName = s2;
        if (!s2.endsWith(".WL")) {
            cacheFileName = s2 + ".WL";
        }
        try {
            final File tempCacheFile = createTempCacheFile(context, "WLCache");
            final BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempCacheFile), "utf-8"));
            w.append(s).append("\n");
            w.flush();
            w.close();
            final File cacheFile = getCacheFile(context, cacheFileName);
            if (cacheFile.exists()) {
                FileUtils.deleteQuietly(cacheFile);
            }
            tempCacheFile.renameTo(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a uniquely named file in the internal cache dir, falling back to the external cache
     * dir. If both fail it returns null, and the callers' FileOutputStream then throws inside
     * their try, so nothing is replaced.
     */
    public static File createTempCacheFile(final Context context, final String prefix) {
        File tempFile;
        try {
            tempFile = File.createTempFile(prefix, "", context.getCacheDir());
        } catch (IOException ex) {
            tempFile = null;
            try {
                tempFile = File.createTempFile(prefix, "", context.getExternalCacheDir());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempFile;
    }

    /**
     * Writes one FileInfo per line, wrapping ServiceMessages.fileInfoJson in braces. Every line
     * but the last ends with ",", so the joined lines read as the body of a JSON array without
     * brackets.
     */
    public static void writeCacheEntries(final Context context, final List list, String cacheFileName) {
        if (!cacheFileName.endsWith(".WL")) {
            cacheFileName += ".WL";
        }
        int n = 0;
        try {
            final File tempCacheFile = createTempCacheFile(context, "WLCache");
            final BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempCacheFile), "utf-8"));
            for (final FileInfo value : (List<FileInfo>) list) {
                // n counts entries from 1, so n == list.size() marks the last entry; an empty list
                // writes an empty file.
                ++n;
                if (n == list.size()) {
                    w.append("{").append(ServiceMessages.fileInfoJson(value)).append("}\n");
                }
                else {
                    w.append("{").append(ServiceMessages.fileInfoJson(value)).append("},\n");
                }
            }
            w.flush();
            w.close();
            final File cacheFile = getCacheFile(context, cacheFileName);
            if (cacheFile.exists()) {
                FileUtils.deleteQuietly(cacheFile);
            }
            tempCacheFile.renameTo(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the whole map as a single fastjson line, replacing the cache only after the temp file
     * is complete.
     */
    public static void writeCacheMap(final Context context, final Map m, String cacheFileName) {
        if (!cacheFileName.endsWith(".WL")) {
            cacheFileName += ".WL";
        }
        try {
            final File tempCacheFile = createTempCacheFile(context, "WLCache");
            final BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempCacheFile), "utf-8"));
            w.append(JSON.toJSONString(m)).append("\n");
            w.flush();
            w.close();
            final File cacheFile = getCacheFile(context, cacheFileName);
            if (cacheFile.exists()) {
                FileUtils.deleteQuietly(cacheFile);
            }
            tempCacheFile.renameTo(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the maps as JSON objects joined by ",\n", skipping any that serialize to an empty
     * string. There is no comma after the last object and no final newline.
     */
    public static void writeCacheMaps(final Context context, final List list, String cacheFileName) {
        if (!cacheFileName.endsWith(".WL")) {
            cacheFileName += ".WL";
        }
        try {
            final File tempCacheFile = createTempCacheFile(context, "WLCache");
            final BufferedWriter w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempCacheFile), "utf-8"));
            boolean b = false;
            for (final Map m : (List<Map>) list) {
                final String jsonString = JSON.toJSONString(m);
                if (TextUtils.isEmpty(jsonString)) {
                    continue;
                }
                // b records whether anything has been written yet, so the separator goes before
                // every object except the first written one.
                if (!b) {
                    w.append(jsonString);
                    b = true;
                }
                else {
                    w.append(",\n").append(jsonString);
                }
            }
            w.flush();
            w.close();
            final File cacheFile = getCacheFile(context, cacheFileName);
            Logger.info("FileUtil", "save cache:" + cacheFile.getAbsolutePath());
            if (cacheFile.exists()) {
                FileUtils.deleteQuietly(cacheFile);
            }
            tempCacheFile.renameTo(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips the files in list order. A directory in the list is not zipped itself but becomes the
     * root that later files' entry names are relative to. Under root "/a", the file "/a/b/c.txt"
     * becomes entry "b/c.txt", while a file outside the root keeps just its name.
     */
    public static void zipFiles(final List list, final OutputStream outputStream) {
        try {
            final ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
            // Before any directory is seen the root is "", which every path starts with. So
            // "/a/b.txt" becomes "a/b.txt", with only the leading slash removed.
            String absolutePath = "";
            for (final File file : (List<File>) list) {
                if (file.isDirectory()) {
                    absolutePath = file.getAbsolutePath();
                    Logger.info("FileUtil", "Root Path:" + absolutePath);
                }
                else {
                    Logger.info("FileUtil", "srcFile Path:" + file.getAbsolutePath());
                    final byte[] b = new byte[8192];
                    final FileInputStream fileInputStream = new FileInputStream(file);
                    final String absolutePath2 = file.getAbsolutePath();
                    String name = file.getName();
                    if (absolutePath2.startsWith(absolutePath)) {
                        name = absolutePath2.substring(absolutePath.length() + 1);
                    }
                    zipOutputStream.putNextEntry(new ZipEntry(name));
                    while (true) {
                        final int read = fileInputStream.read(b);
                        if (read <= 0) {
                            break;
                        }
                        zipOutputStream.write(b, 0, read);
                    }
                    zipOutputStream.closeEntry();
                    fileInputStream.close();
                }
            }
            // finish completes the archive without closing outputStream, which stays with the
            // caller.
            zipOutputStream.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonicalizes the parent first so that links higher up the path do not count. The file then
     * counts as a link only when its own last component resolves elsewhere. The file must not be
     * null.
     */
    public static boolean isSymbolicLink(final File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        File canonicalFile;
        if (file.getParent() == null) {
            canonicalFile = file;
        }
        else {
            canonicalFile = new File(file.getParentFile().getCanonicalFile(), file.getName());
        }
        return !canonicalFile.getCanonicalFile().equals(canonicalFile.getAbsoluteFile());
    }

    /**
     * True for any default locale whose language is zh, such as "zh-CN" or "zh-TW".
     */
    public static boolean isChineseLocale() {
        final String localeName = getLocaleName();
        return localeName != null && localeName.startsWith("zh-");
    }

    public static String getLocaleName() {
        final Locale default1 = Locale.getDefault();
        // Joins language and country with "-", as in "en-US"; with no country it gives "en-".
        return String.format("%s-%s", default1.getLanguage(), default1.getCountry());
    }

    /**
     * Hashes the file in 1 KB chunks and compares HexUtil's hex form of the digest to s with an
     * exact, case-sensitive equals. It returns false for an empty s, a missing file, or an I/O or
     * algorithm error.
     */
    public static boolean checkMd5(final File file, final String s) {
        boolean b = false;
        if (!TextUtils.isEmpty(s) && file.exists()) {
            final byte[] b2 = new byte[1024];
            try {
                final MessageDigest instance = MessageDigest.getInstance("MD5");
                final FileInputStream fileInputStream = new FileInputStream(file);
                while (true) {
                    final int read = fileInputStream.read(b2);
                    if (read == -1) {
                        break;
                    }
                    instance.update(b2, 0, read);
                }
                if (s.equals(HexUtil.toHexString(instance.digest()))) {
                    b = true;
                }
            } catch (IOException | NoSuchAlgorithmException ex2) {
                ex2.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Writes the bitmap as PNG, where the quality value 100 has no effect because PNG is lossless.
     * It creates missing parent directories first and deletes the target file if writing fails.
     */
    public static boolean saveBitmap(final String pathname, final Bitmap bitmap) {
        boolean b = false;
        final File file = new File(pathname);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fileOutputStream = null;
        OutputStream outputStream2 = null;
        try {
            final Context instance = DranelioApplication.getInstance();
            // On Lollipop and later, a path that FileUtils2 places on a storage volume is written
            // through a DocumentFile URI and the ContentResolver. Other paths use a plain
            // FileOutputStream.
            if (FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(pathname, DranelioApplication.getInstance())) {
                final DocumentFile documentFile = FileUtils2.getDocumentFile(file, false, true);
                if (documentFile == null) {
                    return true;
                }
                outputStream2 = instance.getContentResolver().openOutputStream(documentFile.getUri());
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream2);
                outputStream2.flush();
            }
            else {
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
            }
            b = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex3) {
                    ex3.printStackTrace();
                }
            }
            if (outputStream2 != null) {
                try {
                    outputStream2.close();
                } catch (IOException ex4) {
                    ex4.printStackTrace();
                }
            }
        }
        if (!b) {
            FileUtils2.deleteFile(file, true);
        }
        return b;
    }

    /**
     * In StoragePaths' temp dir, deletes every ".temp" file. It deletes all ".WL" files when s is
     * empty, otherwise only those whose absolute path starts with s, so s must be an absolute path
     * prefix. Directories are not entered.
     */
    public static void deleteCacheFiles(final Context context, final String s) {
        for (final File file : new File(StoragePaths.getTempDir(context)).listFiles()) {
            try {
                if (!file.isDirectory()) {
                    final String absolutePath = file.getAbsolutePath();
                    if (absolutePath.endsWith(".temp")) {
                        file.delete();
                    }
                    if (TextUtils.isEmpty(s)) {
                        if (absolutePath.endsWith(".WL")) {
                            file.delete();
                        }
                    }
                    else if (absolutePath.endsWith(".WL") && absolutePath.startsWith(s)) {
                        file.delete();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns "used;total" in bytes for the filesystem holding the path. For example, 64000000000
     * total with 20000000000 usable gives "44000000000;64000000000".
     */
    public static String getStorageSpace(final String pathname) {
        long n;
        long n2;
        if (Build.VERSION.SDK_INT < 9) {
            final StatFs statFs = new StatFs(pathname);
            final long blockSize = statFs.getBlockSize();
            n = statFs.getBlockCount() * blockSize;
            n2 = blockSize * statFs.getAvailableBlocks();
        }
        else {
            final File file = new File(pathname);
            n = file.getTotalSpace();
            n2 = file.getUsableSpace();
        }
        return n - n2 + ";" + n;
    }

    /**
     * The video's rotation metadata. The result is "0" below API 17
     * or on error. The retriever is always released.
     */
    public static String readVideoOrientation(final Context context, final Uri dataSource) throws IOException {
        final MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        String extractMetadata = "0";
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                mediaMetadataRetriever.setDataSource(context, dataSource);
                extractMetadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            }
        } catch (Exception ex) {
            Logger.error("FileUtil", "readVideoOritation Exception=" + ex);
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return extractMetadata;
    }

    /**
     * Counts the lines readCacheFiltered would keep, using the same regex and map filter and
     * stopping at the first empty line. With one entry per line, this equals the number of entries
     * that read returns.
     */
    public static long countCacheLines(final Context context, String s, final Map map, final String s2) throws IOException {
        long n = 0L;
        if (!s.endsWith(".WL")) {
            s += ".WL";
        }
        final InputStreamReader in = new InputStreamReader(new FileInputStream(getCacheFile(context, s)));
        final BufferedReader bufferedReader = new BufferedReader(in);
        final boolean b = map != null && map.size() > 0;
        final Pattern compile = Pattern.compile("\"" + s2 + "\":\"([^\"]+)\"");
        while (true) {
            final String line = bufferedReader.readLine();
            if (TextUtils.isEmpty(line)) {
                break;
            }
            if (b) {
                final Matcher matcher = compile.matcher(line);
                if (matcher.find() && map.containsKey(matcher.group(1))) {
                    continue;
                }
            }
            ++n;
        }
        in.close();
        return n;
    }

    static {
        // Runs once at class load, so later locale changes do not update datePattern.
        if (isChineseLocale()) {
            FileUtil.datePattern = "yyyy\u5e74MM\u6708dd\u65e5";
        } else {
            FileUtil.datePattern = "yyyy/MM/dd";
        }
        hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        FileUtil.maxDepth = 10;
    }
}
