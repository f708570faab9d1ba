/*
 * Reads audio and video entries from the platform media store and turns each into a map or a
 * comma-joined field string. It also deletes files together with their media-store rows. Listing
 * starts with queryMediaCursor, and the list methods read its projection columns by position.
 * Paths handed out carry a "/ts" prefix plus the file's last-modified time, which the delete
 * methods strip off again. Video posters are made on one background thread through ThumbnailTask,
 * which calls back into createThumbnail and writes into a folder the caller names.
 */
package com.dranelio.activity.weline.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;

import com.dranelio.R;
import com.dranelio.activity.weline.history.HistoryRecord;
import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.activity.weline.service.ServiceMessages;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaRepository {
	private final String TAG = MediaRepository.class.getSimpleName();
	/**
	 * A single worker thread, so the thumbnail tasks queued by listVideo run one after another in
	 * the order they were submitted.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	
	/**
	 * Column order matters: listVideo reads _ID at 0, DATA at 1, SIZE at 3 and DURATION at 7 by
	 * position.
	 */
	static String[] VIDEO_PROJECTION = new String[] { BaseColumns._ID,
            MediaColumns.DATA,
            MediaColumns.DISPLAY_NAME,
            MediaColumns.SIZE,
            MediaColumns.DATE_MODIFIED,
            MediaColumns.MIME_TYPE,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION};

	/**
	 * listAudio reads DATA at 1, SIZE at 3, TITLE at 6, ARTIST at 8 and DURATION at 9 by position,
	 * so inserting or reordering columns shifts those reads.
	 */
	static String[] AUDIO_PROJECTION = new String[] { BaseColumns._ID,
            MediaColumns.DATA,
            MediaColumns.DISPLAY_NAME,
            MediaColumns.SIZE,
            MediaColumns.DATE_MODIFIED,
            MediaColumns.MIME_TYPE,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION, };
	
	/**
	 * Returns a cursor over audio rows for type 0 or video rows for type 1, and null for any other
	 * type; the caller must close it. From API 14 on it queries the general files table with an
	 * extension filter. Otherwise it queries the type-specific table with no filter.
	 */
	@SuppressLint("InlinedApi")
	public Cursor queryMediaCursor(Context context, int type) {
		Cursor cursor = null;
		String selectionClause = null;
		String sortOrder = null;
		ContentResolver resolver = context.getContentResolver();
        switch (type) {
        case 0:
        	if (Build.VERSION.SDK_INT >= 14) {
        		StringBuilder audioBuilder = new StringBuilder();
        		// The parenthesis opened here wraps the whole OR chain, so the size test applies
        		// to every extension; without it, the AND would bind only to the first LIKE.
        		audioBuilder.append("_size>0 and (")
        		.append(MediaColumns.DATA)
        		.append(" like '%.mp3' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.wav' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.ogg' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.mid' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.midi' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.wma' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.aac' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.ra' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.amr' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.aiff' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.ogm' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.m4a' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.f4a' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.flac' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.ape' ");
        		// Unless hidden files are to be shown, any path with a segment that starts with a
        		// dot, such as /sdcard/.cache/a.mp3, is excluded.
        		audioBuilder.append(")").append(AppPrefs.isShowHiddenFile(context) ? "" : " and _data not like '%/.%'");
        		selectionClause = audioBuilder.toString();
        		// Newest first by modification time; video sorts by title instead.
        		sortOrder = MediaColumns.DATE_MODIFIED + " desc";
        		cursor = resolver.query(Files.getContentUri("external"), AUDIO_PROJECTION, selectionClause, null, sortOrder);
        	}else {
        		sortOrder = MediaColumns.DATE_MODIFIED + " desc";
				cursor = resolver.query(
						Media.EXTERNAL_CONTENT_URI,
						AUDIO_PROJECTION, null, null,
						sortOrder);
			}
        	
    		break;
        case 1:
        	if (Build.VERSION.SDK_INT >= 14) {
        		StringBuilder videoBuilder = new StringBuilder();
        		videoBuilder.append("_size>0 and (")
        		.append(MediaColumns.DATA)
        		.append(" like '%.avi' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.rm' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.wmv' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.mov' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.3gp' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.mp4' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.m4v' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.mkv' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.asf' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.flv' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.rmvb' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.mpeg' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.divx' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.xvid' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.vob' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.f4v' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.webm' ")
        		.append("or ").append(MediaColumns.DATA).append(" like '%.mpg' ");
        		videoBuilder.append(")").append(AppPrefs.isShowHiddenFile(context) ? "" : " and _data not like '%/.%'");
        		selectionClause = videoBuilder.toString();
        		sortOrder = MediaColumns.TITLE;
        		cursor = resolver.query(Files.getContentUri("external"), VIDEO_PROJECTION, selectionClause, null, sortOrder);
        	}else {
        		sortOrder = MediaColumns.TITLE;
				cursor = resolver.query(Video.Media.EXTERNAL_CONTENT_URI,
						VIDEO_PROJECTION, null, null,
						sortOrder);
			}
    		break;
    
        default:
    		break;
    	}
        
        return cursor;
	}
	
	/**
	 * Makes or reuses a poster image at path and returns the path to use, or an empty string when
	 * cropping or saving throws or saveBitmap reports failure. An existing file at path is
	 * returned as is, so each cache name is made only once. A vid of -1 skips the media-store
	 * lookup and goes straight to the default image.
	 */
	public String createThumbnail(Context context, long vid, String path){
		File thump = new File(path);
		if(thump.exists()) return path;
		
		try {
			Bitmap bitmap = null;
			if(vid != -1){
				try {
					bitmap = Thumbnails.getThumbnail(context.getContentResolver(), vid, Thumbnails.MINI_KIND, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(bitmap == null){
				// Fallback: the bundled default picture is saved once as default_video.png beside
				// the requested file, and that shared path is returned instead of the requested
				// one.
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_video);
				path = new File(path).getParent() + File.separator + "default_video.png";
				File defaultImg = new File(path);
				if(!defaultImg.exists()){
					FileUtil.saveBitmap(path, bitmap);
				}
				return path;
			}
			
			// crop the centre of the thumbnail to at most 180x180
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Worked case: a 320x240 source gives x=70, y=30 and a 180x180 crop; a 100x240 source
			// keeps its full width, giving x=0, w=100, y=30, h=180.
			int w = (width > 180 ? 180 : width);
			int h = (height > 180 ? 180 : height);
			int x = (width > 180 ? (width-180)/2 : 0);
			int y = (height > 180 ? (height-180)/2 : 0);
			Bitmap thumbnail = Bitmap.createBitmap(bitmap,x,y,w,h,null,true);
			boolean ret = FileUtil.saveBitmap(path, thumbnail);
			if(!ret) path = "";
		} catch (Throwable e) {
			path = "";
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * Joins name, size, the extension without its dot, an empty time and author, and the
	 * /ts-prefixed path as fields through ServiceMessages.appendField.
	 */
	public String buildAudioInfo(Context context, HistoryRecord record){
		StringBuilder builder = new StringBuilder();
		ServiceMessages.appendField("name", record.name, false, false, builder);
		builder.append(",");
		ServiceMessages.appendField("size", record.size, false, false, builder);
		builder.append(",");
		ServiceMessages.appendField("type", FileUtil.getFileExtension(record.path).replace(".", ""), false, false, builder);
		builder.append(",");
		ServiceMessages.appendField("time", "", false, false, builder);
		builder.append(",");
		ServiceMessages.appendField("author", "", false, false, builder);
		builder.append(",");
		// The path field is /ts, then the file's last-modified millis, then the path, e.g.
		// /ts12345/sdcard/a.mp3; a missing file gives 0 for the time.
		ServiceMessages.appendField("path", "/ts" + new File(record.path).lastModified() + record.path, false, false, builder);
		return builder.toString();
	}
	
	/**
	 * The poster is named by the MD5 hex of the file path inside cachePath. Because
	 * createThumbnail gets id -1, it either keeps an existing file at that name or falls back to
	 * the default image. posterpath always carries the hash-named path, not createThumbnail's
	 * result.
	 */
	public String buildVideoInfo(Context context, HistoryRecord record, String cachePath) throws IOException{
		StringBuilder builder = new StringBuilder();
		ServiceMessages.appendField("path", "/ts" + new File(record.path).lastModified() + record.path, false, false, builder);
		builder.append(",");
		ServiceMessages.appendField("oritation", FileUtil.readVideoOrientation(context, Uri.fromFile(new File(record.path))), false, false, builder);
		builder.append(",");
		ServiceMessages.appendField("size", record.size, false, false, builder);
		builder.append(",");
		String path = cachePath + File.separator + FileUtil.md5Hex(record.path) + ".png";
		createThumbnail(context, -1, path);
		ServiceMessages.appendField("posterpath", path, false, false, builder);
		builder.append(",");
		ServiceMessages.appendField("width", "", false, false, builder);
		builder.append(",");
		ServiceMessages.appendField("height", "", false, false, builder);
		builder.append(",");
		ServiceMessages.appendField("time", "", false, false, builder);
		return builder.toString();
	}

	/**
	 * Builds one map per audio row, sorted by title with NameComparator, or returns null when the
	 * query gives no cursor. An exception while reading ends the loop early but still returns the
	 * rows collected so far. The cursor is closed in every case.
	 */
	public List listAudio(Context context) {
		List entries = new ArrayList();
		Cursor cursor = queryMediaCursor(context,0);
		if (cursor == null) {
			return null;
		}
		try {
			while (cursor.moveToNext()) {
				Map map = new HashMap();
				String mPath = cursor.getString(1);
				File file = new File(mPath);
				// Skips rows whose file is gone, and rows that AppUtils.isInNoMediaDir flags,
				// unless the path contains this app's package name.
				if (!file.exists() || (!mPath.contains(context.getPackageName()) && AppUtils.isInNoMediaDir(mPath, context))){
					continue;
				}
				map.put("path", "/ts" + file.lastModified() + mPath);
				String mName = cursor.getString(6);
				// TITLE can be null; the localized unknown label takes its place so every map
				// carries a name.
				if(mName == null){
					mName = context.getString(R.string.weline_unknow);
				}
				map.put("name", mName);
				map.put("size", cursor.getLong(3));
				String suff = FileUtil.getFileExtension(mPath).replace(".", "");
				map.put("type", suff);
				long dur = cursor.getLong(9);
				String time = FileUtil.formatDuration(dur, false);
				map.put("time", time);
				String author = cursor.getString(8);
				if(TextUtils.isEmpty(author)){
					author = context.getString(R.string.weline_unknow);
				}
				map.put("author", author);
				entries.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}

		Collections.sort(entries, new NameComparator(this));
		Logger.info(TAG, "music size :" + entries.size());
		return entries;
	}

	/**
	 * Works like listAudio, but each row has its own try, so one bad row is skipped rather than
	 * ending the loop. The result keeps the query's title order.
	 */
	public List listVideo(Context context, String cachePath) {
		List entries = new ArrayList();
		Cursor cursor =  queryMediaCursor(context, 1);
		if(cursor == null){
			return null;
		}

		try {
			while (cursor.moveToNext()) {
				try {
					Map map = new HashMap();
					String mPath = cursor.getString(1);
					File file = new File(mPath);
					if (!file.exists() || (!mPath.contains(context.getPackageName()) && AppUtils.isInNoMediaDir(mPath, context))){
						continue;
					}
					map.put("path", "/ts" + file.lastModified() + mPath);
					String oritationStr  = FileUtil.readVideoOrientation(context, Uri.fromFile(new File(mPath)));
					if(TextUtils.isEmpty(oritationStr)){
						oritationStr  = "0";
					}
					map.put("oritation", oritationStr);
					map.put("size", cursor.getLong(3));
					String cacheName = FileUtil.md5Hex(mPath) + ".png";
					String localCache = cachePath + File.separator + cacheName;
					map.put("posterpath", localCache);
					
					// Poster creation is queued, not awaited: the task writes localCache later on
					// the worker thread. So width, height and time below appear only when a poster
					// already exists from an earlier listing.
					ThumbnailTask vTask = new ThumbnailTask(this, context, cursor.getLong(0), localCache);
					executor.execute(vTask);
					if(new File(localCache).exists()){
						BitmapFactory.Options vOpts = new BitmapFactory.Options();
						// A bounds-only decode reads the image size without loading its pixels;
						// for a cropped poster both values are at most 180.
						vOpts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(localCache, vOpts);
						map.put("width", String.valueOf(vOpts.outWidth));
						map.put("height", String.valueOf(vOpts.outHeight));
						long dur = cursor.getLong(7);
						String time = FileUtil.formatDuration(dur, true);
						map.put("time", time);
					}
					entries.add(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			cursor.close();
		}

		Logger.info(TAG, "video size :" + entries.size());
		return entries;
	}
	
	/**
	 * Deletes a media file and its media-store row. Returns 1 on success, and -1 for an empty
	 * path, a missing file, or an unwritable file outside the first branch. Otherwise it passes
	 * through the result of util2 FileUtil.deleteFile.
	 */
	@TargetApi(11)
	public int deleteFile(Context context, String path) {

		int ret = -1;
		if(TextUtils.isEmpty(path)){
			return -1;
		}
		// Strips the timestamp prefix: in /ts12345/sdcard/a.mp3 the next slash after index 0 is at
		// 8, leaving /sdcard/a.mp3.
		if(path.startsWith("/ts")){
			path = path.substring(path.indexOf("/", 1));
		}
		File file = new File(path);
		if(!file.exists()) return -1;
		// On Lollipop or later, for a path FileUtils2.isPathOnVolume accepts, the row is removed
		// and the file deleted through FileUtils2, with no canWrite check.
		if(FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(path, context)){
			ContentResolver resolver = context.getContentResolver();
			Uri uri = Files.getContentUri("external");
			String where = MediaStore.Files.FileColumns.DATA + " = ?";
			resolver.delete(uri, where, new String[] { path });
        	boolean success = FileUtils2.deleteFile(file,false);
        	ret = success? 1:-1;
		}else if(file.canWrite()) {
			// The row is dropped before the file. Files.getContentUri exists only from API 11, so
			// older devices target the audio table instead.
			if(Build.VERSION.SDK_INT >= 11)
			{
				ContentResolver resolver = context.getContentResolver();			
				Uri uri = Files.getContentUri("external");
				String where = MediaStore.Files.FileColumns.DATA + " = ?";
				resolver.delete(uri, where, new String[] { path });
			}else
	        {
	        	ContentResolver resolver = context.getContentResolver();
	        	Uri uri = Media.EXTERNAL_CONTENT_URI;
	        	String where = Media.DATA + " = ?";
	        	resolver.delete(uri, where, new String[] { path });
	        }
			ret = com.dranelio.util2.FileUtil.deleteFile(context, path);
		}
        return ret;
	}
	@TargetApi(11)
	public int deleteVideo(Context context, String path) {
		int ret = -1;
		if(TextUtils.isEmpty(path)){
			return -1;
		}
		if(path.startsWith("/ts")){
			path = path.substring(path.indexOf("/", 1));
		}
		File file = new File(path);
		if(!file.exists()) return -1;
		if(FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(path, context)){
			ContentResolver resolver = context.getContentResolver();
			Uri uri = Files.getContentUri("external");
			String where = MediaStore.Files.FileColumns.DATA + " = ?";
			resolver.delete(uri, where, new String[] { path });
        	boolean success = FileUtils2.deleteFile(file,false);
        	ret = success? 1:-1;
		}else if(file.canWrite()) {
			if(Build.VERSION.SDK_INT >= 11)
			{
				ContentResolver resolver = context.getContentResolver();			
				Uri uri = Files.getContentUri("external");
				String where = MediaStore.Files.FileColumns.DATA + " = ?";
				resolver.delete(uri, where, new String[] { path });
			}else
	        {
	        	ContentResolver resolver = context.getContentResolver();
	        	Uri uri = Video.Media.EXTERNAL_CONTENT_URI;
	        	String where = Video.Media.DATA + " = ?";
	        	resolver.delete(uri, where, new String[] { path });
	        }
			ret = com.dranelio.util2.FileUtil.deleteFile(context, path);
		}
        return ret;
	}
	
	@TargetApi(11)
	public int deleteFileOnly(Context context, String path) {
		int ret = -1;
		if(TextUtils.isEmpty(path)){
			return -1;
		}
		if(path.startsWith("/ts")){
			path = path.substring(path.indexOf("/", 1));
		}
		File file = new File(path);
		if(!file.exists()) return -1;
		if(FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(path, context)){
			ContentResolver resolver = context.getContentResolver();
			Uri uri = Files.getContentUri("external");
			String where = MediaStore.Files.FileColumns.DATA + " = ?";
			resolver.delete(uri, where, new String[] { path });
        	boolean success = FileUtils2.deleteFile(file,false);
        	ret = success? 1:-1;
		}else if(file.canWrite()) {
			if(Build.VERSION.SDK_INT >= 11)
			{
				ContentResolver resolver = context.getContentResolver();			
				Uri uri = Files.getContentUri("external");
				String where = MediaStore.Files.FileColumns.DATA + " = ?";
				resolver.delete(uri, where, new String[] { path });
			}
			ret = com.dranelio.util2.FileUtil.deleteFile(context, path);
		}
        return ret;
	}
}
