/*
 * Full-screen image viewer. On ACTION_VIEW, handleViewIntent resolves the data URI to a MediaStore
 * row or a file path, fills ImagePathStore.paths and may swap in an intent carrying the start
 * index as "extra_image"; with any other action the viewer shows whatever ImagePathStore already
 * holds. onCreate wires a DetailImageWorker over ImagePathStore.pathAdapter and a ViewPager with
 * one fragment per path, or shows a toast and finishes if the list is null or empty. The toolbar
 * hides 5 seconds after each reveal, and taps toggle it.
 */
package com.dranelio.image.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.image.paths.ImagePathStore;
import com.dranelio.image.util.DetailImageWorker;
import com.dranelio.image.util.ImageCache;
import com.dranelio.image.util.ImageCacheParams;
import com.dranelio.image.util.ImageWorker2;
import com.dranelio.image.util.ResizingImageWorker;
import com.dranelio.statistics.StatisticsFragmentActivity;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;
import com.dranelio.util2.MediaScanHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class ImageDetailActivity extends StatisticsFragmentActivity implements
		View.OnClickListener, ToolbarListener, ImageTapListener {
	private ViewPager viewPager;
	private RelativeLayout toolbar;
	boolean toolbarVisible;
	private HideToolbarsRunnable hideTimer;
	private ResizingImageWorker imageViewer;
	private ImagePagerAdapter pagerAdapter;
	private LinearLayout tipLayout;
	private ImageView tipImage;
	private TextView closeButton;

	private File tempFile;
	private String tempPath;

	/**
	 * Scans MediaStore newest-added first, matching by _ID when what is 0 or by DATA path when
	 * what is 1. On a match it sets an intent holding only the cursor position as "extra_image"
	 * and loads every row's path, so pager index and cursor position agree. With no match or no
	 * cursor, a non-empty filePath becomes a one-item list; ID lookups pass "" and so leave paths
	 * unchanged.
	 */
	private void queryAndSelectImage(long imageId, String filePath, int what) {
		// Order matters: the ID match reads index 0, and ImagePathStore.loadFromCursor reads index
		// 1 as the path.
		String columns[] = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.MIME_TYPE,
				MediaStore.Images.Media.TITLE };

		Cursor query = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				"date_added desc");
		if (query != null) {

			boolean isFound = false;
			while (query.moveToNext()) {
				if (what == 0) {
					if (imageId == query.getLong(0)) {
						Intent intent = new Intent();
						intent.putExtra("extra_image",
								query.getPosition());
						setIntent(intent);

						ImagePathStore.loadFromCursor(query);

						isFound = true;
						break;
					}
				} else if (what == 1) {
					if (filePath.equals(query.getString(1))) {
						Intent intent = new Intent();
						intent.putExtra("extra_image",
								query.getPosition());
						setIntent(intent);

						ImagePathStore.loadFromCursor(query);

						isFound = true;
						break;
					}
				}

			}
			if (!isFound && !TextUtils.isEmpty(filePath)) {
				ImagePathStore.setSinglePath(filePath);
			}
			query.close();
		} else if (!TextUtils.isEmpty(filePath)) {
			ImagePathStore.setSinglePath(filePath);
		}
	}

	/**
	 * Buffers the whole content URI in memory in 256-byte reads, then writes it to tempPath, which
	 * the caller must set first. On an IOException the partial file is deleted, so the caller's
	 * exists() check skips the lookup.
	 */
	private void copyUriToFile(String toUri) {
		InputStream in = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		FileOutputStream fos = null;
		try {

			Uri uri = Uri.parse(toUri);
			in = getContentResolver().openInputStream(uri);

			byte buffer[] = new byte[256];

			int readed = in.read(buffer);

			while (readed >= 0) {
				bo.write(buffer, 0, readed);
				readed = in.read(buffer);
			}

			buffer = bo.toByteArray();

			fos = new FileOutputStream(tempPath);
			// 将二进制数据写入到文件中
			fos.write(buffer);
			fos.flush();
			// 关闭流
			fos.close();
		} catch (IOException e) {
			Log.e("image_detail", "copy to temp file failed", e);
			new File(tempPath).delete();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Makes certain elements of the user interface visible. This includes the
	 * toolbar.
	 * 
	 * @param visible
	 *            True if the interface elements should be made visible.
	 */
	void setToolbarVisible(boolean visible) {
		if (visible) {
			toolbarVisible = true;
			toolbar.startAnimation(createShowAnimation());
			toolbar.setVisibility(View.VISIBLE);
			// Begin timer that will hide toolbar
			startHideTimer();
		} else {
			toolbarVisible = false;
			toolbar.startAnimation(createHideAnimation());
			toolbar.setVisibility(View.GONE);

		}
	}

	private void handleViewIntent() {
		long imageId = -1;
		Intent intent = this.getIntent();
		final String action = intent.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			// Cleared first so that a URI that resolves to nothing leaves paths null and onCreate
			// finishes instead of showing an older list.
			ImagePathStore.paths = null;
			String type = intent.getType();
			if (TextUtils.isEmpty(type) || type.startsWith("image")) {
				String uri = intent.getDataString();
				if (!TextUtils.isEmpty(uri)) {
					// Any temp file from an earlier view is handed to FileUtil.deleteFile before a
					// new one may be made.
					FileUtil.deleteFile(this, tempFile);
					Logger.info("image_detail", "uri is =" + uri);
					if (uri.startsWith("content://")) {
						// URIs from these providers are not MediaStore image IDs. The bytes are
						// copied to a timestamped temp .jpg on external storage, passed to
						// MediaScanHelper and then looked up by path; with no matching row the
						// list holds only the temp file.
						if (uri.contains("content://mms/part/")
								|| uri.contains("content://com.android.email.attachmentprovider/")
								|| uri.contains("content://downloads/all_downloads/")) {
							tempPath = Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/temp_"
									+ System.currentTimeMillis() + ".jpg";
							copyUriToFile(uri);

							tempFile = new File(tempPath);
							MediaScanHelper.scanFile(tempFile,
									getApplicationContext());
							if (tempFile != null && tempFile.exists()) {
								queryAndSelectImage(-1,
										tempFile.getAbsolutePath(), 1);
							}

						} else {
							String desc = uri.substring(uri.lastIndexOf("/") + 1);
							if(desc.contains("?")){
								desc = desc.substring(0, desc.indexOf("?"));
							}
							try {
								imageId = Long.valueOf(desc);
							} catch (Exception e) {
							}
							if (imageId != -1) {
								queryAndSelectImage(imageId, "", 0);
							}
						}
					} else if (uri.startsWith("file:")) {
						String path = uri.replaceAll(" ", "%20");
						File imageFile = new File(URI.create(path));
						if (imageFile.exists()) {
							queryAndSelectImage(-1,
									imageFile.getAbsolutePath(), 1);
						}
					}
				}
			}
		}
	}

	private void bindViews() {
		tipImage = (ImageView) findViewById(R.id.tip_image);
		tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
		closeButton = (TextView) findViewById(R.id.left_opt_btn);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		toolbar = (RelativeLayout) findViewById(R.id.toolbar);
	}

	private void setListeners() {
		tipLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	/**
	 * Begins the timer that hides the toolbar; displays a thread-safe handler
	 * to hide the toolbar once the thread is finished.
	 */
	private void startHideTimer() {
		// If a timer is already running, cancel it
		if (hideTimer != null) {
			hideTimer.cancel();
		}
		// A cancelled timer's thread still sleeps and posts its message, but HideToolbarsHandler
		// ignores it, so only the newest 5000 ms timer hides the toolbar.
		hideTimer = new HideToolbarsRunnable(
				ImageDetailActivity.this, 5000);
		Thread hideThread = new Thread(hideTimer);
		hideThread.start();
	}

	/**
	 * Creates an animation used for the revealing the user interface.
	 * 
	 * @return Animation that can be used to imitate a 'roll down'.
	 */
	private Animation createShowAnimation() {
		// Slides from one toolbar height above its place (-1 relative to itself) down to 0 over
		// 300 ms; the hide animation runs the reverse.
		TranslateAnimation showAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		showAnim.setDuration(300);

		return showAnim;
	}

	/**
	 * Creates an animation used for the hiding the user interface.
	 * 
	 * @return Animation that can be used to imitate a 'roll up'.
	 */
	private Animation createHideAnimation() {
		TranslateAnimation hideAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1);
		hideAnim.setDuration(300);

		return hideAnim;
	}

	@Override
	public void onHide() {
		// Reached on the UI thread through HideToolbarsHandler once an uncancelled timer expires.
		setToolbarVisible(false);
		// Clear timer when it is complete
		hideTimer = null;
	}

	/**
	 * Moves only when there are at least two images and index is below the count: with 5 images,
	 * index 4 moves the pager, while with one image any index is ignored.
	 */
	public void setCurrentImage(int index) {
		int length = imageViewer.getAdapter().getCount();
		if (length > 1 && index < length) {
			Logger.info("andou_image", "length is "
					+ length + ",index=" + index);
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public void onImageTap(int position) {
		setToolbarVisible(!toolbarVisible);
	}

	/**
	 * Accessor for image worker.
	 * 
	 * @return Instance of imageWorker used in this activity.
	 */
	public ImageWorker2 getImageViewer() {
		return imageViewer;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.zoom_out, R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_opt_btn:
			this.finish();
			overridePendingTransition(R.anim.zoom_out, R.anim.fade_out);
			break;
		// Storing the first-slide flag keeps the animated tip from showing again, since onCreate
		// checks it.
		case R.id.tip_layout:
			tipLayout.setVisibility(View.GONE);
			AppPrefs.setFirstSlide(this, true);
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_activity);
		// Must run before the paths check, because it can clear or refill ImagePathStore.paths.
		this.handleViewIntent();
		if (ImagePathStore.paths != null
				&& ImagePathStore.paths.size() != 0) {
			bindViews();
			setListeners();

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// mImageThumbSize holds the screen height and mImageThumbSpacing the width; the worker
			// is given width first, then height.
			int mImageThumbSize = dm.heightPixels;
			int mImageThumbSpacing = dm.widthPixels;

			Log.d("test", "height=" + mImageThumbSize + ",width="
					+ mImageThumbSpacing);

			imageViewer = new DetailImageWorker(this, mImageThumbSpacing,
					mImageThumbSize);
			imageViewer.setAdapter2(ImagePathStore.pathAdapter);
			ImageCacheParams cacheParams = new ImageCacheParams(this, "", false);

			cacheParams.setMemCacheSizePercent(0.1f);
			cacheParams.memoryCacheEnabled = false;

			imageViewer.setImageCache(new ImageCache(cacheParams));
			imageViewer.setFadeIn(false);

			// The animated tip appears only while connected and until it has been dismissed once.
			if (ConnectionStateHolder.state == DialogState.STATE_CONNECTED
					&& !AppPrefs.isFirstSlide(this)) {
				tipLayout.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(
						ImageDetailActivity.this, R.anim.fly);
				tipImage.setAnimation(animation);
			}

			// The page count is read once here; later changes to ImagePathStore.paths do not
			// change the number of pages.
			pagerAdapter = new ImagePagerAdapter(this,
					this.getSupportFragmentManager(), imageViewer.getAdapter()
							.getCount());
			viewPager.setAdapter(pagerAdapter);
			int pageMargin = (int) getResources().getDimension(
					R.dimen.page_margin_width);
			viewPager.setPageMargin(pageMargin);

			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// When the intent carries no start index, the pager stays on its first page.
			final int extraCurrentItem = getIntent().getIntExtra(
					"extra_image", -1);
			if (extraCurrentItem != -1) {
				viewPager.setCurrentItem(extraCurrentItem);
			}

			startHideTimer();
		} else {
			Toast.makeText(this, R.string.preview_image_no_file,
					Toast.LENGTH_LONG).show();
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// imageViewer stays null when onCreate found no images and finished early.
		if (imageViewer != null) {
			imageViewer.getImageCache().close();
		}

		FileUtil.deleteFile(this, tempFile);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Lets in-flight loads stop early, flushes the image cache and pauses new work; onResume
		// undoes the first and last steps.
		imageViewer.setExitTasksEarly(true);
		imageViewer.getImageCache().flush();
		imageViewer.setPauseWork(true);

	}

	@Override
	protected void onResume() {
		super.onResume();

		imageViewer.setExitTasksEarly(false);

		imageViewer.setPauseWork(false);
	}
}
