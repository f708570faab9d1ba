/*
 * Lists the device's videos on a pager page, showing a loading view until the first result
 * arrives, a count footer under the list, and thumbnails whose loading pauses while the page is
 * hidden or paused. onCreate builds the view tree, thumbnail loader and adapter once, so it must
 * run before accept, which uses the adapter directly. A CursorLoader with id 4 acts only as a
 * trigger: a finished load may go through handleCursor to startScan, whose single VideoLoader
 * reports back through accept. accept refills the items list that was given to the adapter, resets
 * the selection count to zero and reports that to the host activity.
 */
package com.dranelio.messenger;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.service.MediaScanner;
import com.dranelio.activity.weline.views.ProgressWheel;
import com.dranelio.messenger.download.DownloadManager;
import com.dranelio.messenger.media.ItemViewHolder;
import com.dranelio.messenger.media2.ListCallback;
import com.dranelio.messenger.media2.VideoLoader;
import com.dranelio.messenger.model.VideoPayload;
import com.dranelio.messenger.view.MyListView;
import com.dranelio.messenger.view.PhotoOnSdcardLoader;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaVideoFragment extends BaseMediaFragment
  implements LoaderManager.LoaderCallbacks<Cursor>, ListCallback
{
  LinearLayout contentLayout;
  LinearLayout loadingLayout;
  VideoLoader scanner;
  private ProgressWheel progressWheel;
  PhotoOnSdcardLoader thumbLoader;
  private View rootView;
  int screenWidth;
  private View footerView;
  private TextView summaryText;
  private MyListView listView;
  private TextView emptyText;
  VideoListAdapter adapter;
  /**
   * Returned by getSelectedItems; clearSelection leaves this list alone and resets the flags on
   * the adapter's items instead.
   */
  List selectedItems = new ArrayList();
  /**
   * Built at field initialisation with this fragment and attached to the list in bindItemClick.
   */
  AdapterView.OnItemClickListener itemClickListener = new VideoItemClickListener(this);

  String[] projection = { "_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "title", "duration" };
  String[] projectionFields = { "_id", "_data", "_display_name", "_size", "date_modified", "mime_type", "title", "duration" };

  /**
   * Handed to the adapter when it is created; accept clears and refills this same list before
   * notifying the adapter.
   */
  List items = new ArrayList();

  /**
   * The position is stored in the arguments under "my_position" so it is restored along with the
   * fragment.
   */
  public static MediaVideoFragment newInstance(int paramInt)
  {
    MediaVideoFragment localMediaVideoFragment = new MediaVideoFragment();
    Bundle localBundle = new Bundle();
    localBundle.putInt("my_position", paramInt);
    localMediaVideoFragment.setArguments(localBundle);
    return localMediaVideoFragment;
  }

  /**
   * Splits milliseconds into whole seconds, minutes and hours, with each part padded to at least
   * two digits. For example, 3725000 ms gives 3725 s, so seconds 5, minutes 62 % 60 = 2 and hours
   * 1: "01:02:05" with the flag set, or "02:05" without it, in which case the hours are dropped.
   */
  String formatDuration(long paramLong, boolean paramBoolean)
  {
    DecimalFormat localDecimalFormat = new DecimalFormat("00");
    int i = (int)(paramLong / 1000L % 60L);
    int j = (int)(paramLong / 1000L / 60L % 60L);
    int k = (int)(paramLong / 1000L / 60L / 60L);
    String str;
    if (paramBoolean)
      str = localDecimalFormat.format(k) + ":" + localDecimalFormat.format(j) + ":" + localDecimalFormat.format(i);
    else
      str = localDecimalFormat.format(j) + ":" + localDecimalFormat.format(i);
    return str;
  }

  /**
   * Exactly one of the content and loading layouts is shown.
   */
  private void showLoading(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.contentLayout.setVisibility(View.GONE);
      this.loadingLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      this.contentLayout.setVisibility(View.VISIBLE);
      this.loadingLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Reports the count to the host under the "video" key; the cast requires the host to be a
   * ConnectMainActivity.
   */
  final void openVideo(int paramInt)
  {
    ((ConnectMainActivity)getActivity()).onSelectedCountChanged("video", paramInt);
  }

  private void bindItemClick()
  {
    this.listView.setOnItemClickListener(this.itemClickListener);
  }

  /**
   * The adapter is created only once, and it also serves as the list's scroll and recycler
   * listener. The footer is added before setAdapter, because older ListView versions reject
   * footers added afterwards.
   */
  private void setupAdapter()
  {
    if (this.adapter == null)
    {
      this.adapter = new VideoListAdapter(this, getActivity(), this.items, this.listView);
      this.listView.addFooterView(this.footerView);
      this.listView.setAdapter(this.adapter);
      this.listView.setOnScrollListener(this.adapter);
      this.listView.setRecyclerListener(this.adapter);
    }
    this.emptyText.setText(R.string.no_videos);
    if (this.listView.getCount() == 0)
    {
      this.listView.setVisibility(View.GONE);
      this.emptyText.setVisibility(View.VISIBLE);
    }
    else
    {
      this.emptyText.setVisibility(View.GONE);
      this.listView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * With a non-empty adapter, fills the footer from the count format string using the item count
   * and the video unit; a null or empty adapter shows the empty text instead.
   */
  private void updateSummary()
  {
    Logger.info("video", "VIDEO-----onContentChanged----");
    if ((this.adapter != null) && (this.adapter.getCount() != 0))
    {
      this.emptyText.setVisibility(View.GONE);
      this.listView.setVisibility(View.VISIBLE);
      this.summaryText.setVisibility(View.VISIBLE);
      String str = String.format(getActivity().getString(R.string.audio_count_string), new Object[] { Integer.valueOf(this.adapter.getCount()), getResources().getString(R.string.video_unit) });
      this.summaryText.setText(str);
    }
    else
    {
      this.listView.setVisibility(View.GONE);
      this.emptyText.setText(R.string.no_videos);
      this.emptyText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Reuses one VideoLoader with this fragment as its callback, so every scan result arrives in
   * accept.
   */
  private void startScan()
  {
    if (this.scanner == null)
    {
      this.scanner = new VideoLoader(getActivity());
      this.scanner.setCallback(this);
    }
    this.scanner.load();
  }

  /**
   * Showing the page resumes thumbnail loading, which onHidden pauses.
   */
  @Override
  public void loadData()
  {
    super.loadData();
    if (this.thumbLoader != null)
      this.thumbLoader.setPaused(false);
  }

  /**
   * The cursor is ignored. A rescan happens only once the adapter exists and either the download
   * queue is empty or the list has no items. For example, with downloads queued and videos already
   * listed, nothing is rescanned.
   */
  public void handleCursor(Loader<Cursor> paramLoader, Cursor paramCursor)
  {
    if ((this.adapter != null) && ((DownloadManager.getInstance().isQueueEmpty()) || (this.adapter.getCount() == 0)))
      startScan();
  }

  /**
   * Removes the media store row by id first, then the file. The Files URI is only used from API 11
   * on, since MediaStore.Files does not exist before then.
   */
  public void deleteVideo(VideoPayload paramVideoPayload)
  {
    if (Build.VERSION.SDK_INT >= 11)
      getActivity().getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_id=" + paramVideoPayload.mediaId, null);
    else
      getActivity().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=" + paramVideoPayload.mediaId, null);
    FileUtils2.deleteFile(new File(paramVideoPayload.filePath), false);
  }

  @Override
  public void accept(List paramList)
  {
    // A result that arrives after the activity is gone or finishing is dropped without touching
    // any views.
    if ((getActivity() == null) || (getActivity().isFinishing()))
    {
      return;
    }
    if (paramList != null)
    {
      MediaScanner localMediaScanner = ((ConnectMainActivity)getActivity()).getNetworkBinder();
      if (localMediaScanner != null)
        localMediaScanner.dispatchTask(-1073217533);
    }
    // A null list leaves the page empty rather than keeping the old items.
    this.items.clear();
    if (paramList != null)
      this.items.addAll(paramList);
    this.adapter.notifyDataSetChanged();
    // New items invalidate any earlier selection, so both the adapter count and the host's count
    // go back to zero.
    this.adapter.setSelectedCount(0);
    openVideo(0);
    updateSummary();
    showLoading(false);
  }

  /**
   * Pauses thumbnail loading while the page is not visible.
   */
  @Override
  public void onHidden()
  {
    if (this.thumbLoader != null)
      this.thumbLoader.setPaused(true);
  }

  @Override
  public void initLoader()
  {
    // Uses the same loader id 4 that onDestroy destroys.
    if (getActivity() != null)
      getActivity().getSupportLoaderManager().initLoader(4, null, this);
  }

  @Override
  public void onLayoutChanged()
  {
    // Reloads only if a scan has already been started.
    if (this.scanner != null)
      this.scanner.load();
  }

  public List getSelectedItems()
  {
    return this.selectedItems;
  }

  /**
   * Returns 0 until setupAdapter has created the adapter.
   */
  public int getSelectedCount()
  {
    int i = 0;
    if (this.adapter != null)
      i = this.adapter.getSelectedCount();
    return i;
  }

  public void deleteSelectedVideos()
  {
    new VideoShareTask(this).execute(new Integer[0]);
  }

  /**
   * Unchecks both the data flags and the checkboxes of the view holders the adapter tracks as
   * checked, so that visible rows match the data.
   */
  public void clearSelection()
  {
    Iterator localIterator = this.adapter.items.iterator();
    while (localIterator.hasNext())
      ((VideoPayload)localIterator.next()).selected = false;
    Iterator localIterator2 = this.adapter.checkedHolders.iterator();
    while (localIterator2.hasNext())
      ((ItemViewHolder)localIterator2.next()).checkBox.setChecked(false);
    this.adapter.setSelectedCount(0);
    openVideo(0);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Inflated here rather than in onCreateView, so the same views survive view recreation. The
    // pager is passed only for layout parameters and is not attached.
    this.rootView = getActivity().getLayoutInflater().inflate(R.layout.video_fragment, (ViewGroup)getActivity().findViewById(R.id.vPager), false);
    this.screenWidth = AppUtils.getScreenWidth(getActivity());
    this.contentLayout = ((LinearLayout)this.rootView.findViewById(R.id.video_content_layout));
    this.loadingLayout = ((LinearLayout)this.rootView.findViewById(R.id.video_wait_layout));
    this.progressWheel = ((ProgressWheel)this.rootView.findViewById(R.id.loading_image));
    // The loading view stays up until accept calls showLoading(false).
    showLoading(true);
    this.footerView = getActivity().getLayoutInflater().inflate(R.layout.media_list_footer, null);
    this.summaryText = ((TextView)this.footerView.findViewById(R.id.res_count));
    this.listView = ((MyListView)this.rootView.findViewById(R.id.video_listview));
    this.emptyText = ((TextView)this.rootView.findViewById(R.id.media_null));
    if (this.thumbLoader == null)
    {
      // Thumbnails fade in and are sized at 64 by 48 dp, converted to pixels for this screen.
      this.thumbLoader = new PhotoOnSdcardLoader(getActivity(), R.drawable.video_default_thumb, 3);
      this.thumbLoader.setFadeIn(true);
      this.thumbLoader.setThumbSize(AppUtils.dpToPx(getActivity(), 64.0F), AppUtils.dpToPx(getActivity(), 48.0F));
    }
    bindItemClick();
    setupAdapter();
    // Visibility at creation decides whether thumbnail loading starts running or paused.
    if (this.userVisible)
      loadData();
    else
      onHidden();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int paramInt, Bundle paramBundle)
  {
    // The cursor itself is not used; a finished load triggers a rescan of the videos
    Uri localUri = null;
    if (Build.VERSION.SDK_INT >= 11)
      localUri = MediaStore.Files.getContentUri("external");
    else
      localUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    return new CursorLoader(getActivity(), localUri, null, "_id=1", null, null);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // The root view is created once in onCreate; detach it from any previous parent before reuse
    ViewGroup localViewGroup = (ViewGroup)this.rootView.getParent();
    if (localViewGroup != null)
      localViewGroup.removeAllViewsInLayout();
    return this.rootView;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.thumbLoader.shutdown();
    getActivity().getSupportLoaderManager().destroyLoader(4);
    Logger.info("video", "onDestroy");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> paramLoader, Cursor paramCursor)
  {
    handleCursor(paramLoader, paramCursor);
  }

  /**
   * Nothing to release, because handleCursor never keeps the cursor.
   */
  @Override
  public void onLoaderReset(Loader<Cursor> paramLoader)
  {
  }

  /**
   * Leaving the page stops pending thumbnail work, which onResume restarts.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    Analytics.onPageEnd("MediaVideoFragment");
    this.thumbLoader.stopTasks();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    Analytics.onPageStart("MediaVideoFragment");
    this.thumbLoader.resumeTasks();
  }
}
