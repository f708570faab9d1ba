/*
 * Feeds VideoPayload items to a thumbnail list and serialises selected items to JSON for sending.
 * getView records each row's ItemViewHolder in checkedHolders, and onMovedToScrapHeap removes it
 * when its view is scrapped. Checkbox changes arrive through VideoCheckListener and
 * adjustSelectedCount, which passes the running count to the fragment's openVideo. The JSON
 * builders also fill the fragment's selectedItems with the icons of the rows involved.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView.RecyclerListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.messenger.media.ItemViewHolder;
import com.dranelio.messenger.model.VideoPayload;
import com.dranelio.messenger.view.MyListView;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAdapter extends BaseAdapter implements OnScrollListener, RecyclerListener {

    final MediaVideoFragment	fragment;
    /**
     * A quarter of the fragment's screen width, used as minimum title and icon width; 1080 gives
     * 270.
     */
    private int                 columnMinWidth = 0;

	List items;
	ArrayList checkedHolders;

	private long				cutoffTime;

	private int selectedCount = 0;

	/**
	 * A fifth of the screen width, used as minimum icon height; 1080 gives 216.
	 */
	private int columnMinHeight = 0;

	private LayoutInflater		inflater;

	private MyListView          listView;

	public VideoListAdapter(MediaVideoFragment fragment, Context context, List items, MyListView listView) {
	    this.fragment = fragment;
	    this.listView = listView;
		this.items = items;
		this.columnMinWidth = this.fragment.screenWidth / 4;
		this.columnMinHeight = this.fragment.screenWidth / 5;
		this.inflater = LayoutInflater.from(context);
		this.checkedHolders = new ArrayList();
		this.cutoffTime = (AppUtils.startTime / 1000);
	}

	/**
	 * Appends the tagged row's icon to selectedItems without clearing it first;
	 * buildItemJsonWithView does the clearing. Null or differently tagged views add nothing.
	 */
	private void collectCheckedTag(View view) {
		if (view == null) {
			return;
		}
		Object tag = view.getTag();
		if ((tag instanceof ItemViewHolder)) {
			ItemViewHolder holder = (ItemViewHolder) tag;
			this.fragment.selectedItems.add(holder.icon);
		}
	}

    /**
     * No lower bound is applied, so callers must report only real changes, as VideoCheckListener's
     * guard does; each new total goes to the fragment's openVideo.
     */
    void adjustSelectedCount(boolean checked) {
        if (checked) {
            this.selectedCount += 1;
        } else {
            this.selectedCount -= 1;
        }
        this.fragment.openVideo(this.selectedCount);
    }

    final int getSelectedCount() {
        return this.selectedCount;
    }

    final void setSelectedCount(int count) {
        this.selectedCount = count;
    }

	/**
	 * Clears each selected flag while serialising, so a repeat call returns null until items are
	 * reselected; on success selectedItems is rebuilt from the icons of rows still checked.
	 */
	public String buildCheckedJson() {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < getCount(); i++) {
			VideoPayload item = (VideoPayload) getItem(i);
			if (item.selected) {
				item.selected = false;
				item.addToArray(this.fragment.getActivity(), jsonArray);
			}
		}
		if (jsonArray.length() == 0) {
	        return null;
		}
        if (this.fragment.selectedItems.size() > 0) {
            this.fragment.selectedItems.clear();
        }
        for (ItemViewHolder holder: (ArrayList<ItemViewHolder>) this.checkedHolders) {
        	if (holder.checkBox.isChecked()) {
            	this.fragment.selectedItems.add(holder.icon);
        	}
        }
		return jsonArray.toString();
	}

	/**
	 * Returns null for a null path or a missing file; selectedItems is cleared in every case. A
	 * non-null result is kept in DranelioMainFragment.lastPath.
	 */
	public String buildItemJson(int position) {
        if (this.fragment.selectedItems.size() > 0) {
            this.fragment.selectedItems.clear();
        }
		VideoPayload item = (VideoPayload) getItem(position);

        JSONArray jsonArray = new JSONArray();
		if (item.filePath != null) {
			File file = new File(item.filePath);
			if (!file.exists()) {
				return null;
			}
		} else {
			return null;
		}
		try {
			JSONObject categoryObject = new JSONObject();
			categoryObject.put("category", "video");

			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
			// Without a resName the name is the last path segment: /sdcard/Movies/clip.mp4 gives
			// clip.mp4, and a path with no separator is used whole.
			if (TextUtils.isEmpty(item.resName)) {
				int lastIndex = item.filePath.lastIndexOf(File.separator);
				String videoName = (lastIndex < 0) ? item.filePath : item.filePath.substring(lastIndex + 1, item.filePath.length());
				obj.put("name", videoName);
			} else {
				obj.put("name", item.resName);
			}
			obj.put("size", Formatter.formatFileSize(this.fragment.getActivity(), item.fileSize));
			// A mediaId of 7 gives /video/fetch?id=7.
			obj.put("icon", "/video/fetch?id=" + item.mediaId);
			obj.put("url", AppUtils.encodeUrl(item.filePath));
			array.put(obj);

			categoryObject.put("items", array);
			jsonArray.put(categoryObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonArray.length() == 0) {
	        return null;
		}
        DranelioMainFragment.lastPath = jsonArray.toString();
        return DranelioMainFragment.lastPath;
	}

	/**
	 * On success selectedItems is replaced by the tapped row's icon; when addToArray adds nothing
	 * it returns null and leaves selectedItems untouched.
	 */
	public String buildItemJsonWithView(View view, int position) {
		VideoPayload item = (VideoPayload) getItem(position);
	    JSONArray jsonArray = new JSONArray();
		item.addToArray(this.fragment.getActivity(), jsonArray);
		if (jsonArray.length() == 0) {
			return null;
		}
        if (this.fragment.selectedItems.size() > 0) {
            this.fragment.selectedItems.clear();
        }
        collectCheckedTag(view);

		return jsonArray.toString();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ItemViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_grid_item, null);
			holder = new ItemViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.badge = (ImageView) convertView.findViewById(R.id.sourceBadge);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			// Minimum sizes are applied only at inflation, since a recycled view keeps them.
			holder.title.setMinimumWidth(this.columnMinWidth);
			holder.icon.setMinimumWidth(this.columnMinWidth);
			holder.icon.setMinimumHeight(this.columnMinHeight);
			holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			holder.dateView = (TextView) convertView.findViewById(R.id.dateview);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			// Only recycled views skip binding while the list is busy, keeping their previous
			// content; a freshly inflated row is always bound.
			if (listView.isBusy()){
				return convertView;
			}
			holder = (ItemViewHolder) convertView.getTag();
		}
		VideoPayload item = (VideoPayload) getItem(position);
		// The subtitle shows the item's thumbnail text, the date view the file size and, further
		// down, the title the formatted duration.
		holder.subtitle.setText(item.thumbnail);
        holder.dateView.setText(Formatter.formatFileSize(this.fragment.getActivity(), item.fileSize));
		// Replacing the listener before setChecked keeps the previous item's listener from seeing
		// this rebind, and the new listener's guard ignores the resulting callback.
		holder.checkBox.setOnCheckedChangeListener(new VideoCheckListener(this, item));
		if (item.createTime >= this.cutoffTime) {
			holder.badge.setVisibility(View.VISIBLE);
		} else {
			holder.badge.setVisibility(View.GONE);
		}
		holder.checkBox.setChecked(item.selected);
		holder.title.setText(this.fragment.formatDuration(item.durationMs, true));
		this.fragment.thumbLoader.loadImage(holder.icon, item.filePath);
		Logger.info("video", "video --------------getPosition-----" + item.mediaId);
        // Re-adds a holder that onMovedToScrapHeap removed when its view was scrapped.
        if (!this.checkedHolders.contains(holder)) {
            this.checkedHolders.add(holder);
        }
		return convertView;
	}

	/**
	 * Limits checkedHolders to views outside the scrap heap, so buildCheckedJson and
	 * VideoShareTask touch only rows in use.
	 */
	@Override
	public void onMovedToScrapHeap(View view)
	{
	    this.checkedHolders.remove(view.getTag());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	    // Only the idle state resumes thumbnail loading; touch scrolling and flinging pause it.
	    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
	        this.fragment.thumbLoader.setPaused(false);
	    } else {
	        this.fragment.thumbLoader.setPaused(true);
	    }
	}
}
