/*
 * Shows the device's images either as a list of buckets or as a grid of images, with an empty-text
 * fallback, and keeps exactly one of these three views visible at a time. onCreate inflates the
 * root view once, builds a thumbnail fetcher sized to a quarter of the usable screen width, and
 * attaches adapters over the fragment's images and buckets lists. A media-store cursor loader with
 * id 1 serves only as a change signal: each delivery reaches onCursorChanged, which asks
 * ImageLoader to reload. onImagesLoaded then refills the shared lists, refreshes both adapters,
 * picks the view state and hides the progress layout. Visibility and lifecycle callbacks pause and
 * resume the fetcher.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.service.MediaScanner;
import com.dranelio.activity.weline.views.ProgressWheel;
import com.dranelio.image.util.ImageCache;
import com.dranelio.image.util.ImageCacheParams;
import com.dranelio.image.util.ImageWorker;
import com.dranelio.messenger.download.DownloadManager;
import com.dranelio.messenger.media.ImageGridAdapter;
import com.dranelio.messenger.media.SelectionCountListener;
import com.dranelio.messenger.media.ViewClickListener;
import com.dranelio.messenger.media2.ImageCallback;
import com.dranelio.messenger.media2.ImageLoader;
import com.dranelio.messenger.model.ImagePayload;
import com.dranelio.messenger.sticky.view.StickyGridHeadersGridView;
import com.dranelio.messenger.view.MyListView;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGalleryFragment extends BaseMediaFragment
		implements LoaderManager.LoaderCallbacks<Cursor>, ViewClickListener, SelectionCountListener,
		ImageCallback {

	/**
	 * Stays -1 until onCreate reads the "my_position" argument.
	 */
	public int position = -1;
	public StickyGridHeadersGridView gridView;
	private ImageGalleryAdapter bucketAdapter;
	ImageGridAdapter imageAdapter;
	private MyListView bucketListView;
	private TextView emptyView;
	private View rootView;
	private LinearLayout progressLayout, contentLayout;
	private ProgressWheel progressWheel;
	ImageLoader mediaLoader;
	/**
	 * Holds the last value read from AppPrefs.isHasPhotoFilter; onResume compares against it to
	 * decide whether to reload.
	 */
	private boolean isLandscape = false;
	private int screenWidth;
	private int gridPadding;

	ImageWorker imageFetcher;
	boolean destroyed = false;
	/**
	 * The two projections are identical except for the date column: DATE_ADDED here, DATE_MODIFIED
	 * in the next one.
	 */
	String[] imageProjection = { Media._ID, Media.DATA, Media.DISPLAY_NAME,
			Media.SIZE, Media.DATE_ADDED, Media.MIME_TYPE, Media.TITLE,
			Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME };
	String[] modifiedProjection = { Media._ID, Media.DATA, Media.DISPLAY_NAME,
			Media.SIZE, Media.DATE_MODIFIED, Media.MIME_TYPE, Media.TITLE,
			Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME };
	AdapterView.OnItemClickListener itemClickListener = new ImageGalleryItemClickListener(
			this);
	AdapterView.OnItemLongClickListener itemLongClickListener = new ImageGalleryItemLongClickListener(
			this);
	/**
	 * Owned by the fragment and handed to the adapters by reference; onImagesLoaded clears and
	 * refills these lists in place, so the adapters see new contents without being rebuilt.
	 */
	List images = new ArrayList();
	List buckets = new ArrayList();

	/**
	 * onCreate reads "my_position" back through getArguments(), so instances are meant to be
	 * created through this factory.
	 */
	public static ImageGalleryFragment newInstance(int position) {
		ImageGalleryFragment localImageFragment = new ImageGalleryFragment();
		Bundle localBundle = new Bundle();
		localBundle.putInt("my_position", position);
		localImageFragment.setArguments(localBundle);
		return localImageFragment;
	}

	/**
	 * Removes the image from the media store and deletes its file.
	 * 
	 * @param paramImagePayload
	 *            the image to delete
	 */
	void deleteImage(ImagePayload paramImagePayload) {
		// On API 11 and above the row is deleted through the generic Files URI, and on older
		// versions through the Images URI; either way the selection is the raw string
		// "_id=<mediaId>".
		if (Build.VERSION.SDK_INT >= 11)
			getActivity().getContentResolver().delete(
					MediaStore.Files.getContentUri("external"),
					Media._ID + "=" + paramImagePayload.mediaId, null);

		else
			getActivity()
					.getContentResolver()
					.delete(Media.EXTERNAL_CONTENT_URI,
							Media._ID + "=" + paramImagePayload.mediaId, null);
		// The file on disk is removed after the media-store delete, whatever that delete returned.
		FileUtils2.deleteFile(new File(paramImagePayload.filePath), false);
	}

	/**
	 * Called with false in onCreate so the progress layout shows until the first onImagesLoaded
	 * calls it with true.
	 */
	private void setContentVisible(boolean visible) {
		if (visible) {
			this.progressLayout.setVisibility(View.GONE);
			this.contentLayout.setVisibility(View.VISIBLE);
		} else {
			this.progressLayout.setVisibility(View.VISIBLE);
			this.contentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reports the count under the key "image_gallery"; the cast requires the host activity to be a
	 * ConnectMainActivity.
	 */
	private void switchTab(final int selectedCount) {
		((ConnectMainActivity) getActivity()).onSelectedCountChanged("image_gallery", selectedCount);
	}

	// States: 0 = bucket list, 1 = image grid, 2 = empty view.
	final void showState(final int newState) {
		// Only one view would be visible any time.
		if (newState == 0) {
			this.bucketListView.setVisibility(View.VISIBLE);
			this.gridView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.GONE);
			// Going back to the bucket list drops any image selection and reports a count of zero.
			this.resetSelection();
		} else if (newState == 1) {
			this.bucketListView.setVisibility(View.GONE);
			this.gridView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
		} else if (newState == 2) {
			this.bucketListView.setVisibility(View.GONE);
			this.gridView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.emptyView.setText(R.string.no_data);
		}
	}

	/**
	 * The null checks make this safe to call more than once. The grid adapter is also registered
	 * as the grid's scroll and recycler listener, and the fragment receives its item clicks and
	 * selection counts.
	 */
	private void initAdapters() {
		if (imageAdapter == null) {
			imageAdapter = new ImageGridAdapter(getActivity(),
					this.images, gridView, imageFetcher, true, true);
			gridView.setAdapter(imageAdapter);
			gridView.setOnScrollListener(imageAdapter);
			gridView.setRecyclerListener(imageAdapter);
			imageAdapter.setItemClickListener(this);
			imageAdapter.setSelectionListener(this);
		}

		if (bucketAdapter == null) {
			bucketAdapter = new ImageGalleryAdapter(this, getActivity(),
					buckets);
			bucketListView.setAdapter(bucketAdapter);
			bucketListView.setOnScrollListener(bucketAdapter);
			bucketListView.setOnItemClickListener(bucketAdapter);
		}
	}

	/**
	 * Reverses showState by reading visibilities. The bucket list takes priority, and if nothing
	 * is visible the result is 0. Example: list GONE, grid VISIBLE gives 1.
	 */
	private int getViewState() {
		int state = 0;
		int flag1 = gridView.getVisibility() == View.VISIBLE ? 1 : 0;
		int flag2 = bucketListView.getVisibility() == View.VISIBLE ? 1 : 0;
		int flag3 = emptyView.getVisibility() == View.VISIBLE ? 1 : 0;
		if (flag2 == 0) {
			if (flag1 != 0) {
				state = 1;
			} else if (flag3 != 0) {
				state = 2;
			}
		}
		return state;
	}

	@Override
	public void loadData() {
		super.loadData();
		com.dranelio.util2.Logger.info("image", "--------image fragment is onVisible-------");
		// Pairs with onHidden: becoming visible unpauses the thumbnail fetcher.
		if (imageFetcher != null) {
			if (imageFetcher.isPaused()) {
				imageFetcher.setPaused(false);
			}
		}
	}

	/**
	 * This method will be invoked when the cursor is changed, which means the
	 * content of the media is updated.
	 */
	public void onCursorChanged(Loader<Cursor> paramLoader, Cursor data) {
		// Does nothing before initAdapters has run. A reload happens only when the download queue
		// is empty or the grid is still empty, so media changes made during downloads are not
		// reloaded while images are already shown.
		if (imageAdapter != null) {
			if (DownloadManager.getInstance().isQueueEmpty() || imageAdapter.getCount() == 0) {
				this.initMediaLoader();
			}
		}
	}

	@Override
	public void onViewClicked(View view) {
		this.showState(0);
	}

	@Override
	public void onImagesLoaded(List images, List buckets) {
		// Drops results that arrive after the activity is gone or finishing.
		if (getActivity() != null && !getActivity().isFinishing()) {
			// A null images list leaves the previous images in place, whereas the bucket list
			// below is cleared even when buckets is null.
			if (images != null) {
				MediaScanner binder = ((ConnectMainActivity) getActivity()).getNetworkBinder();
				if (binder != null) {					
					binder.dispatchTask(-1073217536);
				}
				this.images.clear();
				this.images.addAll(images);
			}

			com.dranelio.util2.Logger.error("image", "----cursor changed---");
			this.buckets.clear();
			if (buckets != null) {
				this.buckets.addAll(buckets);
			}

			this.imageAdapter.notifyDataSetChanged();

			this.bucketAdapter.notifyDataSetChanged();

			// Resets the selection count, then shows the empty view or leaves it, depending on the
			// new item count.
			this.updateEmptyState();

			this.setContentVisible(true);
		}
	}

	@Override
	public void onHidden() {
		com.dranelio.util2.Logger.info("image", "--------image fragment is onHidden-------");
		if (imageFetcher != null) {
			if (!imageFetcher.isPaused()) {
				imageFetcher.setPaused(true);
			}
		}
	}

	@Override
	public void onSelectionCountChanged(int count) {
		switchTab(count);
	}

	@Override
	public void initLoader() {
		if (getActivity() != null) {
			// Loader id 1 is the same id that onDestroy destroys.
			getActivity().getSupportLoaderManager().initLoader(1, null, this);
		}
	}

	@Override
	public void onLayoutChanged() {
		if (this.mediaLoader != null) {
			// Reloads only if initMediaLoader has already created the loader.
			this.mediaLoader.load("gallery");
		}
	}

	public void loadImagesAsync() {
		new ImageGalleryLoadTask(this).execute(new Integer[0]);
	}

	public List getSelectedImages() {
		// Returns null until the grid adapter exists.
		return this.imageAdapter != null ? this.imageAdapter.getSelectedNames()
				: null;
	}

	public int getImageCount() {
		// Returns the selected count, not the total, and needs imageAdapter to exist.
		return this.imageAdapter.getSelectedCount();
	}

	public void resetSelection() {
		if (imageAdapter != null) {
			this.imageAdapter.clearSelection();
			this.imageAdapter.updateSelectedCount(0);
		}
	}

	/**
	 * Back is consumed only in the grid state, by returning to the bucket list. In any other state
	 * it returns false so the caller handles back.
	 */
	public boolean handleBackPressed() {
		boolean data = true;
		int state = getViewState();
		if (state == 1) {
			this.showState(0);
		} else {
			data = false;
		}
		return data;
	}

	public void initMediaLoader() {
		// Created once and reused; each call starts a new "gallery" load.
		if (this.mediaLoader == null) {
			this.mediaLoader = new ImageLoader(getActivity());
			this.mediaLoader.setCallback(this);
		}
		this.mediaLoader.load("gallery");
	}

	/**
	 * Example: 0 items shows state 2. With items, state 2 switches to the bucket list, and states
	 * 0 and 1 are kept.
	 */
	public void updateEmptyState() {
		this.imageAdapter.updateSelectedCount(0);
		if (this.imageAdapter.getCount() == 0) {
			this.showState(2);
		} else {
			if (getViewState() == 2) {
				this.showState(0);
			}
		}
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.position = getArguments().getInt("my_position");
		screenWidth = AppUtils.getScreenWidth(getActivity());
		gridPadding = AppUtils.dpToPx(getActivity(), 20.0F);
		// Inflated once against the tab host without attaching, so the same view tree is reused by
		// every onCreateView call.
		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.media_image_content,
				(ViewGroup) getActivity().findViewById(R.id.main_tabhost),
				false);
		isLandscape = AppPrefs.isHasPhotoFilter(getActivity());
		this.progressLayout = (LinearLayout) rootView
				.findViewById(R.id.progress_layout);// loading layout
		this.contentLayout = (LinearLayout) rootView
				.findViewById(R.id.image_content_layout);// content
		// layout
		this.progressWheel = (ProgressWheel) rootView
				.findViewById(R.id.progress_bar);
		setContentVisible(false);
		gridView = (StickyGridHeadersGridView) rootView
				.findViewById(R.id.imageGridView);
		bucketListView = (MyListView) rootView.findViewById(R.id.bucketList);
		emptyView = (TextView) rootView.findViewById(R.id.emptyView);

		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemLongClickListener(itemLongClickListener);

		if (imageFetcher == null) {
			// Memory cache only, at 6 percent, with the disk cache disabled.
			ImageCacheParams params = new ImageCacheParams(getActivity(), "", false);
			params.setMemCacheSizePercent(0.06f);
			params.diskCacheEnabled = false;
			// Thumbnails are a quarter of the width left after padding. Example: a 1080 px screen
			// with 60 px padding gives (1080 - 60) / 4 = 255 px squares.
			imageFetcher = new ImageWorker(getActivity(),
					(screenWidth - gridPadding) / 4,
					(screenWidth - gridPadding) / 4, 1);
			imageFetcher.setImageCache(new ImageCache(params));
			imageFetcher.setLoadingImage(R.drawable.ic_pic_default);
			imageFetcher.setImageFadeIn(true);
			// Matches the fetcher's paused state to the fragment's current visibility.
			if (userVisible) {
				loadData();
			} else {
				onHidden();
			}
		}
		initAdapters();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int paramInt, Bundle paramBundle) {
		// The query selects only "_id=1" with all columns; the fragment never reads the cursor, so
		// a delivery only triggers onCursorChanged.
		if (Build.VERSION.SDK_INT >= 11)
			return new CursorLoader(getActivity(),
					MediaStore.Files.getContentUri("external"),
					null,
					"_id=1",
					null, null);
		else
			return new CursorLoader(getActivity(),
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					null,
					"_id=1",
					null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup paramViewGroup,
			Bundle paramBundle) {
		// rootView outlives view recreation, so it is detached from any earlier parent first;
		// Android refuses to add a view that still has a parent.
		ViewGroup localObject = (ViewGroup) this.rootView.getParent();
		if (localObject != null) {
			localObject.removeAllViewsInLayout();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		// Destroys loader 1, stops and pauses the fetcher, and closes its cache before handing on
		// to super.
		getActivity().getSupportLoaderManager().destroyLoader(1);
		imageFetcher.setExitTasksEarly(true);
		if (!imageFetcher.isPaused()) {
			imageFetcher.setPaused(true);
		}
		imageFetcher.getImageCache().close();
		super.onDestroy();
	}

	/**
	 * This method will be invoked when the cursor is loaded.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		onCursorChanged(loader, cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> paramLoader) {
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPageEnd("ImageGalleryFragment");
		// Stops pending fetches while paused; onResume reverses both settings.
		imageFetcher.setExitTasksEarly(true);
		if (!imageFetcher.isPaused()) {
			imageFetcher.setPaused(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onPageStart("ImageGalleryFragment");
		// A changed preference since the last read triggers a "gallery" reload, if the loader
		// exists.
		boolean flag = AppPrefs.isHasPhotoFilter(getActivity());
		if (isLandscape != flag) {
			isLandscape = flag;
			com.dranelio.util2.Logger.info("image", "gallery ui onresume");
			if (mediaLoader != null) {
				mediaLoader.load("gallery");
			}
		}
		imageFetcher.setExitTasksEarly(false);
		if (imageFetcher.isPaused()) {
			imageFetcher.setPaused(false);
		}
	}

}
