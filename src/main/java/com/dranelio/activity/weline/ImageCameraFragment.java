/*
 * Shows camera images in a sticky-header grid, with a loading panel and an empty message. onCreate
 * inflates the root view once, builds an ImageWorker for square thumbnails and wires an
 * ImageGridAdapter to the shared images list; onCreateView hands back that same view. Once
 * initLoader's cursor load finishes, onCursorLoaded may start an ImageLoader scan for "camera".
 * The scan's onImagesLoaded refills the images list, refreshes the grid and hides the loading
 * panel. Visibility and lifecycle callbacks pause, resume and stop the worker.
 */
package com.dranelio.activity.weline;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.photo.PhotoUtil;
import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.activity.weline.service.MediaScanner;
import com.dranelio.activity.weline.views.ProgressWheel;
import com.dranelio.image.util.ImageCache;
import com.dranelio.image.util.ImageCacheParams;
import com.dranelio.image.util.ImageWorker;
import com.dranelio.messenger.BaseFragment;
import com.dranelio.messenger.download.DownloadManager;
import com.dranelio.messenger.media.ImageGridAdapter;
import com.dranelio.messenger.media2.ImageCallback;
import com.dranelio.messenger.media2.ImageLoader;
import com.dranelio.messenger.sticky.view.StickyGridHeadersGridView;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.util.ArrayList;
import java.util.List;

public class ImageCameraFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, ImageCallback {
    /**
     * Created once in setupGrid and handed the images list; stays null until onCreate, so
     * onCursorLoaded does nothing before then.
     */
    ImageGridAdapter adapter;
    private StickyGridHeadersGridView gridView;
    private TextView emptyText;
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;
    private ProgressWheel progressWheel;
    private int screenWidth;
    private int spacing;

    private View rootView;
    private ImageWorker imageWorker;
    private ConnectMainActivity mainActivity;
    PhotoUtil mediaHelper = null;
    /**
     * Read from the "my_position" argument in onCreate; -1 until then.
     */
    public int position = -1;
    boolean destroyed = false;
    LocalBroadcastManager localBroadcastManager;

    /**
     * The last column is an SQL expression that turns DATE_ADDED, stored as Unix seconds, into a
     * local date string; onCreateLoader queries with this projection.
     */
    String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.TITLE,
            "date(" + MediaStore.Images.Media.DATE_ADDED + ",'unixepoch','localtime')" };
    ImageLoader imageLoader;

    AdapterView.OnItemClickListener itemClickListener = new CameraImageClickListener(this);

    /**
     * Stores the position in the arguments Bundle, which onCreate reads back, so instances must be
     * made here for getArguments() to be non-null.
     */
    public static ImageCameraFragment newInstance(int my_position) {
        ImageCameraFragment f = new ImageCameraFragment();
        Bundle b = new Bundle();
        b.putInt("my_position", my_position);
        f.setArguments(b);

        return f;
    }

    /**
     * Toggle visibility of the emptyView using the current count property of
     * the ListAdapter associated with <code>view</code>.
     * @param view any view that extends {@link AbsListView}.
     */
    private void toggleEmptyView(AbsListView view) {
        // A null view is ignored; otherwise exactly one of the grid or the empty text ends up
        // visible.
        if (view != null) {
            if (view.getCount() == 0) {
                view.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            else {
                emptyText.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * The adapter is given this same list object, and onImagesLoaded refills it in place with
     * clear and addAll.
     */
    List images = new ArrayList();

    private void setLoadingVisible(boolean show) {
        if (show) {
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
        else {
            contentLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter is built only once, so a repeat call just resets the empty text and visibility;
     * the adapter also serves as the grid's scroll and recycler listener.
     */
    private void setupGrid() {

        if (adapter == null) {
            adapter = new ImageGridAdapter(getActivity(), images, gridView, imageWorker, false);
            gridView.setAdapter(adapter);

            gridView.setOnScrollListener(adapter);

            gridView.setRecyclerListener(adapter);

        }
        emptyText.setText(R.string.weline_no_image);
        toggleEmptyView(gridView);
    }

    @Override
    public void loadData() {
        super.loadData();
        Logger.info("imageCamera", "--------image camera fragment is onVisible-------");
        if (imageWorker != null) {
            if (imageWorker.isPaused()) {
                imageWorker.setPaused(false);
            }
        }

    }

    /**
     * The cursor's rows are not read; a finished load only triggers a scan. The scan is skipped
     * only while downloads are queued and the grid already has items. For example, a queued
     * download and 12 shown images means no scan.
     */
    public void onCursorLoaded(android.support.v4.content.Loader loader, Cursor data) {
        if (adapter != null) {
            if (DownloadManager.getInstance().isQueueEmpty() || adapter.getCount() == 0) {
                startScan();
            }
        }

    }

    public void broadcastEvent(ChannelMessage e) {
        // Sends the message through the local broadcast manager as the "type" extra, so it stays
        // within this app's process.
        Intent intent = new Intent("cn.beancloud.channel.services");
        intent.putExtra("type", e);
        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onImagesLoaded(List list, List buckets) {

        // Scan results can arrive after the activity has gone; in that case they are dropped.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (list != null) {
                Logger.error("ScannerWorker", "camearFragment list is change=" + list.size());
                // Passes a fixed task code to the activity's MediaScanner, but only when one is
                // returned.
                MediaScanner networkBinder = ((ConnectMainActivity) getActivity()).getNetworkBinder();
                if (networkBinder != null) {
                    networkBinder.dispatchTask(-1073217536);
                }
                // A null list keeps the previous images, but the grid is still refreshed and the
                // loading panel hidden.
                images.clear();
                images.addAll(list);
            }

            adapter.notifyDataSetChanged();
            refreshView();
            setLoadingVisible(false);
        }
    }

    @Override
    public void onHidden() {
        Logger.info("imageCamera", "--------image camera fragment is onHidden-------");
        if (imageWorker != null) {
            if (!imageWorker.isPaused()) {
                imageWorker.setPaused(true);
            }
        }

    }

    @Override
    public void initLoader() {
        // Loader id 0 must match the id destroyed in onDestroy; initLoader reuses an existing
        // loader with that id.
        if (getActivity() != null) {
            getActivity().getSupportLoaderManager().initLoader(0, null, this);
        }
    }

    public void startScan() {
        // The ImageLoader is created lazily and reused, so repeated scans share one loader and one
        // callback.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getActivity());
            imageLoader.setCallback(this);
        }
        imageLoader.load("camera");
    }

    public void refreshView() {
        // Clears the selection before showing either the grid or the empty message, chosen by the
        // adapter's item count.
        adapter.clearSelection();
        if (adapter.getCount() == 0) {
            gridView.setVisibility(View.GONE);
            emptyText.setText(R.string.weline_no_image);
            emptyText.setVisibility(View.VISIBLE);
        }
        else {
            emptyText.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = (ConnectMainActivity) getActivity();
        // Requires the arguments set by newInstance.
        position = getArguments().getInt("my_position");
        screenWidth = AppUtils.getScreenWidth(getActivity());
        spacing = AppUtils.dpToPx(getActivity(), 14.0F);
        mediaHelper = new PhotoUtil();
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // The root view is inflated here, not in onCreateView, so one view survives the pager
        // recreating this page. Pager is passed only for layout params; false keeps it unattached.
        rootView = getActivity().getLayoutInflater().inflate(
                R.layout.weline_image_camera_fragment,
                (ViewGroup) getActivity().findViewById(R.id.pager), false);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
        
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingLayout);
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.progressWheel);
		// The loading panel stays up until the first onImagesLoaded hides it.
		setLoadingVisible(true);
        gridView = (StickyGridHeadersGridView) rootView.findViewById(R.id.gridView);

        emptyText = (TextView) rootView.findViewById(R.id.empty_message);
        gridView.setOnItemClickListener(itemClickListener);

        // The worker is built once, for square thumbnails a quarter of the width left after
        // spacing. For example, 1080 px width and 42 px spacing give (1080 - 42) / 4 = 259 px. It
        // uses a 6% memory cache and no disk cache.
        if (imageWorker == null) {
            ImageCacheParams cacheParams = new ImageCacheParams(getActivity(), "", false);
            cacheParams.setMemCacheRatio(0.06f);
            cacheParams.diskCacheEnabled = false;
            imageWorker = new ImageWorker(getActivity(), (screenWidth - spacing) / 4, (screenWidth - spacing) / 4,
                    1);
            imageWorker.setImageCache(new ImageCache(cacheParams));
            imageWorker.setLoadingImage(R.drawable.weline_image_camera_loading);
            imageWorker.setFadeIn(false);

            // Matches the new worker's paused state to whether the page is currently visible.
            if (userVisible) {
                loadData();
            }
            else {
                onHidden();
            }
        }
        // Must run after the worker exists, because the adapter is built with it.
        setupGrid();
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {

        // The rows are never read: onLoadFinished only uses the load's completion to call
        // onCursorLoaded.
        return new android.support.v4.content.CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=1", null, null);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView may still sit in an earlier container. Its parent is emptied so the view can be
        // returned again; this removes every child of that parent, not only rootView.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return rootView;

    }

    @Override
    public void onDestroy() {
        // Tears down in order: loader 0, then stops and pauses the worker, then closes its cache
        // before the superclass runs.
        destroyed = true;
        getActivity().getSupportLoaderManager().destroyLoader(0);
        imageWorker.setStopped(true);
        if (!imageWorker.isPaused()) {
            imageWorker.setPaused(true);
        }
        imageWorker.getImageCache().close();
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        // The raw LoaderCallbacks type passes an Object, so the result is cast to Cursor.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped and paused here; onResume undoes both so thumbnail work only runs while resumed.
        imageWorker.setStopped(true);
        if (!imageWorker.isPaused()) {
            imageWorker.setPaused(true);
        }
        // Paired with onPageStart in onResume under the same page name.
        Analytics.onPageEnd("WeLineImageCameraFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        imageWorker.setStopped(false);
        if (imageWorker.isPaused()) {
            imageWorker.setPaused(false);
        }
        Analytics.onPageStart("WeLineImageCameraFragment");
    }

}
