/*
 * Shows gallery images either as a folder list of buckets or as a sticky-header image grid, with
 * an empty message and a loading panel. onCreate builds the views, a thumbnail ImageWorker and
 * both adapters over the shared images and folders lists. Loader 10001 finishing triggers an
 * ImageLoader "gallery" scan, and onImagesLoaded refills both lists and refreshes. Which view is
 * visible is the page's state: 0 is the folder list, 1 the grid, 2 the empty message. setViewState
 * writes that state, getViewState reads it back from visibility, and handleBack and onViewClicked
 * use it to return from the grid to the list.
 */
package com.dranelio.activity.weline;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.photo.PhotoUtil;
import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.activity.weline.views.ProgressWheel;
import com.dranelio.image.util.ImageCache;
import com.dranelio.image.util.ImageCacheParams;
import com.dranelio.image.util.ImageWorker;
import com.dranelio.messenger.BaseMediaFragment;
import com.dranelio.messenger.download.DownloadManager;
import com.dranelio.messenger.media.ImageGridAdapter;
import com.dranelio.messenger.media.ViewClickListener;
import com.dranelio.messenger.media2.ImageCallback;
import com.dranelio.messenger.media2.ImageLoader;
import com.dranelio.messenger.sticky.view.StickyGridHeadersGridView;
import com.dranelio.messenger.view.MyListView;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryFragment extends BaseMediaFragment implements LoaderManager.LoaderCallbacks,
		ViewClickListener, ImageCallback {
	ImageGridAdapter mediaAdapter;
	private MyListView folderList;
	private TextView emptyText;
	private ImageGalleryAdapter folderAdapter;
	private LinearLayout contentLayout;
	private LinearLayout loadingLayout;
	private ProgressWheel progressWheel;
	private int screenWidth;
	private int spacing;
	private View rootView;
	ImageWorker imageWorker;
	private ConnectMainActivity mainActivity;
	PhotoUtil mediaHelper = null;
	public int position = -1;
	/**
	 * Last seen photo-filter preference; onResume compares the current value with it to decide
	 * whether to rescan.
	 */
	private boolean darkMode = false;
	boolean destroyed = false;
	LocalBroadcastManager localBroadcastManager;

	String[] projection = { MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
			MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.TITLE,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

	/**
	 * Created lazily by startScan; while null, onLayoutChanged and onResume skip their rescans.
	 */
	ImageLoader mediaScanner;

	AdapterView.OnItemClickListener itemClickListener = new GalleryImageClickListener(
			this);

	/**
	 * Both lists are handed to the adapters and refilled in place by onImagesLoaded.
	 */
	List images = new ArrayList();
	List folders = new ArrayList();

	public static ImageGalleryFragment newInstance(int my_position) {
		ImageGalleryFragment f = new ImageGalleryFragment();
		Bundle b = new Bundle();
		b.putInt("my_position", my_position);
		f.setArguments(b);

		return f;
	}

	StickyGridHeadersGridView gridView;

	private void setLoadingVisible(boolean show) {
		if (show) {
			contentLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows exactly one of the three views for states 0 to 2; any other value leaves visibility
	 * unchanged.
	 */
	final void setViewState(int state) {

		if (state == 0) {
			folderList.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			emptyText.setVisibility(View.GONE);

		} else if (state == 1) {
			folderList.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);

		} else if (state == 2) {

			folderList.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);

			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.weline_no_image);

		}
	}

	/**
	 * Each adapter is created once. The grid adapter reports view clicks to this fragment through
	 * onViewClicked. The folder adapter gets this fragment and the folders list and also handles
	 * list scrolls and item clicks.
	 */
	private void setupAdapters() {
		if (mediaAdapter == null) {
			mediaAdapter = new ImageGridAdapter(getActivity(), images,
					gridView, imageWorker, false, true);
			gridView.setAdapter(mediaAdapter);
			gridView.setOnScrollListener(mediaAdapter);
			gridView.setRecyclerListener(mediaAdapter);
			mediaAdapter.setItemClickListener(this);
		}
		if (folderAdapter == null) {
			folderAdapter = new ImageGalleryAdapter(this, getActivity(),
					folders);
			folderList.setAdapter(folderAdapter);
			folderList.setOnScrollListener(folderAdapter);
			folderList.setOnItemClickListener(folderAdapter);
		}
	}

	/**
	 * Checks the list first, then the grid, then the empty text, so the list wins if several are
	 * visible; if none is visible it returns 0.
	 */
	private int getViewState() {
		boolean mListShown = folderList.getVisibility() == View.VISIBLE;
		boolean mGridShown = gridView.getVisibility() == View.VISIBLE;
		boolean mNoData = emptyText.getVisibility() == View.VISIBLE;

		int state = 0;
		if (mListShown) {
			state = 0;
		} else if (mGridShown) {
			state = 1;
		} else if (mNoData) {
			state = 2;
		}
		return state;

	}

	@Override
	public void loadData() {
		super.loadData();
		if (imageWorker != null) {
			if (imageWorker.isPaused()) {
				imageWorker.setPaused(false);
			}
		}
	}

	public void onCursorLoaded(android.support.v4.content.Loader loader,
			Cursor data) {
		// As in the camera page, the cursor is ignored; a scan runs unless downloads are queued
		// and the grid already has items.
		if (mediaAdapter != null) {
			if (DownloadManager.getInstance().isQueueEmpty() || mediaAdapter.getCount() == 0) {
				startScan();
			}
		}
	}

	@Override
	public void onViewClicked(View view) {
		setViewState(0);
	}

	public void broadcastEvent(ChannelMessage e) {
		Intent intent = new Intent("cn.beancloud.channel.services");
		intent.putExtra("type", e);
		localBroadcastManager.sendBroadcast(intent);
	}

	@Override
	public void onImagesLoaded(List list, List buckets) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (list != null) {
				Logger.error("ScannerWorker",
						"galleryFragment list is change=" + list.size());
				images.clear();
				images.addAll(list);
			}
			// Folders are cleared even when buckets is null, which empties the folder list,
			// whereas a null image list keeps the old images.
			folders.clear();
			if (buckets != null) {
				folders.addAll(buckets);
			}
			mediaAdapter.notifyDataSetChanged();
			folderAdapter.notifyDataSetChanged();
			refreshView();
			setLoadingVisible(false);
		}
	}

	@Override
	public void onHidden() {
		Logger.info("welineImageGallery",
				"--------image gallery fragment is onHidden-------");
		if (imageWorker != null) {
			if (!imageWorker.isPaused()) {
				imageWorker.setPaused(true);
			}
		}
	}

	@Override
	public void initLoader() {
		// Id 10001 matches destroyLoader in onDestroy; the fragment must be attached, since
		// getActivity() is used without a check.
		getActivity().getSupportLoaderManager().initLoader(10001, null, this);
	}

	@Override
	public void onLayoutChanged() {
		if (mediaScanner != null) {
			mediaScanner.load("gallery");
		}
	}

	public void startScan() {
		if (mediaScanner == null) {
			mediaScanner = new ImageLoader(getActivity());
			mediaScanner.setCallback(this);
		}
		mediaScanner.load("gallery");
	}

	/**
	 * An empty grid forces state 2. Otherwise only the empty state is left, going to the folder
	 * list, so a user viewing the grid (state 1) stays there after a refresh.
	 */
	public void refreshView() {
		mediaAdapter.clearSelection();
		if (mediaAdapter.getCount() == 0) {
			setViewState(2);
		} else {
			if (getViewState() == 2) {
				setViewState(0);
			}
		}
	}

	/**
	 * Returns true when Back was used to go from the grid to the folder list; false leaves Back to
	 * the caller in list or empty states.
	 */
	public boolean handleBack() {
		if (getViewState() == 1) {
			setViewState(0);
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (ConnectMainActivity) getActivity();
		position = getArguments().getInt("my_position");
		screenWidth = AppUtils.getScreenWidth(getActivity());
		// Thumbnails are (screenWidth - spacing) / 4 px square, with 20dp spacing here against
		// 14dp in the camera page.
		spacing = AppUtils.dpToPx(getActivity(), 20.0F);
		darkMode = AppPrefs.isHasPhotoFilter(getActivity());

		mediaHelper = new PhotoUtil();
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.weline_image_gallery_fragment,
				(ViewGroup) getActivity().findViewById(R.id.pager), false);

		contentLayout = (LinearLayout) rootView
				.findViewById(R.id.galleryContentLayout);
		loadingLayout = (LinearLayout) rootView
				.findViewById(R.id.galleryLoadingLayout);
		progressWheel = (ProgressWheel) rootView
				.findViewById(R.id.progressWheel);
		setLoadingVisible(true);
		gridView = (StickyGridHeadersGridView) rootView
				.findViewById(R.id.galleryGridView);
		folderList = (MyListView) rootView.findViewById(R.id.listView);
		emptyText = (TextView) rootView.findViewById(R.id.empty_message);
		gridView.setOnItemClickListener(itemClickListener);

		if (imageWorker == null) {
			ImageCacheParams cacheParams = new ImageCacheParams(getActivity(),
					"", false);
			cacheParams.setMemCacheRatio(0.06f);
			cacheParams.diskCacheEnabled = false;
			imageWorker = new ImageWorker(getActivity(),
					(screenWidth - spacing) / 4, (screenWidth - spacing) / 4,
					1);
			imageWorker.setImageCache(new ImageCache(cacheParams));
			imageWorker.setLoadingImage(R.drawable.weline_image_camera_loading);
			imageWorker.setFadeIn(false);

			if (userVisible) {
				loadData();
			} else {
				onHidden();
			}
		}
		setupAdapters();
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		// On API 11 and above it queries the MediaStore Files table on external storage, otherwise
		// the images table; no projection is given and the rows are not read.
		if (Build.VERSION.SDK_INT >= 11) {
			return new android.support.v4.content.CursorLoader(
					getActivity(), MediaStore.Files.getContentUri("external"),
					null, "_id=1", null, null);
		}

		return new android.support.v4.content.CursorLoader(
				getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null, "_id=1", null, null);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
		}
		return rootView;

	}

	@Override
	public void onDestroy() {
		// Same teardown order as the camera page, for loader 10001.
		destroyed = true;
		getActivity().getSupportLoaderManager().destroyLoader(10001);
		imageWorker.setStopped(true);
		if (!imageWorker.isPaused()) {
			imageWorker.setPaused(true);
		}
		imageWorker.getImageCache().close();
		super.onDestroy();
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader,
			Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
	}

	@Override
	public void onPause() {
		super.onPause();
		imageWorker.setStopped(true);
		if (!imageWorker.isPaused()) {
			imageWorker.setPaused(true);
		}
		Analytics.onPageEnd("WeLineImageGalleryFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rescans only when the photo filter preference differs from the value last seen. The first
		// resume after onCreate never matches that condition.
		boolean preUiOn = darkMode;
		boolean currendDarkMode = AppPrefs.isHasPhotoFilter(getActivity());
		if (preUiOn != currendDarkMode) {
			// Stored before rescanning, so the next resume compares against the new value.
			darkMode = currendDarkMode;
			Logger.info("welineImageGallery", "gallery ui onresume");
			if (mediaScanner != null) {
				mediaScanner.load("gallery");
			}
		}
		imageWorker.setStopped(false);
		if (imageWorker.isPaused()) {
			imageWorker.setPaused(false);
		}
		Analytics.onPageStart("WeLineImageGalleryFragment");
	}

}
