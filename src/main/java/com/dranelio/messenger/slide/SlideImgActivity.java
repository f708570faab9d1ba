/*
 * Shows an image from its intent on a ShowImgLayout and lets remote percent broadcasts slide it.
 * The first numeric value scrolls from page 1, and later ones scroll between the previous and new
 * value. An "end" value snaps to page 0 and shows the bottom layout if the last value was at least
 * 50, otherwise it snaps back to page 1. A "back" value closes the activity. Save moves the file
 * into the application's image folder; delete removes it. A new intent without a percent saves the
 * current file and restarts the activity with that intent.
 */
package com.dranelio.messenger.slide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranelio.BaseActivity;
import com.dranelio.R;
import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.views.ProgressWheel;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;
import com.dranelio.util2.MediaScanHelper;
import com.dranelio.messenger.view.PhotoOnSdcardLoader;

import java.io.File;

public class SlideImgActivity extends BaseActivity {
	private PhotoOnSdcardLoader loader;
	ShowImgLayout slideLayout;
	LinearLayout bottomLayout;
	/**
	 * Previous numeric percent; 0 means none has arrived yet. A received "0" leaves it at 0, so
	 * the value after it is also handled as the first.
	 */
	int firstPercent = 0;
	/**
	 * Latest numeric percent; an "end" broadcast compares it with 50 to choose the page.
	 */
	int newPercent = 0;
	private ProgressWheel progressWheel;
	LinearLayout hintLayout;
	private TextView saveButton;
	private TextView deleteButton;
	private ImageView imageView;
	private TextView hintText;
	/**
	 * Static, so the path outlives this instance; handleIntent keeps the old value when a new
	 * intent has none.
	 */
	private static String filePath;

	/**
	 * Makes onResume start FirstResumeTask only once per instance.
	 */
	private boolean firstLaunch = true;

	/**
	 * Returns -1 when an input is empty, the source is missing, or the folder is missing or is a
	 * file. With FileUtils2 reporting Lollipop or later and a writable folder, the file is moved.
	 * Otherwise it is copied and the source deleted, and a failed copy returns -1. Any other path
	 * ends in a media scan and returns 1. For example, /a/b/x.jpg with /pics targets /pics/x.jpg.
	 */
	private int copyFileToFolder(String aFilePath, String toFolder) {
		int success = -1;// -1是初始值
		Logger.info("slide", "filePath=" + aFilePath + ",toFolder=" + toFolder);
		if (TextUtils.isEmpty(aFilePath) || TextUtils.isEmpty(toFolder)) {
			Logger.info("slide", "{SOME_INPUT_UNLL}");
		} else {
			File sourceFile = new File(aFilePath);
			if (!sourceFile.exists()) {
				Logger.info("slide", "{sourceFile is null}");
			} else {
				File toFolderFile = new File(toFolder);
				if (!toFolderFile.exists()) {
					Logger.info("slide", "{toFolderFile is not exists}");
				} else if (toFolderFile.isFile()) { // 若目标文件夹不是文件夹，就返回
					Logger.info("slide", "{toFolderFile is File}");
				} else {// 获得要保存至的文件的filePath字符串并移动
					String targetFilePath = toFolder + "/"
							+ sourceFile.getName();
					File targetFile = new File(targetFilePath);
					Logger.info("slide", "targetFilePath is " + targetFilePath);
					if (FileUtils2.isLollipopOrLater() && FileUtils2.canWriteToDir(this, toFolder)) {
						FileUtils2.moveFile(sourceFile,targetFile);
					} else {
						// the photo stays where it was when it could not be copied
						if (!FileUtil.copyFilesTo(toFolder, aFilePath)) {
							return success;
						}
						FileUtil.deleteFile(this,sourceFile);
					}
					// 通知系统扫描sd卡刷新图库
					int rerun = MediaScanHelper.scanFile(targetFile,this);
					// A scan result of 1 is only logged; success does not depend on it.
					if (rerun == 1) {
						Logger.info("slide", "Re-run-media-scanner, File is ["
								+ targetFile.getName() + "]");
					}
					success = 1;
				}
			}
		}
		return success;
	}

	/**
	 * Reads the "path" extra and turns an empty string into null.
	 */
	private String getFilePathFromIntent(Intent intent) {
		String filePath = intent.getStringExtra("path");
        Logger.info("slide", "getFilePath filePath = " +filePath);

		if (TextUtils.isEmpty(filePath)) {
			return null;
		} else {
			return filePath;
		}
	}

	/**
	 * Saves into the application's image folder, toasts only on success, and closes either way
	 * with the open transition.
	 */
	final void saveAndFinish() {
        DranelioApplication app = (DranelioApplication) getApplication();
        String toFolder = app.imageDir;
		int result = copyFileToFolder(filePath, toFolder);
		if (result == 1) {
			Toast.makeText(this,
					getString(R.string.prompt_save_file_to) + toFolder,
					Toast.LENGTH_SHORT).show();
		}
		finish();
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	/**
	 * A missing path keeps the previous static path. The image loads only on page 1, which is
	 * where the layout starts, so the call from onCreate loads it.
	 */
	private void handleIntent(Intent intent) {
		String aFilePath = getFilePathFromIntent(intent);
		if (!TextUtils.isEmpty(aFilePath)) {
			filePath = aFilePath;
		}
		Logger.info("slide", " filePath = " + filePath);

		if (!TextUtils.isEmpty(filePath)) {

			if (slideLayout.getCurrentScreen() == 1) {
				loader.loadImage(imageView, filePath);
			}

		}
	}

	/**
	 * Deletes only when the path names an existing file, with a toast for success or failure; it
	 * closes in every case, even with no file.
	 */
	final void deleteAndFinish() {
		File file = null;
		if (!TextUtils.isEmpty(filePath)) {
			file = new File(filePath);
		}
		if (file != null && file.exists()) {
			boolean success = FileUtils2.deleteFile(file, true);
			if (success) {
				Toast.makeText(SlideImgActivity.this, R.string.prompt_file_deleted, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SlideImgActivity.this, R.string.prompt_file_delete_failed, Toast.LENGTH_SHORT).show();
			}
		}
		finish();
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	private Step stepReceiver;

	/**
	 * Listens for the step-percent broadcast. It is registered in onCreate and removed in
	 * onDestroy, so updates arrive even while the activity is stopped.
	 */
	private void registerStepReceiver() {
		if (stepReceiver == null) {
			stepReceiver = new Step(this);
		}
		registerReceiver(stepReceiver, new IntentFilter(
				"cn.andouya.action.STEP_PERCENT"));
	}

	private void unregisterStepReceiver() {
		if (stepReceiver != null) {
			try {
				unregisterReceiver(stepReceiver);
			} catch (Exception e) {
				Logger.error("slide", "unregisterReceiver mStep failure :"
						+ e.getCause());
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slide_activity_main);// slide_activity_main
		Logger.info("slide", "---------onCreate---------");
		loader = new PhotoOnSdcardLoader(this, 0, 1);
		slideLayout = (ShowImgLayout) findViewById(R.id.imageslidlayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_scroll_layout);
		imageView = (ImageView) findViewById(R.id.imageview);
		progressWheel = (ProgressWheel) findViewById(R.id.Progress_wheel);
		// The progress wheel and hint text start visible; the first non-empty percent broadcast
		// hides hintLayout.
		progressWheel.setVisibility(View.VISIBLE);
		hintText = (TextView) findViewById(R.id.text);
		hintText.setVisibility(View.VISIBLE);
		hintLayout = (LinearLayout) findViewById(R.id.hintlayout);
		saveButton = (TextView) findViewById(R.id.save);
		deleteButton = (TextView) findViewById(R.id.delete);
		saveButton.setOnClickListener(new SaveClickListener(this));
		// handleIntent uses loader, slideLayout and imageView, so it runs only after all three are
		// set.
		handleIntent(getIntent());
		deleteButton.setOnClickListener(new DeleteClickListener(this));

		registerStepReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterStepReceiver();
		loader.shutdown();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String percent = intent.getStringExtra("percent");
		if (TextUtils.isEmpty(percent)) {
            DranelioApplication app = (DranelioApplication)getApplication();
			String toFolder = app.imageDir;
			int result = copyFileToFolder(filePath, toFolder);
			if (result == 1) {
				Toast.makeText(this,
						getString(R.string.prompt_save_file_to) + toFolder,
						Toast.LENGTH_SHORT).show();
			}
			loader.clearCache();
			finish();
			startActivity(intent);
			overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loader.resumeTasks();
		// The flag is cleared before the thread starts, so later resumes never start it again.
		if (firstLaunch) {
			firstLaunch = false;
			new Thread(new FirstResumeTask(this)).start();
		}
	}

	/**
	 * Receives percent broadcasts and drives slideLayout and bottomLayout from them; empty values
	 * do nothing.
	 */
	static class Step extends BroadcastReceiver {
	    final SlideImgActivity activity;

	    Step(SlideImgActivity mainactivity) {
	        super();
	        activity = mainactivity;
	    }

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String percent = intent.getStringExtra("percent");
	        Logger.info("slide", "percent is " + percent);
	        // Any non-empty value hides the hint, even one that matches no branch below.
	        if (!TextUtils.isEmpty(percent)) {
	            activity.hintLayout.setVisibility(View.GONE);
	            // The first numeric value scrolls from page 1 and is stored both as the previous
	            // and the latest value.
	            if ((TextUtils.isDigitsOnly(percent))
	                    && (activity.firstPercent == 0)) {
	                Logger.info("Slide", "Slide is first " + percent);
	                activity.firstPercent = Integer.valueOf(percent).intValue();
	                activity.newPercent = activity.firstPercent;
	                activity.slideLayout.scrollByPercent(Integer.valueOf(percent)
	                        .intValue());
	            } else if ((TextUtils.isDigitsOnly(percent))
	                    && (activity.firstPercent != 0)) {
	                Logger.info("Slide", "Slide is new " + percent);
	                activity.newPercent = Integer.valueOf(percent).intValue();
	                Logger.info("Slide", "old_percent is "
	                        + activity.firstPercent + " new_percent "
	                        + activity.newPercent);
	                activity.slideLayout.scrollBetweenPercents(activity.newPercent,
	                        activity.firstPercent);
	                // The new value becomes the start of the next step: 30 then 60 animates from
	                // the 30% offset to the 60% offset.
	                activity.firstPercent = activity.newPercent;
	            } else if ("end".equals(percent)) {

	                // Decided by the last numeric value: at 50 or more the layout completes to
	                // page 0 and shows bottomLayout; below 50 it returns to page 1.
	                if (activity.newPercent >= 50) {

	                    activity.slideLayout.snapToScreen(0);
	                    activity.bottomLayout.setVisibility(View.VISIBLE);

	                } else if (activity.newPercent < 50) {
	                    activity.slideLayout.snapToScreen(1);
	                }

	            } else if ("back".equals(percent)) {

	                // A "back" value from the peer closes this activity.
	                activity.finish();
	            }
	        }

	    }
	}
}
