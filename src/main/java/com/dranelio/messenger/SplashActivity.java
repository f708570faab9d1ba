/*
 * Acts as the launch screen: it settles the storage roots, turns an incoming share intent into a
 * JSON array string, and then moves on. It either starts a loader thread on a version upgrade, or
 * after two seconds posts a runnable that opens a guide screen (no saved nickname) or the main
 * screen. onCreate must run first: it sets packageInfo and app, which onResume reads through
 * isUpdateNeeded and setupStorageRoot. Text, mail, vCard and vCalendar shares are first written as
 * files into the application's otherDir, and only their paths enter the JSON. Entries built here
 * carry category, file_path and create_time, and where present res_name, brand and model.
 */
package com.dranelio.messenger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.appinfo.AppInfoLoader;
import com.dranelio.provider.ProfileUris;
import com.dranelio.setname.AvatarBuilder;
import com.dranelio.setname.DeviceBrand;
import com.dranelio.statistics.StatisticsActivity;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SimpleDateFormat","HandlerLeak", "DefaultLocale"})
public class SplashActivity extends StatisticsActivity {
	// Set only by startLoader, when an upgrade is detected in onResume.
	private ProgressThread loaderThread;
	// Recycled in onDestroy if it is set and not yet recycled.
	private Bitmap avatarBitmap;
	private String pendingPath = "";
	private String pendingName = "";
	boolean initialized = false;
	// Bound to this activity: it receives the delayed guide or main runnables and is passed to
	// ProgressThread by startLoader.
	Handler handler = new SplashHandler(this);
	// Info for this app's own installed package, read in onCreate; isUpdateNeeded compares its
	// versionCode with the saved one.
	PackageInfo packageInfo;
	DranelioApplication app;
	// Either a JSON array string of shared items or null when the launching intent carried nothing
	// usable.
	String shareJson;
	// Reset in onCreate and set when the back key finishes the screen.
	boolean backPressed = false;
	private boolean nextScreenScheduled = false;

	// Picks the MediaStore collection for a file from its MIME prefix. The MIME type is looked up
	// only when the file exists, so a null or missing file, or a non-media type such as
	// "text/plain", gives null.
	private Uri getMediaUri(File file) {
		Uri uri = null;
		String mimeType = null;
		if (file != null) {
			if (file.exists()) {
				mimeType = FileUtil.getMimeType(this, file);
			}
			if (mimeType != null) {
				if (mimeType.startsWith("image")) {
					uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if (mimeType.startsWith("video")) {
					uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if (mimeType.startsWith("audio")) {
					uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
			}
		}
		return uri;
	}

	@SuppressLint("SimpleDateFormat")
	private String buildShareJson(Intent intent) {
		String result = null;
		if (intent != null) {

			final Bundle extras = intent.getExtras();
			String action = intent.getAction();
			String type = intent.getType();
			Logger.info("splash", "type is " + type + " ACTION is " + action);
			// Every branch below reads extras, so an intent without them has nothing to share.
			if (TextUtils.isEmpty(action) || extras == null) {
				return null;
			}
			JSONArray array = new JSONArray();
			if (Intent.ACTION_SEND.equals(action)) {
				if (extras.containsKey(Intent.EXTRA_STREAM)) {
					//在别的应用中选择发送的方式分享时
					String uriString = "" + String.valueOf(extras.getParcelable(Intent.EXTRA_STREAM));
                    Logger.info("splash", "single uri is " + uriString);
					// The branch choice below depends on the MIME type, so a share without one
					// adds nothing.
					if (TextUtils.isEmpty(uriString) || TextUtils.isEmpty(type)) {
						return result;
					}
					// Audio, image and video go through MediaStore lookups; other types need a
					// file path or one of the two text formats handled below.
					if (isMediaMimeType(type)) {
						JSONObject json = null;
						if (uriString.startsWith("content://")) {
							json = getJsonByContentUri(getContentResolver(), uriString);
						} else if (uriString.startsWith("file:")) {
							// Only the scheme is stripped; the rest is URL-decoded inside the
							// helper.
							json = getMediaJsonByFileUri(getContentResolver(), uriString.replaceFirst("file:", ""));
						}
						if (json != null && json.length() > 0) {
							array.put(json);
						}
					} else {
						if (uriString.startsWith("file:")) {
							JSONObject json = getJsonByFileUri(uriString.replaceFirst("file:", ""));
							if (json != null && json.length() > 0) {
								array.put(json);
							}
						} else if (uriString.startsWith("content://")) {
							// For non-media content URIs only vCard and vCalendar are handled; any
							// other type adds no entry.
							if ("text/x-vcard".equalsIgnoreCase(type)) {
								JSONObject json = getVcardJson(uriString);
								if (json != null && json.length() > 0) {
									array.put(json);
								}
							}
							if ("text/x-vcalendar".equalsIgnoreCase(type)) {
								JSONObject json = getVcsJson(uriString);
								if (json != null && json.length() > 0) {
									array.put(json);
								}
							}
						}
					}
				}
				else if (extras.containsKey(Intent.EXTRA_TEXT)) {
					/*
					 * 解析其他应用发送过来的文字或者邮件转发
					 */
					String msg = "";
					String subject = extras.getString(Intent.EXTRA_SUBJECT);
					Logger.info("splash", "EXTRA_TEXT is " + "---subject=" + subject);
					
					// Mail shares take the body from the Bundle's string form instead of
					// EXTRA_TEXT; if that parse throws, msg stays "" and no document is saved.
					if(type.equals("message/rfc822")){
						String date = extras.toString();
						try{
							// Takes the text between ".TEXT=" and the next ", android" in the
							// Bundle's string form, or the closing "}]" when the text is last.
							int begin = date.indexOf(".TEXT=")+6;
							int end = date.indexOf(", android", begin);
							msg = date.substring(begin, end != -1 ? end : date.length() - 2);
						}catch (Exception e){

						}

					}else{
						msg = extras.getString(Intent.EXTRA_TEXT);
						Logger.info("splash", "-----msg is=" + msg + "---subject=" + subject);
					}
					
					// Normalises a missing text to "" so the indexOf calls below cannot fail;
					// saveTextDocument then rejects the empty content and returns null.
					if(TextUtils.isEmpty(msg)){
						msg="";
					}
					if (TextUtils.isEmpty(subject)) {
						subject = getString(R.string.document_category_text);
					} else if ("share it".equalsIgnoreCase(subject)) {//取正文中 "#" 与 "#：" 之间的文字作为标题
						// Example: subject "share it" and msg "#Weekly plan#：details" give subject
						// "Weekly plan"; if either marker is missing, "share it" stays as the
						// title.
						if(msg.indexOf("#")!=-1){
							if(msg.indexOf("#：")!=-1){
								try{
									subject = msg.substring(msg.indexOf("#")+1, msg.indexOf("#："));
								}catch(Exception e){

								}

							}
						}
						
					}
					// File name is the subject plus the hour and minute, e.g. subject "Notes" at
					// 14:05 gives "Notes(14-05).txt". Two shares with the same subject in the same
					// minute write to the same file. A subject containing a path separator fails
					// the plain-name check and adds nothing.
					JSONObject json = saveTextDocument(msg, subject + "(" + new SimpleDateFormat("HH-mm").format(new Date(System.currentTimeMillis())) + ").txt");
					Logger.info("splash", "json is " + json);
					if (json != null && json.length() > 0) {
						array.put(json);
					}
					Logger.info("splash", "EXTRA_TEXT is " + msg);
				}
			} else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
				if (extras.containsKey(Intent.EXTRA_STREAM)) {
					JSONObject json = null;
					for (Parcelable uri : extras.getParcelableArrayList(Intent.EXTRA_STREAM)) {
                        Logger.info("splash", "uri is " + uri);
						if (uri == null) {
							continue;
						}
						if (uri.toString().startsWith("file:")) {
							json = getJsonByFileUri(uri.toString().replaceFirst("file:", ""));
						} else if (uri.toString().startsWith("content://")) {
							json = getJsonByContentUri(getContentResolver(), uri.toString());
						}
						if (json != null && json.length() > 0) {
							array.put(json);
						}
					}
				}
			} else if ("cn.andouya.action.SHARE_RES_FROM".equals(action)) {
				/**
				 * 处理附带应用包名的分享，同时附上该应用的安装包
				 */
				if (extras.containsKey("b")) {
					// The extra's value is used as an installed package name below.
					String packageName = extras.getString("b");
					JSONObject json = null;
					// The attached streams are collected the same way as in the multiple-send
					// branch.
					for (Parcelable uri : extras.getParcelableArrayList(Intent.EXTRA_STREAM)) {
                        Logger.info("splash", "uri is " + uri);
						if (uri == null) {
							continue;
						}
						if (uri.toString().startsWith("file:")) {
							json = getJsonByFileUri(uri.toString().replaceFirst("file:", ""));
						} else if (uri.toString().startsWith("content://")) {
							json = getJsonByContentUri(getContentResolver(), uri.toString());
						}
						if (json != null && json.length() > 0) {
							array.put(json);
						}
					}
					// The package's installed APK at sourceDir is added as an extra entry flagged
					// market_app "1". If the package is not installed, the exception is logged and
					// the stream entries are still kept.
					try {
						ApplicationInfo applicationinfo = getPackageManager().getApplicationInfo(packageName, 0);
						JSONObject json2 = getJsonByFileUri(applicationinfo.sourceDir);
						if (json2 != null) {
							try {
								json2.put("market_app", "1");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							array.put(json2);
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}

			}
            Logger.info("splash", "array is " + array.toString());
			// An empty array gives null, not "[]", so callers can treat "nothing shared" as null.
			if (array.length() != 0) {
				result = array.toString();
			}
		}
		return result;
	}

	// Queries the URI for data path, MIME type, display name and modified date, using the
	// MediaStore image column names for any content URI. It returns null when the resolver or URI
	// is missing, or the query gives no cursor or no rows. If a put throws midway, the partly
	// filled object is still returned. Unlike the file-based helpers, create_time here comes from
	// the DATE_MODIFIED column, not File.lastModified.
	private JSONObject getJsonByContentUri(ContentResolver resolver, String uri) {
		JSONObject result = null;
		if (resolver != null && !TextUtils.isEmpty(uri)) {
			JSONObject json = new JSONObject();
			Cursor cursor = resolver.query(Uri.parse(uri), new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				try {
					json.put("category", AppUtils.getFileCategory(cursor.getString(1)));
					json.put("file_path", cursor.getString(0));
					json.put("res_name", cursor.getString(2));
					json.put("create_time", cursor.getLong(3));
					json.put("brand", Build.BRAND);
					json.put("model", Build.MODEL);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closing in finally keeps a failed put from leaking the cursor.
					cursor.close();
				}
				result = json;
			} else if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	// Reads the APK archive's package info and adds res_name, package_name and version to json.
	// res_name is the app label plus ".apk", e.g. label "Notes" gives "Notes.apk", falling back to
	// the file name when the label is empty. Nothing is added when the path is empty or the
	// archive cannot be parsed, so the entry then has no res_name.
	private void addApkInfo(Context context, String apkPath, JSONObject json) throws JSONException {
		if (!TextUtils.isEmpty(apkPath)) {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				String resName = "";
				ApplicationInfo appInfo = packageInfo.applicationInfo;
				if (appInfo != null) {
					resName = appInfo.loadLabel(pm) + ".apk";
				}
				json.put("res_name", TextUtils.isEmpty(resName) ? new File(apkPath).getName() : resName);
				json.put("package_name", packageInfo.packageName);
				json.put("version", packageInfo.versionCode);
                Logger.info("splash", "apk info json is " + json.toString());
			}
		}
	}

	// Encodes the bitmap as PNG bytes and then recycles it, so the caller must not draw or reuse
	// the bitmap after this call.
	private byte[] bitmapToPng(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bmp != null) {
			bmp.recycle();
		}
		return result;
	}

	// Resolves a decoded file path against the MediaStore collection for its MIME prefix. A
	// matching row supplies MIME type and display name; otherwise the file's own MIME type and
	// name are used. Returns null when decoding fails or gives an empty path, or when the file is
	// missing or not audio, image or video. In both paths create_time is the file's lastModified.
	private JSONObject getMediaJsonByFileUri(ContentResolver resolver, String uri) {
		JSONObject result = null;
		if (resolver != null && !TextUtils.isEmpty(uri)) {
			JSONObject json = new JSONObject();
			String mediaPath = null;
			try {
				mediaPath = URLDecoder.decode(uri, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
            Logger.info("splash", "getMediaJsonByFileUri mediaPath " + mediaPath);
			if (!TextUtils.isEmpty(mediaPath)) {
				File file;
				file = new File(mediaPath);
				Uri mediaUri = getMediaUri(file);
				if (mediaUri != null) {
					String absolutePath = file.getAbsolutePath();
					// Each apostrophe becomes '%', keeping the quoted LIKE literal well formed
					// while matching any text there: "/sdcard/it's.jpg" is searched as
					// "/sdcard/it%s.jpg".
					if (absolutePath.contains("'")) {
						absolutePath = absolutePath.replace('\'', '%');
					}
					Cursor cursor = resolver.query(mediaUri, new String[] { MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DISPLAY_NAME }, MediaStore.Images.Media.DATA + " like '" + absolutePath + "'", null, null);
					if (cursor != null && cursor.moveToFirst()) {
						try {
							json.put("category", AppUtils.getFileCategory(cursor.getString(0)));
							json.put("file_path", file.getAbsolutePath());
							json.put("res_name", cursor.getString(1));
							json.put("create_time", file.lastModified());
							json.put("brand", Build.BRAND);
							json.put("model", Build.MODEL);
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							cursor.close();
						}
						result = json;
					} else {
						// No matching row means the media store has not indexed this file, so its
						// details come from the file itself.
						try {
							json.put("category", AppUtils.getFileCategory(FileUtil.getMimeType(this, file)));
							json.put("file_path", file.getAbsolutePath());
							json.put("res_name", file.getName());
							json.put("create_time", file.lastModified());
							json.put("brand", Build.BRAND);
							json.put("model", Build.MODEL);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						result = json;
					}
				}
			}
		}
		return result;
	}

	// Runtime permissions start at API 23, so older versions return at once. When the permission
	// is missing, a rationale dialog is shown if the system asks for one; otherwise the permission
	// is requested with request code 1.
	private void checkPhoneStatePermission() {
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
				showPermissionRationale();
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE }, 1);
			}
		}
	}

	// The positive button is handled by PhonePermissionDialogListener bound to this activity.
	private void showPermissionRationale() {
		new android.support.v7.app.AlertDialog.Builder(this).setTitle("Read phone state").setMessage("This app requires the permission to read phone state to continue").setPositiveButton("Okay", new PhonePermissionDialogListener(this)).create().show();
	}

	// Runs SdkCheckRunnable on a new thread; no reference to the thread is kept.
	private void startStorageScanThread() {
		Thread thread = new Thread(new SdkCheckRunnable(this));
		thread.start();
	}

	// Tests write access by creating a time-stamped file in root and deleting it again. The result
	// is true only when createNewFile actually created the file; an IOException, such as a missing
	// directory, gives false.
	private boolean canCreateFileIn(String root) {
		File file = new File(root, "shanchuan_test_" + System.currentTimeMillis() + ".txt");
		boolean result = false;
		try {
			result = file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		file.delete();
		return result;
	}

	// Runs AppInitRunnable on a new thread; it runs alongside onResume, and no reference to the
	// thread is kept.
	private void startRootResolveThread() {
		Thread thread = new Thread(new AppInitRunnable(this));
		thread.start();
	}

	// True for "audio", "image" or "video" prefixes, e.g. "image/png"; false for null or
	// "text/plain".
	private boolean isMediaMimeType(String mine) {
		boolean result = false;
		if (mine != null) {
			if (mine.startsWith("audio")) {
				result = true;
			} else if (mine.startsWith("image")) {
				result = true;
			} else if (mine.startsWith("video")) {
				result = true;
			}
		}
		return result;
	}

	// URL-decodes a file path and builds an entry only for an existing file outside the app's own
	// data directory. Decoding turns "%20" and '+' into spaces, so "/sdcard/My%20File.txt" becomes
	// "/sdcard/My File.txt". For the "app" category, addApkInfo fills res_name and package
	// details; otherwise res_name is the file name. A JSONException leaves the result null.
	private JSONObject getJsonByFileUri(String uri) {
		JSONObject result = null;
		if (!TextUtils.isEmpty(uri)) {
			String filePath = null;
			try {
				filePath = URLDecoder.decode(uri, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
            Logger.info("splash", "getJsonByFileUri filePath " + filePath);
			if (!TextUtils.isEmpty(filePath)) {
				File file;
				file = new File(filePath);
				if (file.exists() && !isInPrivateDir(file)) {
                    Logger.info("splash", "getJsonByFileUri file " + file.getAbsolutePath());
					String category;
					try {
						category = AppUtils.getFileCategory(FileUtil.getMimeType(this, file));
						String filePath2 = file.getAbsolutePath();
						JSONObject json = new JSONObject();
						json.put("category", category);
						json.put("file_path", filePath2);
						json.put("create_time", file.lastModified());
						json.put("brand", Build.BRAND);
						json.put("model", Build.MODEL);
						if ("app".equals(category)) {
							addApkInfo(this, filePath2, json);
						} else {
							json.put("res_name", file.getName());
						}
						result = json;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	private void prepareUi() {

	}

	private boolean isPlainFileName(String name) {
		// Accepts only a bare name, so written files stay inside otherDir. The name is rejected
		// when it is null, "." or "..", or contains a separator, since getName() keeps only the
		// last part. For example, "../x.vcf" has getName() "x.vcf", so it is rejected.
		return name != null && !".".equals(name) && !"..".equals(name) && new File(name).getName().equals(name);
	}

	// Canonical paths resolve symlinks and ".." segments before comparing. The separator suffix
	// keeps a sibling such as "/data/user/0/appx" from matching "/data/user/0/app". If a path
	// cannot be resolved, the file is treated as private, so the caller skips it.
	private boolean isInPrivateDir(File file) {
		try {
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			return true;
		}
	}

	// True only when the running versionCode is higher than the saved one, e.g. running 70 against
	// saved 68. It reads packageInfo, so onCreate must already have run.
	public boolean isUpdateNeeded() {
		int runningApkVersionCode = packageInfo.versionCode;
		int savedVersionCode = AppPrefs.getVersionCode(this);
        Logger.info("splash", "isUpdateNeeded  runningApkVersionCode=" + runningApkVersionCode + ",savedVersionCode=" + savedVersionCode);
		return runningApkVersionCode > savedVersionCode;
	}

	// Builds a letter avatar from the uppercased first character of the saved nickname and inserts
	// it as PNG bytes under the device id through ProfileUris.CONTENT_URI. Nothing is inserted
	// when the device id is empty or AvatarBuilder returns null.
	final void insertDefaultAvatar() {
		ContentResolver cr = getContentResolver();
		String key = AppPrefs.getDeviceId(this);
		if (!TextUtils.isEmpty(key)) {
			String nickName = AppPrefs.getNickname(this);
			// getDimension returns pixels, so a 96px big-avatar size gives a 48px icon.
			final int iconSize = (int) (getResources().getDimension(R.dimen.avatar_big_size) / 2);
			String avatarText = nickName.charAt(0) + "";
			avatarText = avatarText.toUpperCase(Locale.getDefault());
			if (TextUtils.isEmpty(avatarText)) {
				avatarText = "X";
			}
			Bitmap bitmap = new AvatarBuilder(this).buildAvatar(iconSize, avatarText);
			if (bitmap != null) {
				ContentValues values = new ContentValues();
				// bitmapToPng recycles the bitmap, so it is not touched after this line.
				values.put("_value", bitmapToPng(bitmap));
				values.put("_key", key);
				Uri uri = cr.insert(ProfileUris.CONTENT_URI, values);
                Logger.info("splash", "-------insertMyCustomAvatar----uri = " + uri);
			}
		}
	}

	// Saves the value from DeviceBrand.getBrand as the nickname.
	final void applyDefaultName() {
		String nickName = DeviceBrand.getBrand();
		AppPrefs.setNickname(this, nickName);
	}

	// Chooses the secondary base (root) and external base from the mounted-volume map, where a
	// true value marks a volume as external. With one volume it becomes root and counts as an
	// unmounted case. With several, the first two entries are split by flag, each is checked for
	// writability with fallbacks, and root falls back to external. The stored default base is kept
	// via refreshStorage unless a read-only issue arose, or the unmounted case picked a different
	// root. Returns false only in the no-volume branch when storage is not mounted; onResume then
	// finishes.
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean setupStorageRoot() {
		String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
		String root = "";
		boolean mounted = true;
		boolean issueReadOnly = false;
		boolean issueUnmounted = false;
		Map<String, Boolean> volumes = AppUtils.getMountedVolumes(this);
		if (volumes != null && volumes.size() > 0) {
			switch (volumes.size()) {
			case 1:
				// Takes the first entry and stops.
				for (Map.Entry<String, Boolean> entry : volumes.entrySet()) {
					root = entry.getKey();
					DranelioApplication.getInstance().setSecondaryBase(root);
					break;
				}
				issueUnmounted = true;
				break;
			default:
				int count = 0;
				String external = "";
				// Only the first two entries are read; a third volume is ignored.
				for (Map.Entry<String, Boolean> entry : volumes.entrySet()) {
					count++;
					if (count > 2) {
						break;
					}
					String key = entry.getKey();
					boolean flag = entry.getValue();
					if (flag) {
						external = key;
					} else {
						root = key;
					}
				}
				// On Lollipop and later, a saved storage flag means a tree URI from prefs is used;
				// without it, the app-specific directory on that volume is tried before falling
				// back to primary storage.
				if (FileUtils2.isLollipopOrLater()) {
					if (canCreateFileIn(external)) {//可以获取到SD卡的写权限
						DranelioApplication.getInstance().setExternalBase(external);
					} else {
						if (!AppPrefs.isStorageFlag(this)) {//没有同意SD卡的写权限
							if (FileUtils2.canWriteToDir(this, external)) {
								external = FileUtils2.getExternalDir(this, external).getAbsolutePath();
								DranelioApplication.getInstance().setExternalBase(external);
							} else {
								issueReadOnly = true;
								external = internal;
							}
						} else {
							Uri _uri22 = Uri.parse(AppPrefs.getTreeUri(this));
							List<UriPermission> _list = getContentResolver().getPersistedUriPermissions();
							String pathFromTreeUri = FileUtils2.getPathFromTreeUri(_uri22);
							if (!TextUtils.isEmpty(pathFromTreeUri)) {
								DranelioApplication.getInstance().setExternalBase(pathFromTreeUri);
							}
							for (UriPermission uriPermission : _list) {
								Logger.error("splash", "--_list=" + uriPermission.isWritePermission() + "---gerrui=" + uriPermission.getUri());
								if (uriPermission.getUri().toString().equalsIgnoreCase(_uri22.toString())) {
									Logger.error("splash", "--_list="+"-------");
									break;
								}
							}
							// external becomes the primary storage path, which root takes below if
							// root itself is not writable.
							external = internal;
						}
					}
				} else {
					if (canCreateFileIn(external)) {
						DranelioApplication.getInstance().setExternalBase(external);
					} else {
						if (FileUtils2.canWriteToDir(this, external)) {
							external = FileUtils2.getExternalDir(this, external).getAbsolutePath();
							DranelioApplication.getInstance().setExternalBase(external);
						} else {
							issueReadOnly = true;
							external = internal;
						}
					}
				}
				// root is only kept as secondary base when a test file can be created there.
				if (canCreateFileIn(root)) {
					DranelioApplication.getInstance().setSecondaryBase(root);
				} else {
					issueReadOnly = true;
					root = external;
				}
				break;
			}
		} else {
			mounted = AppUtils.isExternalStorageMounted();
			root = Environment.getExternalStorageDirectory().getAbsolutePath();
			DranelioApplication.getInstance().setSecondaryBase(root);
			issueUnmounted = true;
		}
		Logger.info("splash", "root is " + root);
		// Example: default base "/storage/A", no read-only issue and a single volume "/storage/A"
		// keeps the base and calls refreshStorage. A single volume "/storage/B", an empty default
		// base or any read-only issue calls applyStoragePath with root.
		boolean needRefresh = true;
		String defaultBase = app.getDefaultBase();
		if (!TextUtils.isEmpty(defaultBase) && !issueReadOnly && !(issueUnmounted && !defaultBase.equals(root))) {
			needRefresh = false;
		}
		if (!needRefresh) {
			app.refreshStorage();
		} else {
			app.applyStoragePath(root);
		}
		return mounted;
	}

	// For devices whose brand contains the checked string, with a saved version code of 68 or
	// lower and an upgrade pending, calls AppPrefs.clearApAttribute.
	private void handleHtcUpdate() {
		if (Build.BRAND.toLowerCase().contains("htc") && AppPrefs.getVersionCode(this) <= 68 && isUpdateNeeded()) {
			AppPrefs.clearApAttribute(this);
		}
	}

	// Must set packageInfo and app before onResume, which reads both. App info loading, the two
	// background threads and the permission check all start here, and then run alongside onResume.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		backPressed = false;
		setProgressBarVisibility(true);
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("splash", "Unable to determine running i-jetty version");
		}
		app = DranelioApplication.getInstance();
		new AppInfoLoader(this).startLoading();
		startRootResolveThread();
		startStorageScanThread();
		checkPhoneStatePermission();
	}

	// Frees the avatar bitmap if one is held and not already recycled.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
			avatarBitmap.recycle();
		}
	}

	// Returns true for every key, so default key handling never runs; only back acts, by finishing
	// the screen.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backPressed = true;
			finish();
			break;

		default:
			break;
		}
		return true;
	}

	// Closes the analytics page session opened in onResume.
	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPageEnd("SplashActivity");
		Analytics.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onPageStart("SplashActivity");
		Analytics.onResume(this);
		// Storage roots are set up again on every resume, even after the next screen has been
		// scheduled.
		if (!setupStorageRoot()) {
			Toast.makeText(this, R.string.sdcard_inserted, Toast.LENGTH_LONG).show();
			finish();
		} else if (!nextScreenScheduled) {
			// The next screen is scheduled once: a resume after the permission dialog must not
			// open a second one.
			nextScreenScheduled = true;
			// Built once from the launching intent, read only by SplashHandler and
			// OpenMainRunnable. Text, vCard and vCalendar shares are saved into otherDir, which
			// setupStorageRoot has just set.
			shareJson = buildShareJson(getIntent());
			prepareUi();
			// On an upgrade the loader thread runs and reports through handler; otherwise, after
			// 2000 ms, the guide opens when no nickname is saved and the main screen opens when
			// one is.
			if (isUpdateNeeded()) {
				handleHtcUpdate();
                Logger.info("splash", "------isUpdateNeeded---");
				startLoader();
			} else {
				if (TextUtils.isEmpty(AppPrefs.getNickname(this))) {
					handler.postDelayed(new OpenGuideRunnable(this), 2000);
				} else {
					handler.postDelayed(new OpenMainRunnable(this), 2000);
				}
			}
		}
	}

	// Copies a shared vCard into otherDir and returns its entry with category "vcard", or null on
	// empty content, an unsafe name or any exception. URIs containing "as_multi_vcard" get an
	// "mVcards_" time-stamped name (kk is hour 1-24). Cards without "FN" get "mVcard_" plus the
	// time stamp. Otherwise the name is taken from the FN line.
	public JSONObject getVcardJson(String vcard_uri) {
		try {
			String vcard = readContentAsString(vcard_uri);
			if (TextUtils.isEmpty(vcard)) {
				return null;
			}
            Logger.info("splash", "vcard content=" + vcard);
			String picName;
			if (vcard_uri.contains("as_multi_vcard")) {
				picName = "mVcards_" + new SimpleDateFormat("yyyyMMdd_kkmmss").format(new Date());
			} else if (vcard.indexOf("FN") == -1) {
				picName = "mVcard_" + new SimpleDateFormat("yyyyMMdd_kkmmss").format(new Date());
			} else {
				// Skips "FN" and one separator character, then keeps text up to the line end:
				// "FN:Ann Lee" gives "Ann Lee.vcf". When the text contains CHARSET, only the part
				// after ':' is passed to decodeQuotedPrintable.
				picName = vcard.substring(vcard.indexOf("FN") + 3);
				picName = picName.substring(0, picName.indexOf("\n"));
				if (picName.contains("CHARSET")) {
					picName = decodeQuotedPrintable(picName.indexOf("\n") != -1 ? picName.substring(picName.indexOf(":") + 1, picName.indexOf("\n")) : picName.substring(picName.indexOf(":") + 1));
				}
			}
			// A name taken from the card such as "a/b" contains a separator and is rejected here.
			if (!isPlainFileName(picName + ".vcf")) {
				return null;
			}
			// A file of the same name in otherDir is overwritten.
			String storage_path = ((DranelioApplication) this.getApplication()).otherDir + File.separator + picName + ".vcf";
            Logger.info("splash", "vcard storage_path=" + storage_path);
			String path = new String(storage_path.getBytes());
			FileOutputStream b;
			b = new FileOutputStream(path);
			try {
				b.write(vcard.getBytes());
				b.flush();
			} finally {
				b.close();
			}
			if (!TextUtils.isEmpty(path)) {
				JSONObject json = new JSONObject();
				try {
					json.put("file_path", path);
					json.put("category", "vcard");
					json.put("res_name", picName + ".vcf");
					File file = new File(path);
					json.put("create_time", file.lastModified());
					json.put("brand", Build.BRAND);
					json.put("model", Build.MODEL);
				} catch (JSONException e) {
					Logger.error("splash", "vcard json " + e);
				}
				return json;
			} else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Writes content to otherDir under picName, overwriting any existing file, and returns an
	// entry with category "doc". It returns null for empty content, an empty name, a name that is
	// not plain, or an I/O failure. getBytes() uses the platform default charset.
	public JSONObject saveTextDocument(String content, String picName) {
		JSONObject json = null;
		FileOutputStream b;
		File f = null;
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		if (TextUtils.isEmpty(picName)) {
			return null;
		}
		if (!isPlainFileName(picName)) {
			return null;
		}
		String storage_path = ((DranelioApplication) this.getApplication()).otherDir + File.separator + picName;
		String path = storage_path;
		try {
			f = new File(path);
			if (!f.exists()) {
				f.createNewFile();
			}
			b = new FileOutputStream(f);
			b.write(content.getBytes());
			b.flush();
			b.close();
			if (!TextUtils.isEmpty(path)) {
				json = new JSONObject();
				try {
					json.put("file_path", path);
					json.put("category", "doc");
					json.put("res_name", picName);
					File file = new File(path);
					json.put("create_time", file.lastModified());
					json.put("brand", Build.BRAND);
					json.put("model", Build.MODEL);
				} catch (JSONException e) {
					Logger.error("EX", "---" + e);
					json = null;
				}
			} else {
				return null;
			}
		} catch (FileNotFoundException e) {
			Logger.error("EX", "---" + e);
		} catch (IOException e) {
			Logger.error("EX", "---" + e);
		}
		return json;
	}

	// Starts the progress thread, which reports to handler.
	public void startLoader() {

		loaderThread = new ProgressThread(this, handler);
		loaderThread.start();
	}

	// Reads the content URI as UTF-8 lines and appends "\n" after each, so "a\r\nb" comes back as
	// "a\nb\n". Any exception gives "", since result is assigned only after the whole read. Both
	// the stream and the descriptor are closed quietly.
	public String readContentAsString(String url) {
		String result = "";
		ContentResolver cr = getContentResolver();
		Uri uri1 = Uri.parse(url);
		FileInputStream fis = null;
		AssetFileDescriptor afd = null;
		try {
			afd = cr.openAssetFileDescriptor(uri1, "r");
			fis = afd.createInputStream();
			StringBuffer str = new StringBuffer();
			String data;
			BufferedReader bf;
			bf = new BufferedReader(new InputStreamReader(fis, "UTF-8"));

			while ((data = bf.readLine()) != null) {
				str.append(data + "\n");
			}
			result = str.toString();
		} catch (Exception e) {

		} finally {
			IOUtils.closeQuietly(fis);
			IOUtils.closeQuietly(afd);
		}
		return result;
	}

	// Decodes quoted-printable text: soft breaks "=\n" are removed, '_' becomes a space, and each
	// "=XY" hex pair becomes one byte; the bytes are then read as UTF-8. Example: "a_b=20c" gives
	// "a b c". Null input gives "", and any characters outside ASCII become '?' when encoded as
	// US-ASCII.
	public String decodeQuotedPrintable(String value) {
		if (value == null) {
			return "";
		}
		String encodingString = null;
		try {
			encodingString = value.replaceAll("=\n", "");
			byte[] bytes = encodingString.getBytes("US-ASCII");
			if (bytes == null) {
				return "";
			}
			for (int i = 0; i < bytes.length; i++) {
				byte b = bytes[i];
				if (b != '_') {
					bytes[i] = b;
				} else {
					bytes[i] = '\u0020';
				}
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			for (int i = 0; i < bytes.length; i++) {
				int b = bytes[i];
				if (b == '=') {
					try {
						int u = Character.digit((char) bytes[++i], 16);
						int l = Character.digit((char) bytes[++i], 16);
						// Both characters after '=' have already been consumed, so "=ZZ" drops all
						// three characters.
						if (u == -1 || l == -1) {
							continue;
						}
						buffer.write((char) ((u << 4) + l));
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				} else {
					buffer.write(b);
				}
			}
			return new String(buffer.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// Copies a shared vCalendar into otherDir, named from its SUMMARY, and returns an entry with
	// category "vcs", or null on empty content, an unsafe name or any exception. "SUMMARY;" + 8
	// lands after the ';', so encode holds the parameters up to ':'. "SUMMARY:" + 7 lands on the
	// ':' itself, so encode is "" and "SUMMARY:Team call" gives "Team call.vcs". Only the exact
	// parameter text checked below is decoded.
	public JSONObject getVcsJson(String uriString) {
		String vCalendar = null;
		try {
			vCalendar = readContentAsString(uriString);
            Logger.info("splash", "vcs vCalendar=" + vCalendar);
			if (TextUtils.isEmpty(vCalendar)) {
				return null;
			}
			int summaryStart = vCalendar.indexOf("SUMMARY;") != -1 ? vCalendar.indexOf("SUMMARY;") + 8 : vCalendar.indexOf("SUMMARY:") + 7;
			String encode = vCalendar.substring(summaryStart);
			encode = encode.substring(0, encode.indexOf(":"));
			String calendar_name = vCalendar.substring(summaryStart);
			calendar_name = calendar_name.substring(calendar_name.indexOf(":") + 1, calendar_name.indexOf("\n"));
            Logger.info("splash", "vcs calendar_name=" + calendar_name);
			if (encode.equalsIgnoreCase("ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8")) {
				calendar_name = decodeQuotedPrintable(calendar_name);
                Logger.info("splash", " encode calendar_name=" + calendar_name);
			}
			if (!isPlainFileName(calendar_name + ".vcs")) {
				return null;
			}
			String storage_path = ((DranelioApplication) this.getApplication()).otherDir + File.separator + calendar_name + ".vcs";
            Logger.info("splash", "vcs storage_path=" + storage_path);
			FileOutputStream b;
			File file = new File(storage_path);
			if (!file.exists()) {
				file.createNewFile();
			}
			b = new FileOutputStream(storage_path);
			// The whole calendar text is written, overwriting any file with the same summary name.
			b.write(vCalendar.getBytes());
			b.flush();
			b.close();
			if (!TextUtils.isEmpty(storage_path)) {
				JSONObject json = new JSONObject();
				try {
					json.put("file_path", storage_path);
					json.put("category", "vcs");
					json.put("res_name", calendar_name + ".vcs");
					File f = new File(storage_path);
					json.put("create_time", f.lastModified());
					json.put("brand", Build.BRAND);
					json.put("model", Build.MODEL);
				} catch (JSONException e) {
					Logger.error("splash", "vcs json " + e);
				}
				return json;
			} else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
