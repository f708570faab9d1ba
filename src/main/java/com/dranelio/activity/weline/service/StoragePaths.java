/*
 * Builds and creates the app's storage folders under the root given by getAppRootDir, keeps a few
 * settings in a cached SharedPreferences file, and converts dp to pixels. resolveDownloadPath and
 * resolveDownloadPathIn map a remote dir that contains a slash to a local folder: a new appinvite
 * tag makes a fresh numbered folder through createUniqueDir, a repeated tag reuses lastCreatedDir,
 * and isInside clamps the result to that folder. On Lollipop and later, an unwritable folder on a
 * volume FileUtils2 recognises goes through getDocumentFile instead of mkdirs.
 */
package com.dranelio.activity.weline.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.text.TextUtils;

import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Static helpers for storage folders and preferences. lastCreatedDir and DranelioApplication.appTag
 * carry state from one resolveDownloadPath call to the next.
 */
public class StoragePaths {
    public static final String[] CAMERA_DIR_NAMES = {"DCIM", "100ANDRO", "Camera", "camera", "100MEDIA", "100MSDCF",
                                                     "Pictures", "Photo", "我的照片", "我的相机", "相机", "照片", "UCam",
                                                     "My Pictures", "photowonder", "MomentCam_Drawing", "MomentCam_Emoticon"};
    /**
     * The folder that a repeated tag keeps using; it is set by createUniqueDir and, when the split
     * dir has at most one element, by the resolve methods. It stays null until then.
     */
    public static File lastCreatedDir;
	private final static String logTag = StoragePaths.class.getSimpleName();
	private static SharedPreferences prefs;


	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: at density 2.0, 10.3 dp gives 20.6
	 * + 0.5 = 21.1, so 21 px.
	 */
	public static int dpToPx(final Context context, final float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

	public static Editor getEditor(final SharedPreferences prefs) {
		return prefs.edit();
	}

	/**
	 * When the default base lies under this app's /Android/data/<package> folder, a subfolder
	 * named by getCategoryName(…, 0) is added; other bases are used as they are.
	 */
	public static String getAppRootDir() {
		String result = DranelioApplication.getInstance().getDefaultBase();
		String prefix = "/Android/data/" + DranelioApplication.getInstance().getPackageName();
		if (result.contains(prefix)) {
			result = result + "/" + AppUtils.getCategoryName(DranelioApplication.getInstance(), 0);
		}
		return result;
	}

	/**
	 * Four fixed type codes pick the DCIM, music, documents or movies folder; any other code gives
	 * the Downloads folder, because an empty dir has no slash.
	 */
	public static String getDirByType(int type) {
        String dirPath;
        switch (type) {
            case -1073217536:
                dirPath = getDcimDir();
                break;
            case -1073217535:
                dirPath = getMusicDir();
                break;
            case -1073217534:
                dirPath = getDocumentsDir();
                break;
            case -1073217533:
                dirPath = getMoviesDir();
                break;
            default:
                dirPath = resolveDownloadPath("", "");
                break;
        }
        return dirPath;
    }

	public static String getImei(final Context context) {
		return getPrefs(context).getString("imei", "");
	}

	/**
	 * Example with Downloads folder D and lastCreatedDir still null: dir "/a/b/c" with tag X
	 * stores X and returns D/a/b/c; then tag Y with D/a present creates D/a(2) and returns
	 * D/a(2)/b/c; tag Y again returns D/a(2)/b/c.
	 */
	public static String resolveDownloadPath(String dir, String appinvite) {

        File sDir = new File(getAppRootDir() + File.separator + Environment.DIRECTORY_DOWNLOADS);
        if(!sDir.canWrite() && FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(sDir.getAbsolutePath(), DranelioApplication.getInstance())){
            FileUtils2.getDocumentFile(sDir, true, true);
        } else if(!sDir.exists()){
            sDir.mkdirs();
        }
		String sPath;

		// A dir with no slash returns the Downloads folder and leaves appTag unchanged.
		if (dir.indexOf("/") != -1) {
			final String[] dirs = dir.split("/");
			boolean tab = false;
			// tab is true when no tag was stored yet or the tag matches case-insensitively; a
			// different tag replaces the stored one and forces a new folder.
			if (TextUtils.isEmpty(DranelioApplication.appTag)) {
				DranelioApplication.appTag = appinvite;
				tab = true;
			} else {
				if (appinvite.equalsIgnoreCase(DranelioApplication.appTag)) {
					tab = true;
				} else {
					DranelioApplication.appTag = appinvite;
				}
			}
			File sd = null;
			if (tab == false) {
			    if (FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(sDir.getAbsolutePath(), DranelioApplication.getInstance())) {
                    FileUtils2.getDocumentFile(sDir, true, true);
                }
				String subDir = dir.substring(dir.indexOf("/") + 1);
				// dirs[1] is the second split element, "a" for "/a/b" but "b" for "x/b"; with
				// fewer elements, as for "/", the Downloads folder itself is used.
				if (dirs.length > 1) {
					createUniqueDir(sDir.getAbsolutePath() + File.separator + dirs[1]);
				} else {
					lastCreatedDir = sDir;
				}
				// Whatever follows the first segment of subDir goes under the folder: subDir
				// "a/b/c" adds "/b/c".
				if (subDir.indexOf("/") != -1) {
					sd = new File(lastCreatedDir.getAbsolutePath() + subDir.substring(subDir.indexOf("/")));
				} else {
					sd = new File(lastCreatedDir.getAbsolutePath());
				}
			} else {
				if (lastCreatedDir != null) {
					String subDir = dir.substring(dir.indexOf("/") + 1);
					if (subDir.indexOf("/") != -1) {
						sd = new File(lastCreatedDir.getAbsolutePath() + subDir.substring(subDir.indexOf("/")));
					} else {
						sd = new File(lastCreatedDir.getAbsolutePath());
					}
				} else {
					// With no earlier folder the whole dir goes under Downloads, so "/a/b" becomes
					// Downloads/a/b.
					sd = new File(sDir.getAbsolutePath() + File.separator + dir.substring(dir.indexOf("/")));
				}
			}
			// A result that would leave its base folder through .. segments, or whose canonical
			// path cannot be read, is replaced by that base folder.
			File root = (tab == false || lastCreatedDir != null) ? lastCreatedDir : sDir;
			if (!isInside(root, sd)) {
				sd = root;
			}
			if (!sd.exists()) {
				sd.mkdirs();
			}
			sPath = sd.getAbsolutePath();
		} else {
			sPath = sDir.getAbsolutePath();
		}
		return sPath;
	}

	/**
	 * Same mapping as resolveDownloadPath, but based on the given folder and with no document-file
	 * step. It shares appTag and lastCreatedDir with resolveDownloadPath, so a repeated tag
	 * continues in whichever folder either method created last.
	 */
	public static String resolveDownloadPathIn(String dir, String appinvite, String dvouteFolder) {
        File downloadDir = new File(dvouteFolder);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
		String sPath;

		if (dir.indexOf("/") != -1) {
			final String[] dirs = dir.split("/");
			boolean tab = false;
			if (TextUtils.isEmpty(DranelioApplication.appTag)) {
				DranelioApplication.appTag = appinvite;
				tab = true;
			} else {
				if (appinvite.equalsIgnoreCase(DranelioApplication.appTag)) {
					tab = true;
				} else {
					DranelioApplication.appTag = appinvite;
				}
			}
			File sd = null;
			if (tab == false) {
				String subDir = dir.substring(dir.indexOf("/") + 1);
				if (dirs.length > 1) {
					createUniqueDir(downloadDir.getAbsolutePath() + File.separator + dirs[1]);
				} else {
					lastCreatedDir = downloadDir;
				}
				if (subDir.indexOf("/") != -1) {
					sd = new File(lastCreatedDir.getAbsolutePath() + subDir.substring(subDir.indexOf("/")));
				} else {
					sd = new File(lastCreatedDir.getAbsolutePath());
				}
			} else {
				if (lastCreatedDir != null) {
					String subDir = dir.substring(dir.indexOf("/") + 1);
					if (subDir.indexOf("/") != -1) {
						sd = new File(lastCreatedDir.getAbsolutePath() + subDir.substring(subDir.indexOf("/")));
					} else {
						sd = new File(lastCreatedDir.getAbsolutePath());
					}
				} else {
					sd = new File(downloadDir.getAbsolutePath() + File.separator + dir.substring(dir.indexOf("/")));
				}
			}
			File root = (tab == false || lastCreatedDir != null) ? lastCreatedDir : downloadDir;
			if (!isInside(root, sd)) {
				sd = root;
			}
			if (!sd.exists()) {
				sd.mkdirs();
			}
			sPath = sd.getAbsolutePath();
		} else {
			sPath = downloadDir.getAbsolutePath();
		}
		return sPath;
	}

	/**
	 * commit writes synchronously and returns whether the write succeeded.
	 */
	public static boolean setImei(final Context context, final String imei) {
		final Editor editor = getEditor(getPrefs(context));
		editor.putString("imei", imei);
		return editor.commit();
	}

	public static boolean setWebDemoShown(final Context context, final boolean shown) {
		final Editor editor = getEditor(getPrefs(context));
		editor.putBoolean("web_demo_show", shown);
		return editor.commit();
	}

	/**
	 * Compares canonical paths, so .. and symlinks are resolved; the separator suffix keeps /x/ab
	 * from counting as inside /x/a.
	 */
	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(basePath) || path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Probes by creating a file with a timestamped name and deleting it; false if the file already
	 * existed, could not be created, or an IOException was thrown.
	 */
	public static boolean isDirWritable(String dir) {
		final File file = new File(dir, "weline_test_" + System.currentTimeMillis() + ".txt");
		boolean result = false;
		try {
			result = file.createNewFile();
		} catch (IOException e) {
		}
		file.delete();
		return result;
	}

	/**
	 * Same create-or-request pattern as the Downloads folder in resolveDownloadPath.
	 */
	public static String getDcimDir() {
		File pDir = new File(getAppRootDir() + File.separator + Environment.DIRECTORY_DCIM);
        if(!pDir.canWrite() && FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(pDir.getAbsolutePath(), DranelioApplication.getInstance())){
            FileUtils2.getDocumentFile(pDir, true, true);
        } else if(!pDir.exists()){
			pDir.mkdirs();
		}
        return pDir.getAbsolutePath();
	}

	/**
	 * Adds or raises a trailing (n) until the name is free, then creates that folder and records
	 * it in lastCreatedDir. Example: with D/a and D/a(2) present, D/a tries D/a(2), then creates
	 * D/a(3); a suffix that is not all digits, as in a(x), gets (2) added.
	 */
	public static void createUniqueDir(String dir) {
		File fDir = new File(dir);
		if (fDir.exists()) {
			String nd = null;
			if (dir.lastIndexOf("(") != -1 && dir.lastIndexOf(")") != -1) {
				String index = dir.substring(dir.lastIndexOf("(") + 1, dir.lastIndexOf(")"));
				if (!index.isEmpty() && TextUtils.isDigitsOnly(index)) {
					int ind = Integer.parseInt(index);
					nd = dir.substring(0, dir.lastIndexOf("(")) + "(" + (ind + 1) + ")";
				} else {
					nd = dir + "(2)";
				}
			} else {
				nd = dir + "(2)";
			}
			createUniqueDir(nd);
		} else {
			fDir.mkdirs();
			lastCreatedDir = fDir;
		}
	}

	public static boolean isWebDemoShown(final Context context) {
		return getPrefs(context).getBoolean("web_demo_show", false);
	}

	/**
	 * The first context wins and the result is cached.
	 */
	public static SharedPreferences getPrefs(final Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("weline", Context.MODE_MULTI_PROCESS);
		}
		return prefs;
	}

	public static String getMusicDir() {
		File pDir = new File(getAppRootDir() + File.separator + Environment.DIRECTORY_MUSIC);
        if(!pDir.canWrite() && FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(pDir.getAbsolutePath(), DranelioApplication.getInstance())){
            FileUtils2.getDocumentFile(pDir, true, true);
        }else if(!pDir.exists()){
			pDir.mkdirs();
		}
        return pDir.getAbsolutePath();
	}

	public static String getMoviesDir() {
		File pDir = new File(getAppRootDir() + File.separator + Environment.DIRECTORY_MOVIES);
        if(!pDir.canWrite() && FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(pDir.getAbsolutePath(), DranelioApplication.getInstance())){
            FileUtils2.getDocumentFile(pDir, true, true);
        }else if(!pDir.exists()){
			pDir.mkdirs();
		}
        return pDir.getAbsolutePath();
	}

	/**
	 * getTempDir may already have created the folder; this makes sure it exists and logs the final
	 * path.
	 */
	public static void initTempDir(Context ctx) {
		final File ydTempFile = new File(getTempDir(ctx));
		if (!ydTempFile.exists()) {
			ydTempFile.mkdirs();
		}
		Logger.info(logTag, "ydTempFile:" + ydTempFile.getAbsolutePath());
	}

	public static String getDocumentsDir() {
		// Uses a literal Documents name, where the other folders use Environment constants.
		File pDir = new File(getAppRootDir() + "/Documents");
        if(!pDir.canWrite() && FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(pDir.getAbsolutePath(), DranelioApplication.getInstance())){
            FileUtils2.getDocumentFile(pDir, true, true);
        }else if(!pDir.exists()){
			pDir.mkdirs();
		}
        return pDir.getAbsolutePath();
	}

	public static String getTempDir(Context context) {
        // The folder name comes from a string resource, so it can differ by locale; the volume
        // check uses the passed context, not the application.
        File userFile = new File(DranelioApplication.getInstance().tempDir + File.separator + context.getString(R.string.about_userfile_folder));
        if(!userFile.canWrite() && FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(userFile.getAbsolutePath(), context)){
            FileUtils2.getDocumentFile(userFile, true, true);
        } else if(!userFile.exists()){
            userFile.mkdirs();
        }
        return userFile.getAbsolutePath();
	}

	/**
	 * Alias of getTempDir, with the same folder-creating side effects.
	 */
	public static String getTempDirPath(Context context) {
		return getTempDir(context);
	}
}
