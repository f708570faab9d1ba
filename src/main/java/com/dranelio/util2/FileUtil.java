/*
 * Android file helpers for opening a file through a VIEW intent, copying single files or whole
 * trees, creating missing parents, deleting recursively and making temp files. A MIME type comes
 * first from the platform MimeTypeMap. If that fails, it comes from a MimeTypeRegistry that
 * MimeTypeParser builds from an XML resource on the first getMimeType call; the registry is then
 * kept in a static field. copyFilesTo recurses through listPaths, and copyFileTo goes through
 * copyFile. deleteRecursively, deleteContents and deleteFileOrDir call one another to remove a
 * tree depth-first.
 */
package com.dranelio.util2;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.image.util.ImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class FileUtil
{
	private static final char separatorChar = File.separatorChar;
	/**
	 * Stays null until the first getMimeType call parses the XML resource. After that, every later
	 * lookup reuses the same registry.
	 */
	private static MimeTypeRegistry mimeTypes = null;
	
	/**
	 * copyFile replaces this array on every call with one sized for that source.
	 */
	public static byte[] buffer;
	public static Uri getUri(File file)
	{
		return Uri.fromFile(file);
	}
	
	/**
	 * Keeps the dot and the original case, and searches the whole path, so "/sdcard/Song.MP3"
	 * gives ".MP3". A path with no dot gives "". MimeTypeRegistry.getMimeType looks up its keys in
	 * this dotted form.
	 */
	public static String getExtension(final String path)
	{
		if (path == null || path.length() == 0)
		{
			return "";
		}
		final int dotLocation = path.lastIndexOf(".");
		String extension = "";
		if (dotLocation >= 0)
		{
			extension = path.substring(dotLocation);
		}
		return extension;
	}
	
	/**
	 * Any parse failure becomes a RuntimeException. Because mimeTypes is assigned only when
	 * parsing succeeds, it stays null and a later call will try the parse again.
	 */
	private static void initMimeTypes( final Context context)
	{
		Logger.debug("FileUtil", "==> initMimeTypes");
		if (mimeTypes == null)
		{
			MimeTypeParser mtp = new MimeTypeParser();
			XmlResourceParser in = context.getResources().getXml(
					R.xml.mimetypes);
			Logger.debug("FileUtil","before fromXmlResource");
			try
			{
				mimeTypes = mtp.parse(in);
			} catch (final XmlPullParserException e)
			{
				Logger.error("FileUtil", "==>XmlPullParserException" + e);
				throw new RuntimeException("==>XmlPullParserException");
			} catch ( IOException e )
			{
				Logger.error("FileUtil", "==>IOException" + e);
				throw new RuntimeException("==>IOException", e);
			}
		}
	}
	
	/**
	 * A missing file only shows a toast. An ".ics" file is sent as a calendar-import broadcast
	 * instead of starting an activity. Every other file gets a VIEW intent whose type comes from
	 * MimeTypeMap, or from the registry when MimeTypeMap has no answer.
	 */
	public static void openFile(final Context context, final File file)
	{
		Logger.info("FileUtil","==>openFile");
		if (file == null || file.exists() == false)
		{
			Logger.error("FileUtil", "file not exits----openFile-------");
			Toast.makeText(context, R.string.tip_file_not_exists_3, Toast.LENGTH_SHORT).show();
		} else
		{
			Intent intent = new Intent();
			String fileName = file.getName().toLowerCase();

			final Uri uri = FileUtil.getUri(file);
			Logger.info("FileUtil", "==> FileUri = " + uri.toString());
			if (fileName.endsWith(".ics"))
			{
				intent.setAction("com.android.calendar.import");
				intent.putExtra("Operation", "add");
				intent.putExtra( "Path", Uri.fromFile(file).toString() );
				context.sendBroadcast( intent );
			}else
			{
				// fileName is already lowercased, so "Movie.MP4" gives ".mp4", which becomes "mp4"
				// once the dot is removed. MimeTypeMap expects the extension without the dot.
				final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(fileName).replace(".", ""));
				Logger.debug("FileUtil", "the mimetype is " + mimeType);
				intent.setAction("android.intent.action.VIEW");
				final String mt = TextUtils.isEmpty(mimeType) ? getMimeType(
						context, file) : mimeType;
				// A file the registry types as video uses the registry's type even when
				// MimeTypeMap gave another one, and it also carries its name as the "video_title"
				// extra.
				if (isVideoFile(context, file))
				{
					final String tt = getMimeType(context, file);
					intent.putExtra("video_title", file.getName());
					intent.setDataAndType(uri, tt);
				} else
				{
					intent.setDataAndType(uri, mt);
				}
				// The flag is needed because context may not be an Activity, and starting an
				// activity from any other context requires a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try
				{
					// If no app can handle the intent, startActivity throws; the exception is
					// caught and the user sees a toast instead of a crash.
					context.startActivity(intent);
				} catch ( Exception e )
				{
					Logger.debug("FileUtil", "can not open this file");
					Toast.makeText(context, R.string.list_text_open_file_1, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public static void openFile(final Context context, final String path)
	{
		// A null path is ignored without any message.
		if (path != null)
			openFile(context, new File(path));
	}
	/**
	 * The first argument is the destination and the second is the source. A source of 1 to 1023
	 * bytes gets an exact-size buffer, for example 300 bytes, and anything else uses 1024. False
	 * when the copy failed.
	 */
	public static boolean copyFile(File file ,File file1){
		// Creates the destination, and its missing parent directories, before the output stream
		// opens. When a parent had to be made, ensureExists leaves the file itself uncreated, and
		// FileOutputStream then creates it.
		if (!file.exists()) {
			ensureExists(file, true);
		}
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		boolean copied = false;
		try {
			inputStream = new FileInputStream(file1);
			fileOutputStream = new FileOutputStream(file);
			if(file1.length()<1024 && file1.length()>0){
				buffer = new byte[(int) file1.length()];
			}else{
				buffer = new byte[1024];
			}
			int length;
			while ((length = inputStream.read(buffer)) != -1){
				fileOutputStream.write(buffer, 0, length);
			}
			inputStream.close();
			fileOutputStream.close();
			// Set only after every chunk has been written and both streams have closed, so any
			// exception leaves the result false.
			copied = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fileOutputStream != null) fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return copied;
	}

	/**
	 * With flag true the final entry is created as an empty file, and with flag false as a
	 * directory. Missing ancestors are created first as directories by recursion. The path needs
	 * at least two parent levels, because getParentFile().getParentFile() is dereferenced.
	 */
	public static void ensureExists(File file,boolean flag) {
		if (!file.exists()) {
			if (!file.getParentFile().getParentFile().exists()) {
				ensureExists(file.getParentFile().getParentFile(),false);
			}
			if (!file.getParentFile().exists()) {
				ensureExists(file.getParentFile(),false);
			}
			else if (flag) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				file.mkdir();
			}
		}
	}

	/**
	 * A null or empty newFileName keeps the source's own name, so "/sdcard/out" with a.txt gives
	 * "/sdcard/out/a.txt".
	 */
	public static boolean copyFileTo(String fatherDir, File oldFile,String newFileName){
		String newFilePath ;
		if(newFileName!=null && !"".equals(newFileName)){
			newFilePath = fatherDir+"/"+ newFileName;
		}else{
			newFilePath = fatherDir+"/"+ oldFile.getName();
		}
		File newFile = new File(newFilePath);
		return copyFile(newFile, oldFile);
	}

	/**
	 * Skips everything if the target exists as a non-directory. Subdirectories are copied into a
	 * same-named folder under the target. True when every file was copied.
	 */
	public static boolean copyFilesTo(String newDirPath,String ... oldFilesPath){
		// mkdir creates only the last level of the target directory.
		if(newDirPath==null || "".equals(newDirPath)) return false;
		File newDir = new File(newDirPath);
		if(!newDir.exists()){
			newDir.mkdir();
		}else if(!newDir.isDirectory()){
			return false;
		}
		// &= keeps a failure recorded while the loop still copies the rest of the entries.
		boolean copied = true;
		for(String oldFilePath : oldFilesPath){
			File oldFile = new File(oldFilePath);
			if(oldFile.isDirectory()){
				// Recurses with the subdirectory's full child paths, so nested trees are copied
				// level by level.
				copied &= copyFilesTo(newDirPath +"/"+oldFile.getName(), listPaths(oldFile));
			}else{
				copied &= copyFileTo(newDirPath, oldFile,"");
			}
		}
		return copied;
	}

	/**
	 * On Android the separator is '/', so this is false and isSymlink does its canonical-path
	 * check.
	 */
	static boolean isBackslashSeparator() {
		return (separatorChar == '\\');
	}
	/**
	 * Returns 1 only when an existing file was deleted. A null, missing or undeletable file, such
	 * as a non-empty directory, gives -1.
	 */
	public static int deleteFile(final Context context, final File file)
	{
		if (file == null)
		{
			return -1;
		}
		if (file.exists() == false || file.delete() == false)
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}

	public static int deleteFile(final Context context, final String path)
	{
		if (path == null)
		{
			return -1;
		}
		return FileUtil.deleteFile(context, new File(path));
	}

	/**
	 * The argument must be a directory that can be listed. File.list returns null otherwise, and
	 * names.length would then throw.
	 */
	public static String[] listPaths(File file){
		final String dir = file.getAbsolutePath();
		String[] names = file.list();

		String[] paths = new String[names.length];
		for (int i = 0; i < names.length; i++)
			paths[i] = dir + "/" + names[i];
		return paths;
	}

	/**
	 * format is the temp-file prefix inside the cache directory. The empty suffix means no ".tmp"
	 * is added. On IOException it falls back to ImageCache.createCacheFile, and it returns null
	 * when that also fails.
	 */
	public static File createTempFile(Context context, String format){
		File file = null;
		try {
			file = File.createTempFile(format, "", context.getCacheDir());
		} catch (final IOException e) {
			try {
				file = ImageCache.createCacheFile(context);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		return file;
	}

	/**
	 * A missing directory is a no-op. For a symlinked directory only the link is removed and the
	 * target's contents are left alone. Any entry that cannot be deleted ends in IOException.
	 */
	public static void deleteRecursively(final File directory) throws IOException
	{
		if (directory.exists())
		{
			if (isSymlink(directory) == false)
			{
				deleteContents(directory);
			}
			if (directory.delete() == false)
			{
				final String message = "Unable to delete directory " + directory + ".";
				throw new IOException(message);
			}
		}
	}

	/**
	 * Decided only by the registry type beginning with "video". Directories and missing files give
	 * false because isFile is false for them.
	 */
	public static boolean isVideoFile(final Context context, File file)
	{
		if (file == null)
		{
			return false;
		}
		if (file.isFile() == true)
		{
			final String mimeType = getMimeType(context, file);
			return mimeType != null && mimeType.startsWith("video");
		}
		return false;
	}

	/**
	 * The lowercased name is looked up under its dotted extension, so an extension the XML does
	 * not list gives null.
	 */
	public static String getMimeType(final Context context, final File file)
	{
		if (file == null)
		{
			Logger.error("FileUtil", "file is invalid in getMimeTypeOfFile");
			return null;
		}
		if(file.isDirectory()){
			Logger.debug("FileUtil", "can not get mimetype for a folder");
			return null;
		}
		if (mimeTypes == null)
		{
			initMimeTypes( context );
		}
		final String mimeType = mimeTypes.getMimeType(file.getName().toLowerCase());
		return mimeType;
	}
	/**
	 * Keeps deleting the remaining entries after a failure and rethrows only the last IOException
	 * at the end.
	 */
	public static void deleteContents(File dir) throws IOException {
		if (!dir.exists()) {
			String message = dir + " does not exist";
			throw new IllegalArgumentException(message);
		}
		if (!dir.isDirectory()) {
			String message = dir + " is not a directory";
			throw new IllegalArgumentException(message);
		}
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("Failed to list contents of " + dir);
		}
		IOException exception = null;
		for (File file : files) {
			try {
				deleteFileOrDir(file);
			} catch (IOException ioe) {
				exception = ioe;
			}
		}
		if (exception != null) {
			throw exception;
		}
	}

	private static void deleteFileOrDir(File file) throws IOException {
		if (file.isDirectory()) {
			deleteRecursively(file);
		} else {
			final boolean exists = file.exists();
			// A delete failure is reported as FileNotFoundException if the file was already gone,
			// and otherwise as IOException.
			if (file.delete() == false) {
				if (exists == false) {
					throw new FileNotFoundException("File does not exist: " + file);
				}
				final String message = "Unable to delete file: " + file;
				throw new IOException(message);
			}
		}
	}
	/**
	 * Only the last path element counts as a link, because the parent is canonicalized first. For
	 * example, if /sdcard/link points to /data/x, the canonical /data/x differs from the absolute
	 * /sdcard/link, so the result is true.
	 */
	private static boolean isSymlink(File file) throws IOException {
		if (file == null) {
			throw new NullPointerException("File must not be null");
		}
		if (isBackslashSeparator()) {
			return false;
		}
		File fileInCanonicalDir = null;
		if (file.getParent() == null) {
			fileInCanonicalDir = file;
		} else {
			File canonicalDir = file.getParentFile().getCanonicalFile();
			fileInCanonicalDir = new File(canonicalDir, file.getName());
		}

		return (fileInCanonicalDir.getCanonicalFile()
				.equals(fileInCanonicalDir.getAbsoluteFile()) == false);
	}
}
