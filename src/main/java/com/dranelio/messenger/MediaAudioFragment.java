/*
 * Lists audio files from the media store under sticky section headers, with a header row showing
 * the count and an empty-text fallback. onCreate inflates the root and header views once, sets up
 * an icon loader, and attaches the click listener and the adapter over the shared audios list. A
 * media-store cursor loader with id 3 serves only as a change signal: onCursorChanged asks
 * AudioLoader to scan, and onAudioLoaded copies the results and section tables, resets the
 * selection, updates the count text and hides the loading layout. Selection is kept in the adapter
 * and in each AudioPayload.selected flag, and updateCheckboxes reports the count to the activity.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.service.MediaScanner;
import com.dranelio.activity.weline.views.ProgressWheel;
import com.dranelio.messenger.download.DownloadManager;
import com.dranelio.messenger.media.GridItemHolder;
import com.dranelio.messenger.media2.AudioCallback;
import com.dranelio.messenger.media2.AudioLoader;
import com.dranelio.messenger.model.AudioPayload;
import com.dranelio.messenger.sticky.listview.StickyListHeadersListView;
import com.dranelio.messenger.view.MediaIconLoader;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileUtils2;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaAudioFragment extends BaseMediaFragment implements
		LoaderManager.LoaderCallbacks<Cursor>, AudioCallback {

	/**
	 * Resumed in loadData, paused in onHidden and released in onDestroy.
	 */
	MediaIconLoader iconLoader;
	/**
	 * The screen items(list in this case) management variables:
	 * listLayout/loadingLayout are used to manage the visible state of the ui,
	 * only one of these can be visible simultaneously.
	 */
	LinearLayout listLayout, loadingLayout;
	private StickyListHeadersListView audioList;
	private View headerView;
	private TextView emptyText, countText;
	private View rootView;
	private ProgressWheel progressWheel;

	/**
	 * Data related variables: adapter, audio scanner and other variables
	 * assisting the data management process, audios is the list of
	 * AudioPayload.
	 */
	AudioListAdapter audioAdapter;
	AudioLoader audioScanner;
	/**
	 * updateCheckboxes casts each entry to AudioRowHolder and toggles its checkmark view.
	 */
	List itemViews;
	List audios = new ArrayList();
	SparseBooleanArray checkedStates;
	List selectedFiles = new ArrayList();

	AdapterView.OnItemClickListener itemClickListener = new MediaAudioItemClickListener(this);

	/**
	 * Copied from the scanner's sectionIndices and sectionLetters on every onAudioLoaded.
	 */
	int[] sectionCounts;
	Character[] sectionHeaders;

	/**
	 * Counts audios whose section letter starts with the character whose code equals sectionId, so case
	 * matters. Every section letter must be non-null and non-empty.
	 */
	int countSectionItems(final long sectionId) {
		int count = 0;
		Iterator iter = audios.iterator();
		while (iter.hasNext()) {
			// The char is widened to long for the comparison. Example: a sectionId of 65 counts
			// letters starting with 'A' but not 'a'.
			if (((AudioPayload) iter.next()).sectionLetter.subSequence(0, 1).charAt(
					0) == sectionId) {
				count++;
			}
		}
		return count;
	}

	public static MediaAudioFragment newInstance(int position) {
		MediaAudioFragment fragment = new MediaAudioFragment();
		Bundle args = new Bundle();
		args.putInt("my_position", position);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Truncates to whole seconds. Example: 3725000 ms gives 3725 s, so 05 seconds, 62 % 60 = 02
	 * minutes and 01 hour, which is "01:02:05", or "02:05" without the hour. Hours do not wrap.
	 */
	String formatDuration(long millis, boolean withHour) {
		DecimalFormat format = new DecimalFormat("00");
		int seconds = (int) (millis / 1000 % 60);
		int minutes = (int) (millis / 1000 / 60 % 60);
		int hours = (int) (millis / 1000 / 60 / 60);
		return withHour ? (format.format(hours) + ":"
				+ format.format(minutes) + ":" + format.format(seconds))
				: (format.format(minutes) + ":" + format.format(seconds));
	}

	private void setLoading(boolean loading) {
		if (loading) {
			listLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		} else {
			listLayout.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A count of zero or less hides every checkmark and resets it to the unselected drawable. A
	 * positive count only shows the checkmarks, leaving their drawables as they are. Either way
	 * the count is reported to the activity under "audio".
	 */
	final void updateCheckboxes(final int count) {
		if (count <= 0) {
			Iterator iterator = itemViews.iterator();
			while (iterator.hasNext()) {
				AudioRowHolder holder = (AudioRowHolder) iterator.next();
				holder.checkedView.setVisibility(View.INVISIBLE);
				holder.checkedView.setBackgroundResource(R.drawable.checkbox_unselected);
			}
		} else {
			Iterator iterator = itemViews.iterator();
			while (iterator.hasNext()) {
				AudioRowHolder holder = (AudioRowHolder) iterator.next();
				holder.checkedView.setVisibility(View.VISIBLE);
			}
		}
		((ConnectMainActivity) getActivity()).onSelectedCountChanged("audio", count);
	}
	/**
	 * Bind the itemClickListener to the list view.
	 */
	private void bindList() {
		audioList.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Decide the visibility of the emptyText if there are no items in the
	 * audioList.
	 */
	private void updateEmptyView() {
		emptyText.setText(R.string.empty_audio);
		if (audioList.c() == 0) {
			audioList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.GONE);
			audioList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Initialize the audio adapter.
	 */
	private void initAdapter() {
		if (audioAdapter == null) {
			audioAdapter = new AudioListAdapter(this, getActivity(),
					audios, audioList);
			audioList.a(headerView);
			audioList.setAdapter(audioAdapter);
			audioList.setOnScrollListener(audioAdapter);
		}
		updateEmptyView();
	}

	/**
	 * Initialize the scanner and start loading.
	 */
	private void initScanner() {
		// Created once and reused; each call starts a new scan.
		if (audioScanner == null) {
			audioScanner = new AudioLoader(getActivity());
			audioScanner.setCallback(this);
		}
		audioScanner.load();
	}

	/**
	 * Put the audios list and empty views together, updating their visibility
	 * every time their changes.
	 */
	private void showContentState() {
		com.dranelio.util2.Logger.info("audio", "AUDIO-----onContentChanged----");
		// The header count uses the adapter's item count and the unit string. Example: 12 items
		// are formatted into audio_count_string with 12 and the music_unit text.
		if (audioAdapter != null && audioAdapter.getCount() != 0) {
			emptyText.setVisibility(View.GONE);
			audioList.setVisibility(View.VISIBLE);
			countText.setVisibility(View.VISIBLE);
			String text = String.format(
					getActivity().getString(R.string.audio_count_string),
					audioAdapter.getCount(), getResources().getString(
							R.string.music_unit));
			countText.setText(text);
		} else {
			audioList.setVisibility(View.GONE);
			emptyText.setText(R.string.empty_audio);
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void loadData() {
		super.loadData();
		if (iconLoader != null) {
			iconLoader.resume();
		}
	}

	/**
	 * This method will be invoked when the cursor is changed, which means the
	 * content of the media is updated.
	 */
	public void onCursorChanged(Loader<Cursor> paramLoader, Cursor data) {
		// Ignored until initAdapter has run. A rescan happens only when the download queue is
		// empty or the list is still empty.
		if (audioAdapter != null) {
			if (DownloadManager.getInstance().isQueueEmpty() || audioAdapter.getCount() == 0) {
				this.initScanner();
			}
		}
	}

	public void deleteAudio(final AudioPayload audio) {
		// On API 11 and above the row is deleted through the Files URI, and otherwise through the
		// Audio URI, before the file itself is removed.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			getActivity().getContentResolver().delete(
					MediaStore.Files.getContentUri("external"),
					MediaStore.Audio.Media._ID + "=" + audio.mediaId, null);
		else
			getActivity().getContentResolver().delete(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Audio.Media._ID + "=" + audio.mediaId, null);
		FileUtils2.deleteFile(new File(audio.filePath), false);
	}

	@Override
	public void onAudioLoaded(final List audios) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			if (audios != null) {
				MediaScanner binder = ((ConnectMainActivity) getActivity()).getNetworkBinder();
				if (binder != null) {
					binder.dispatchTask(-1073217535);
				}
			}
			// The section tables are taken from the scanner's fields as they are when this
			// callback runs.
			if (audioScanner != null) {
				sectionCounts = audioScanner.sectionIndices;
				sectionHeaders = audioScanner.sectionLetters;
			}
			// Cleared even when audios is null, so a null result empties the list.
			this.audios.clear();
			if (audios != null) {
				this.audios.addAll(audios);
			}
			audioAdapter.notifyDataSetChanged();
			// The fresh list starts with nothing selected, and the activity is told the count is
			// zero.
			audioAdapter.setSelectedCount(0);
			updateCheckboxes(0);
			showContentState();
			setLoading(false);
		}
	}

	@Override
	public void onHidden() {
		if (iconLoader != null) {
			iconLoader.pause();
		}
	}

	@Override
	public void initLoader() {
		if (getActivity() != null) {
			// Loader id 3 is the same id that onDestroy destroys.
			getActivity().getSupportLoaderManager().initLoader(3, null,
					this);
		}
	}

	@Override
	public void onLayoutChanged() {
		if (audioScanner != null) {
			audioScanner.load();
		}
	}

	public List getSelectedFiles() {
		// Returns the fragment's own list, not a copy.
		return selectedFiles;
	}

	public int getSelectedCount() {
		return audioAdapter != null ? audioAdapter.getSelectedCount() : 0;
	}

	public void reloadAudios() {
		new MediaAudioLoadTask(this).execute(new Integer[0]);
	}

	public void clearSelection() {
		// Needs audioAdapter to exist. It clears every item's flag, unchecks each tracked holder,
		// then zeroes the count and hides the checkmarks.
		for (int i = 0; i < audioAdapter.items.size(); i++) {
			((AudioPayload) audioAdapter.items.get(i)).selected = false;
		}
		Iterator iterator = audioAdapter.checkedHolders.iterator();
		while (iterator.hasNext()) {
			((GridItemHolder) iterator.next()).checkBox.setChecked(false);
		}
		audioAdapter.setSelectedCount(0);
		updateCheckboxes(0);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Inflated once against the tab host without attaching; onCreateView reuses this tree.
		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.music_activity,
				(ViewGroup) getActivity().findViewById(R.id.main_tabhost),
				false);
		listLayout = (LinearLayout) rootView.findViewById(R.id.list_layout);
		loadingLayout = (LinearLayout) rootView
				.findViewById(R.id.loading_layout);
		progressWheel = (ProgressWheel) rootView
				.findViewById(R.id.progress_bar);
		setLoading(true);
		// Inflated without a parent; countText inside it is filled by showContentState.
		this.headerView = getActivity().getLayoutInflater().inflate(
				R.layout.music_item_header, null);
		countText = (TextView) headerView.findViewById(R.id.tv_music_count);
		audioList = (StickyListHeadersListView) rootView
				.findViewById(R.id.music_activity_listview);
		audioList.setDivider(null);
		emptyText = (TextView) rootView.findViewById(R.id.music_empty_text);

		if (iconLoader == null) {
			// Uses the default audio icon while loading, with 40 dp square icons; the value 13 is
			// passed to the loader as is.
			iconLoader = new MediaIconLoader(getActivity(),
					R.drawable.ic_audio_default, 13);
			int size = AppUtils.dpToPx(getActivity(), 40.0F);
			iconLoader.setIconSize(size, size);
		}
		bindList();
		initAdapter();
		// Puts the icon loader into the state that matches the fragment's current visibility.
		if (userVisible) {
			loadData();
		} else {
			onHidden();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int paramInt, Bundle paramBundle) {
		if (Build.VERSION.SDK_INT >= 11)
			return new CursorLoader(getActivity(),
					MediaStore.Files.getContentUri("external"),
					null,
					"_id=1",
					null, null);
		else
			return new CursorLoader(getActivity(),
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					null,
					"_id=1",
					null, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup paramViewGroup,
			Bundle paramBundle) {
		// Detaches the retained rootView from its previous parent, because Android refuses to add
		// a view that already has a parent.
		ViewGroup localObject = (ViewGroup) this.rootView.getParent();
		if (localObject != null) {
			localObject.removeAllViewsInLayout();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Releases the icon loader and loader 3 after the base class's onDestroy.
		super.onDestroy();
		iconLoader.release();
		getActivity().getSupportLoaderManager().destroyLoader(3);
		com.dranelio.util2.Logger.info("audio", "onDestroy");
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
		Analytics.onPageEnd("MediaAudioFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onPageStart("MediaAudioFragment");
	}
}
