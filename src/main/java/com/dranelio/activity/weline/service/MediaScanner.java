/*
 * Watches the external MediaStore files table through a support CursorLoader started in attach,
 * and queues rescans by file extension when rows with newer ids appear. Scans go to a
 * single-thread executor through dispatchTask, where each worker's running flag decides whether it
 * is submitted again. Each scan method writes a cache through FileUtil, clears its in-memory map
 * on success, and ends in updateCounts, which writes the count cache and posts it. The constructor
 * also starts a separate thread that runs the whole scan sequence once. lastDateId carries state
 * from one loader result to the next.
 */
package com.dranelio.activity.weline.service;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.apps.AppUtils;
import com.dranelio.activity.weline.document.DocumentUtil;
import com.dranelio.activity.weline.media.MediaRepository;
import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.activity.weline.photo.PhotoUtil;
import com.dranelio.util2.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaScanner implements LoaderManager.LoaderCallbacks {
	public NetworkService networkService = null;
	/**
	 * These maps are cleared after their scan writes its cache; musicMap and videoMap are also
	 * passed to countCacheLines in updateCounts.
	 */
	public Map photoMap = null;
	DrainWorkerC photoTask = null;
	public Map musicMap = null;
	DrainWorkerD musicTask = null;
	public Map videoMap = null;
	DrainWorkerF videoTask = null;
	public Map documentMap = null;
	DrainWorkerE documentTask = null;
	public List documents = null;
	AppScanRunnable appTask = null;
	FragmentActivity activity;
	PhotoUtil photoScanner = null;
	public MediaRepository mediaFinder = null;

	private final String tag = MediaScanner.class.getSimpleName();

	/**
	 * One thread, so all dispatched scans run one at a time in submission order.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(1);

	/**
	 * Extensions are matched with String.equals in containsExtension, so matching is
	 * case-sensitive and "JPG" does not match "jpg". The four lists share no entry, so a row
	 * triggers at most one scan.
	 */
	String[] imageExtensions = new String[] { "gif", "jpg", "jpeg", "png",
			"bmp", "webp" };

	String[] audioExtensions = new String[] { "mp3", "wav", "ogg", "mid",
			"midi", "wma", "aac", "ra", "amr", "aiff", "ogm", "m4a", "f4a",
			"flac", "ape" };

	String[] videoExtensions = new String[] { "avi", "mov", "wmv", "3gp",
			"mkv", "flv", "rmvb", "mp4", "mpg", "vob", "rm", "m4v", "asf",
			"mpeg", "divx", "xvid", "f4v", "webm", };

	String[] documentExtensions = new String[] { "pdf", "doc", "docx", "ppt",
			"pptx", "xls", "xlsx", "wps" };

	/**
	 * scanPhotos checks these after caching photos to call eventHub.checkCamera and checkGallery.
	 */
	public boolean pendingPhotoRefresh = false;
	public boolean pendingAppRefresh = false;
	/**
	 * Makes attach start the loader only once, even if it is called again with another activity.
	 */
	public boolean loaderStarted = false;
	/**
	 * -1 means no non-empty load has been seen yet.
	 */
	long lastDateId = -1;

	/**
	 * Column order matters: scanCursor reads _ID at index 0 and DATA at index 2.
	 */
	String[] mediaProjection = new String[] {
			MediaStore.Files.FileColumns._ID,
			MediaStore.Files.FileColumns.DATE_ADDED,
			MediaStore.Files.FileColumns.DATA };

	public MediaScanner(NetworkService networkService) {
		photoScanner = new PhotoUtil();
		mediaFinder = new MediaRepository();
		photoMap = new HashMap();
		musicMap = new HashMap();
		videoMap = new HashMap();
		documentMap = new HashMap();
		documents = new ArrayList();
		this.networkService = networkService;
		photoTask = new DrainWorkerC(this);
		musicTask = new DrainWorkerD(this);
		documentTask = new DrainWorkerE(this);
		videoTask = new DrainWorkerF(this);
		appTask = new AppScanRunnable(this);
		// Scanning begins here, before attach has supplied an activity.
		startScanThread();
	}

	public void startScanThread() {
		new Thread(new ScanSequenceRunnable(this)).start();
	}

	/**
	 * A task is submitted only when compareAndSet moves its flag from false to true; if the flag
	 * is already true the request is not submitted again. Types not listed are ignored.
	 */
	public void dispatchTask(int type) {
		Logger.info(tag, "refreshToType Type is" + type);
		switch (type) {
		case -1073217536:
			if (photoTask.running.compareAndSet(false, true))
				executor.execute(photoTask);
			break;
		case -1073217535:
			if (musicTask.running.compareAndSet(false, true))
				executor.execute(musicTask);
			break;
		case -1073217534:
			if (documentTask.running.compareAndSet(false, true))
				executor.execute(documentTask);
			break;
		case -1073217533:
			if (videoTask.running.compareAndSet(false, true))
				executor.execute(videoTask);
			break;
		case -1073217528:
			if (appTask.running.compareAndSet(false, true))
				executor.execute(appTask);
			break;
		}
	}

	public void attach(FragmentActivity activity) {
		this.activity = activity;

		if (Build.VERSION.SDK_INT >= 11 && !loaderStarted) {
			loaderStarted = true;
			// Loader id 101; the callbacks are this scanner.
			activity.getSupportLoaderManager().initLoader(101, null, this);
		}
	}

	public void scanCursor(Loader loader, Cursor cursor) {
		try {
			// A null or empty cursor leaves lastDateId unchanged.
			if (cursor == null || cursor.getCount() <= 0) {
				return;
			}
			Logger.info(tag,
					"===========onLoadFinished===============  lastDateID:"
							+ lastDateId);
			// The loader sorts by _ID descending, so the first row holds the highest id. Example:
			// previousId 100 and rows 105, 103, 99 dispatch for 105 and 103, skip 99 and leave
			// lastDateId at 105.
			long previousId = lastDateId;
			while (cursor.moveToNext()) {
				if (lastDateId == -1) {
					// first load only records the newest id
					lastDateId = cursor.getLong(0);
					return;
				}
				long tempId = cursor.getLong(0);
				if (previousId < tempId) {
					// Rows are compared with the id from before this load, so every newer row in
					// the same load passes; lastDateId keeps the highest id seen.
					if (lastDateId < tempId)
						lastDateId = tempId;
					String path = cursor.getString(2);
					if (path != null) {
						// Rows whose file no longer exists on disk are skipped.
						File pathFile = new File(path);
						if (pathFile.exists()) {
							String extension = "";
							// "/sdcard/a.jpg" gives "jpg"; a path with no dot moves on to the next
							// row.
							int i = path.lastIndexOf('.');

							if (i != -1) {
								extension = path.substring(i + 1);

							} else {
								continue;
							}

							// Many matching rows in one load call dispatchTask repeatedly, but the
							// running flags keep a task from being submitted again while it is
							// marked running.
							if (containsExtension(imageExtensions, extension)) {
								Logger.info(tag, "photo path " + path);
								dispatchTask(-1073217536);
							}
							if (containsExtension(audioExtensions, extension)) {
								Logger.info(tag, "music path " + path);
								dispatchTask(-1073217535);
							}
							if (containsExtension(videoExtensions, extension)) {
								Logger.info(tag, "video path " + path);
								dispatchTask(-1073217533);
							}
							if (containsExtension(documentExtensions, extension)) {
								Logger.info(tag, "document path " + path);
								dispatchTask(-1073217534);
							}
						}
					}
				}
			}
			Logger.info(tag,
					"===========onLoadFinished===============  lastDateID:"
							+ lastDateId);
		} catch (Exception e) {
			// An exception ends the walk early; lastDateId keeps any higher id already stored.
			e.printStackTrace();
		}
	}

	public boolean containsExtension(String[] extensions, String extension) {
		for (String ex : extensions) {
			if (ex.equals(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the counts from the current caches: doc comes from the documents list that
	 * scanDocuments replaces, and app is always 0. A failed write is printed but the count file is
	 * still read back and posted; any other exception is dropped silently.
	 */
	public void updateCounts() {
		try {
			Map countMap = new HashMap();
			countMap.put("photo", PhotoUtil.countImages(networkService));
			countMap.put("music", FileUtil.countCacheLines(networkService,
					"music", musicMap, "path"));
			countMap.put("video", FileUtil.countCacheLines(networkService,
					"video", videoMap, "path"));
			if (documents != null)
				countMap.put("doc", documents.size());
			else
				countMap.put("doc", 0);
			countMap.put("app", 0);
			try {
				FileUtil.writeCacheMap(networkService, countMap, "count");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			if (networkService != null)
				networkService.postMessage(ServiceMessages
						.countInfoMessage(FileUtil.readCacheFile(
								networkService, "count")));
		} catch (Exception e) {
		}

	}

	public void scanPhotos() {
		Logger.info(tag, "PhotoScanner start:" + System.currentTimeMillis());
		try {
			photoScanner.cachePhotos(networkService);
			// Cleared only when cachePhotos returns normally, since an exception skips this line;
			// the other scans follow the same rule.
			photoMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.info(tag, "PhotoScanner end:" + System.currentTimeMillis());
		if (pendingPhotoRefresh) {
			try {
				networkService.eventHub.checkCamera();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (pendingAppRefresh) {
			try {
				networkService.eventHub.checkGallery();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.updateCounts();
	}

	public void scanMusic() {
		try {
			FileUtil.writeCacheMaps(networkService,
					mediaFinder.listAudio(networkService), "music");
			musicMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.updateCounts();
	}

	public void scanDocuments() {
		// documents is replaced before the write, so updateCounts sees the new size even if
		// writing the cache fails.
		documents = DocumentUtil.getDocuments(networkService,
				StoragePaths.getDocumentsDir());
		try {
			FileUtil.writeCacheEntries(networkService, documents, "document");
			documentMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The message is sent only when both eventHub and its receiver exist.
		if (networkService.eventHub != null
				&& networkService.eventHub.receiver != null)
			networkService.eventHub.receiver.send(new ChannelMessage(
					-805240829));
		updateCounts();
	}

	public void scanVideos() {
		try {
			FileUtil.writeCacheMaps(networkService, mediaFinder.listVideo(
					networkService, StoragePaths.getTempDir(networkService)),
					"video");
			videoMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateCounts();
	}

	/**
	 * Unlike the other scans, no map is cleared here.
	 */
	public void scanApps() {
		try {
			FileUtil.writeCacheMaps(networkService, AppUtils
					.getInstalledAppList(DranelioApplication.getInstance(),
							StoragePaths.getTempDir(networkService)), "app");

		} catch (Exception e) {
			e.printStackTrace();
		}
		updateCounts();
	}

	@TargetApi(11)
	@Override
	public Loader onCreateLoader(int loaderID, Bundle bundle) {
		// Create a new CursorLoader with the following query parameters.
		Logger.info(tag, "===========onCreateLoader===============");
		// Queries every external file, newest _ID first, which is the order scanCursor depends on.
		return new CursorLoader(activity, MediaStore.Files.getContentUri("external"),
				mediaProjection, null, null,
				MediaStore.Files.FileColumns._ID + " desc");
	}

	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		scanCursor(loader, (Cursor) cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Logger.info(tag, "===========onLoaderReset===============");
	}

}
