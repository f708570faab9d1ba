/*
 * Grid of camera images with sticky headers and multi-selection, shown as one page of a pager
 * inside ConnectMainActivity. The whole view tree is built once in onCreate and handed back by
 * onCreateView. Once initLoader has been called, the loader's result reaches handleCursor, which
 * may ask ImageLoader for the "camera" set. That result arrives in onImagesLoaded, which refills
 * mediaItems in place, refreshes the adapter and hides the progress view. Thumbnail work in
 * ImageWorker is paused while the page is hidden or paused and resumed when it is shown or
 * resumed. Selection counts are reported to the host activity.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.service.MediaScanner;
import com.dranelio.image.util.ImageCache;
import com.dranelio.image.util.ImageCacheParams;
import com.dranelio.image.util.ImageWorker;
import com.dranelio.messenger.download.DownloadManager;
import com.dranelio.messenger.media.ImageGridAdapter;
import com.dranelio.messenger.media.SelectionCountListener;
import com.dranelio.messenger.media2.ImageCallback;
import com.dranelio.messenger.media2.ImageLoader;
import com.dranelio.messenger.model.ImagePayload;
import com.dranelio.messenger.sticky.view.StickyGridHeadersGridView;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCameraFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, SelectionCountListener,
ImageCallback {
	
	/**
	 * Filled from the "my_position" argument in onCreate; it stays -1 until then.
	 */
	public int position = -1;
	public StickyGridHeadersGridView gridView;
	ImageGridAdapter adapter;
    private TextView emptyView;
	private LinearLayout gridContainer, progressContainer;
	private View rootView;
	ImageLoader imageLoader;
	boolean destroyed = false;
	/**
	 * The last column uses SQLite's date() to turn DATE_ADDED epoch seconds into a local
	 * "YYYY-MM-DD" string.
	 */
	String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, 
			MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED,
			MediaStore.Images.Media.MIME_TYPE,MediaStore.Images.Media.TITLE, 
			"date(" + MediaStore.Images.Media.DATE_ADDED + ",'unixepoch','localtime')"};
	
	private int screenWidth;
	private int spacing;
	private ImageWorker imageWorker;
	
	AdapterView.OnItemClickListener itemClickListener = new ImageCameraItemClickListener(this);
	AdapterView.OnItemLongClickListener itemLongClickListener = new ImageCameraItemLongClickListener(this);
	
	/**
	 * Passed to the adapter in setupAdapter. onImagesLoaded clears and refills this same list and
	 * then calls notifyDataSetChanged.
	 */
	List mediaItems = new ArrayList();
	
	private void toggleEmptyView(AbsListView gridView) {
		if (gridView != null) {
			if (gridView.getCount() == 0) {
				gridView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public static ImageCameraFragment newInstance(int position) {
		ImageCameraFragment fragment = new ImageCameraFragment();
		Bundle args = new Bundle();
		args.putInt("my_position", position);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Removes the media-store row whose _ID equals file.mediaId, then deletes the file on disk.
	 * From API 11 the Files content URI is used.
	 */
	void deleteItem(ImagePayload file) {
		// The where clause is built by concatenation with no selection args, so mediaId 42 gives
		// "_id=42". The file on disk is deleted after the delete call no matter how many rows it
		// removed.
		ContentResolver cr;
		if (Build.VERSION.SDK_INT >= 11) {
			cr = this.getActivity().getContentResolver();
			cr.delete(MediaStore.Files.getContentUri("external"), MediaStore.Images.Media._ID + "=" + file.mediaId, null);
		} else {
			cr = this.getActivity().getContentResolver();
			cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + file.mediaId, null);
		}
		FileUtils2.deleteFile(new File(file.filePath), false);
	}
	
	private void setProgressVisible(boolean show){
		if(show){
			gridContainer.setVisibility(View.GONE);
			progressContainer.setVisibility(View.VISIBLE);
		}else{
			gridContainer.setVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.GONE);
		}
	}
	
	private void reportTab(int checkedCount){
		((ConnectMainActivity)getActivity()).onSelectedCountChanged("image_camera",checkedCount);
	}
	
	private void setupAdapter(){
		// The adapter is created once and also serves as the grid's scroll and recycler listener.
		// Later calls only reset the empty-view text and visibility.
		if (adapter == null) {
			adapter = new ImageGridAdapter(getActivity(), mediaItems, gridView,
					this.imageWorker);
			gridView.setAdapter(adapter);
			gridView.setOnScrollListener(adapter);
			gridView.setRecyclerListener(adapter);
			adapter.setSelectionListener(this);
		}
		emptyView.setText(R.string.no_file_image_camera);
		toggleEmptyView(gridView);
	}
	
	@Override
	public void loadData() {
		super.loadData();
		Logger.info("image", "--------image fragment is onVisible-------");
		// imageWorker is null until onCreate, and visibility hints can arrive before that; the
		// null check covers that case.
		if(imageWorker != null && imageWorker.isPauseWork()){
			imageWorker.setPauseWork(false);
		}
	}
	
	public void handleCursor(Loader loader, Cursor cursor){
		// The cursor's contents are not read here. A scan starts when the adapter exists and
		// either the download queue is empty or the grid has no items. For example, with downloads
		// queued and 10 items already shown, no scan happens.
		if(adapter != null && (DownloadManager.getInstance().isQueueEmpty() ||
				adapter.getCount() == 0)){
			scanMedia();
		}
	}

	@Override
	public void onHidden() {
		Logger.info("image", "--------image fragment is onHidden-------");
		if(imageWorker != null && !imageWorker.isPauseWork()){
			imageWorker.setPauseWork(true);
		}
	}

	@Override
	public void onSelectionCountChanged(int selectedCount) {
		reportTab(selectedCount);
	}

	@Override
	public void initLoader() {
		if(getActivity() != null){
			this.getActivity().getSupportLoaderManager()
			.initLoader(0, null, this);
		}
	}
	
	public void loadItems(){
		new ImageCameraLoadTask(this).execute(new Integer[0]);
	}
	
	public List getItems(){
		return adapter!=null?adapter.getSelectedNames():null;
	}
	
	public int getCheckedCount() {
		return adapter.getSelectedCount();
	}
	
	public void clearSelection(){
		if(adapter != null){
			adapter.clearSelection();
			adapter.updateSelectedCount(0);
		}
	}
	
	public void scanMedia(){
		// Created lazily once with this fragment as its callback; results return in
		// onImagesLoaded.
		if(imageLoader == null){
			imageLoader = new ImageLoader(this.getActivity());
			imageLoader.setCallback(this);
		}
		imageLoader.load("camera");
	}
	
	public void updateView(){
		// Resets the adapter's selected count to zero, then shows the empty text or the grid
		// depending on the item count.
		adapter.updateSelectedCount(0);
		if (adapter.getCount() == 0) {
			gridView.setVisibility(View.GONE);
			emptyView.setText(R.string.no_file_image_camera);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    
	    // Requires the arguments set by newInstance; without them getArguments() returns null and
	    // this line throws.
	    this.position = this.getArguments().getInt("my_position");

	    screenWidth = AppUtils.getScreenWidth(getActivity());
		spacing = AppUtils.dpToPx(getActivity(), 20);
		
		// Inflated here with attachToRoot false, so the view exists before onCreateView, which
		// returns this same instance.
		rootView = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_file_media,
				(ViewGroup) this.getActivity().findViewById(R.id.image_camera_pager), false);
		gridContainer = (LinearLayout)rootView.findViewById(R.id.grid_container);
        progressContainer = (LinearLayout)rootView.findViewById(R.id.progress_container);
        setProgressVisible(true);
		this.gridView = (StickyGridHeadersGridView) rootView
				.findViewById(R.id.gridView1);
		emptyView = (TextView) rootView.findViewById(R.id.empty_view1);
		gridView.setOnItemClickListener(this.itemClickListener);
		gridView.setOnItemLongClickListener(itemLongClickListener);
		
		if(imageWorker==null){
			ImageCacheParams params = new ImageCacheParams(this.getActivity(), "", false);
			// Uses memory only: 6% of the memory cache budget and no disk cache.
			params.setMemCacheSizePercent(0.06f);
			params.diskCacheEnabled = false;
			// Four thumbnails per row
			imageWorker = new ImageWorker(this.getActivity(), (screenWidth-spacing)/4, (screenWidth-spacing)/4, 1);
			imageWorker.setImageCache(new ImageCache(params));
			imageWorker.setLoadingImage(R.drawable.weline_defaultalbum);
			imageWorker.setImageFadeIn(true);
			// Matches the worker's pause state to the visibility at creation time, because an
			// earlier visibility hint found imageWorker still null.
			if (userVisible) {
				this.loadData();
			} else {
				this.onHidden();
			}
		}
		setupAdapter();
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle arg) {
		// The "_id=1" selection limits the cursor to at most one row; handleCursor only uses the
		// load as a trigger.
		return new CursorLoader(this.getActivity(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection,
				MediaStore.Images.Media._ID + "=1",
				null, null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached rootView may still be attached to an earlier container. Removing all of that
		// parent's children detaches it so it can be returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
	    if (parent != null) {
	        parent.removeAllViewsInLayout();
	    }
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		destroyed = true;
		this.getActivity().getSupportLoaderManager().destroyLoader(0);
		// Stops pending thumbnail tasks and closes the image cache before the base class tears
		// down.
		imageWorker.setExitTasksEarly(true);
		if(!imageWorker.isPauseWork()){
			imageWorker.setPauseWork(true);
		}
		imageWorker.getImageCache().close();
		super.onDestroy();
	}
	
	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		this.handleCursor(loader, (Cursor) cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public void onPause() {
		super.onPause();
		Analytics.onPageEnd("ImageCameraFragment");
		// onResume reverses both steps: it clears the early-exit flag and unpauses the worker.
		imageWorker.setExitTasksEarly(true);
		if(!imageWorker.isPauseWork()){
			imageWorker.setPauseWork(true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Analytics.onPageStart("ImageCameraFragment");
		imageWorker.setExitTasksEarly(false);
		if(imageWorker.isPauseWork()){
			imageWorker.setPauseWork(false);
		}
	}
	
	@Override
	public void onImagesLoaded(List images, List albumList) {
		// Skips the update once the activity is gone or finishing. When images is null, the old
		// list is kept but the adapter is still refreshed and the progress view hidden.
		if(getActivity() != null && !getActivity().isFinishing()){
			if(images != null){
				MediaScanner service = ((ConnectMainActivity)getActivity()).getNetworkBinder();
				// The service is only notified when the host activity returns a bound
				// MediaScanner.
				if(service != null){
					service.dispatchTask(-1073217536);
				}
				mediaItems.clear();
				mediaItems.addAll(images);
			}
			adapter.notifyDataSetChanged();
			updateView();
			setProgressVisible(false);	
		}
	}
    
}
