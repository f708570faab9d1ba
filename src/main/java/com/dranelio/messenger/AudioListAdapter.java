/*
 * Feeds AudioPayload items to a sticky-header list and serialises selected items to JSON for
 * sending. getView records each row's GridItemHolder in checkedHolders, and getHeaderView appends
 * each AudioRowHolder to the fragment's itemViews, which setSelectedCount and
 * AudioRowClickListener walk. Selection lives both in each item's selected flag and in the
 * selectedCount tally, which adjustSelectedCount and AudioRowClickListener forward to the
 * fragment. Section lookups read the fragment's sectionCounts and sectionHeaders, which this class
 * never fills.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.content.Context;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.messenger.media.GridItemHolder;
import com.dranelio.messenger.model.AudioPayload;
import com.dranelio.messenger.sticky.listview.StickyHeaderAdapter;
import com.dranelio.messenger.sticky.listview.StickyListHeadersListView;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the audio list. getView binds the item rows. getHeaderView binds sticky section
 * headers, which group items by their section letter. Icon loading is paused while
 * the list scrolls.
 */
public final class AudioListAdapter extends BaseAdapter implements OnScrollListener, SectionIndexer,StickyHeaderAdapter{

    final MediaAudioFragment	fragment;

	List				items;
	/**
	 * Row holders recorded by getView, each once; buildCheckedJson reads their checkboxes to
	 * rebuild selectedFiles.
	 */
	ArrayList	checkedHolders;
	/**
	 * Running number of selected items, moved by one per checkbox change and overwritten by
	 * AudioRowClickListener and setSelectedCount.
	 */
	int selectedCount = 0;
	private long		cutoffTime;
	private LayoutInflater		inflater;

	private Context	context;

	private StickyListHeadersListView	listView;

	public AudioListAdapter(MediaAudioFragment fragment, Context context, List items, StickyListHeadersListView listView) {
	    this.fragment = fragment;
		this.context = context;
		this.listView = listView;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.checkedHolders = new ArrayList();
		this.cutoffTime = (AppUtils.startTime / 1000);

		// Gives the fragment a fresh header-holder list and no checked sections, discarding what
		// an earlier adapter left there.
		this.fragment.itemViews = new ArrayList();
		this.fragment.checkedStates = new SparseBooleanArray();
	}

	/**
	 * Leaves selectedFiles holding only this row's thumbnail; the clear runs before the null
	 * check, so a null or untagged view leaves it empty.
	 */
	private void collectCheckedTag(View view) {
	    if (this.fragment.selectedFiles.size() > 0) {
            this.fragment.selectedFiles.clear();
	    }
		if (view == null) {
			return;
		}
		Object tag = view.getTag();
		if ((tag instanceof GridItemHolder)) {
			GridItemHolder holder = (GridItemHolder) tag;
			this.fragment.selectedFiles.add(holder.thumbnail);
		}
	}

    /**
     * No lower bound is applied, so each call must match a real change, as AudioCheckListener's
     * guard ensures.
     */
    void adjustSelectedCount(boolean checked) {
        if (checked) {
            this.selectedCount += 1;
        } else {
            this.selectedCount -= 1;
        }
        this.fragment.updateCheckboxes(this.selectedCount);
    }

    final int getSelectedCount() {
        return this.selectedCount;
    }

    /**
     * Zero or less hides every registered header checker and resets its drawable to the unchecked
     * box; a positive count shows them without touching their drawables.
     */
    final void setSelectedCount(int count) {
        this.selectedCount = count;
	    if (count <= 0) {
	        for(AudioRowHolder holder: (List<AudioRowHolder>)this.fragment.itemViews) {
	        	holder.checkedView.setVisibility(View.INVISIBLE);
	        	holder.checkedView.setBackgroundResource(R.drawable.checkbox);
	        }
	    } else {
            for(AudioRowHolder holder: (List<AudioRowHolder>)this.fragment.itemViews) {
                holder.checkedView.setVisibility(View.VISIBLE);
            }
	    }
    }

	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
		AudioRowHolder holder;
		if (convertView == null) {
			holder = new AudioRowHolder(this.fragment);
			convertView = this.inflater.inflate(R.layout.audio_row, parent,false);
			holder.titleView = (TextView) convertView.findViewById(R.id.phoneLbl);
			holder.checkedView = (TextView)convertView.findViewById(R.id.sectionChecker);

			// Visibility is decided only at inflation; a reused header keeps what setSelectedCount
			// last gave it.
			if (getSelectedCount() > 0){
				holder.checkedView.setVisibility(View.VISIBLE);
			} else {
				holder.checkedView.setVisibility(View.INVISIBLE);
	        }
			convertView.setTag(holder);
		} else {
			holder = (AudioRowHolder) convertView.getTag();
		}
		// The section id is the section letter's character code, so "A" gives 65.
		holder.sectionId = getHeaderId(position);
		// The title uses the full sectionLetter while the id uses only its first character; letter
		// "A" with 3 items reads "A (3)".
		String title = ((AudioPayload) this.items.get(position)).sectionLetter;
        holder.titleView.setText(title + " (" + this.fragment.countSectionItems(getHeaderId(position)) + ")");
		// checkedStates defaults to false, so a section never clicked shows the unchecked box.
		if(this.fragment.checkedStates.get((int)holder.sectionId, false)) {
	        holder.checkedView.setBackgroundResource(R.drawable.list_check);
		} else {
	        holder.checkedView.setBackgroundResource(R.drawable.checkbox);
		}
		// Every bind appends, reused views included, so a holder can appear more than once; walks
		// over itemViews then repeat the same update.
		this.fragment.itemViews.add(holder);

		holder.checkedView.setOnClickListener(new AudioRowClickListener(this, position));

		return convertView;
	}

	/**
	 * Serialises every selected item into one array, or returns null when none were added.
	 */
	public String buildCheckedJson() {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < getCount(); i++) {
			AudioPayload item = (AudioPayload) getItem(i);
			if (item.selected) {
				// Clearing the flag here makes a repeat call return null until items are
				// reselected; selectedCount and the checkboxes stay as they are.
				item.selected = false;
				item.addToArray(this.context, jsonArray);
			}
		}
		if (jsonArray.length() == 0) {
	        return null;
		}
        if (this.fragment.selectedFiles.size() > 0) {
            this.fragment.selectedFiles.clear();
        }
        // selectedFiles is rebuilt from the thumbnails of rows whose checkbox is still checked.
        for (GridItemHolder holder: (ArrayList<GridItemHolder>) this.checkedHolders) {
        	if (holder.checkBox.isChecked()) {
            	this.fragment.selectedFiles.add(holder.thumbnail);
        	}
        }
		return jsonArray.toString();
	}

	/**
	 * Returns null for a missing item, a null path or a file that no longer exists; selectedFiles
	 * is cleared in every case. A non-null result is also stored in DranelioMainFragment.lastPath.
	 */
	public String buildItemJson(int position) {
        if (this.fragment.selectedFiles.size() > 0) {
            this.fragment.selectedFiles.clear();
        }
		AudioPayload item = (AudioPayload) getItem(position);
		if (item == null) return null;
		
	    JSONArray jsonArray = new JSONArray();
		File file = null;
		if (item.filePath != null) {
			file = new File(item.filePath);
			if (!file.exists()) {
				return null;
			}
		} else {
			return null;
		}
		try {
			JSONObject categoryObject = new JSONObject();
			// The result is [{"category":"audio","items":[{name, size, icon, url}]}] for this one
			// track, with a display-formatted size and an encoded file URL.
			categoryObject.put("category", "audio");

			JSONArray array = new JSONArray();
			JSONObject obj = new JSONObject();
            obj.put("name", item.title);
			obj.put("size", Formatter.formatFileSize(this.context, item.fileSize));
			obj.put("icon", "/audio/fetch?id=" + item.albumId);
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
	 * On success selectedFiles is replaced by the tapped row's thumbnail; when addToArray adds
	 * nothing it returns null and leaves selectedFiles untouched.
	 */
	public String buildItemJsonWithView(View view, int position) {
		AudioPayload item = (AudioPayload) getItem(position);
	    JSONArray jsonArray = new JSONArray();
		item.addToArray(this.context, jsonArray);
		if (jsonArray.length() == 0) {
			return null;
		}
        collectCheckedTag(view);
		return jsonArray.toString();
	}

	@Override
	public long getHeaderId(int position) {
		// The section letter must be non-empty, since subSequence(0, 1) throws on an empty string.
		return ((AudioPayload) this.items.get(position)).sectionLetter.subSequence(0, 1).charAt(0);
	}

	public List<AudioRowHolder> getRowHolders() {
		return this.fragment.itemViews;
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

	/**
	 * sectionCounts[i] is treated as section i's first position; out-of-range sections are
	 * clamped, so with three sections 7 reads sectionCounts[2] and -1 reads sectionCounts[0].
	 */
	@Override
	public int getPositionForSection(int section) {
		if (this.fragment.sectionCounts.length == 0) {
			return 0;
		}
		if (section >= this.fragment.sectionCounts.length)
			section = this.fragment.sectionCounts.length - 1;
		else if (section < 0) {
			section = 0;
		}
		return this.fragment.sectionCounts[section];
	}

	/**
	 * Returns the section before the first start above the position: with starts {0, 4, 9},
	 * position 5 gives 1 and 12 gives 2; a position below the first start gives -1.
	 */
	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < this.fragment.sectionCounts.length; i++) {
			if (position < this.fragment.sectionCounts[i]) {
				return i - 1;
			}
		}
		return this.fragment.sectionCounts.length - 1;
	}

	@Override
	public Object[] getSections() {
		return this.fragment.sectionHeaders;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		if (convertView == null) {
			holder = new GridItemHolder();
			convertView = this.inflater.inflate(R.layout.grid_item, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iconView);
			holder.nameView = (TextView) convertView.findViewById(R.id.gridItemName);
			holder.sizeView = (TextView) convertView.findViewById(R.id.gridItemSize);
			holder.dateView = (TextView) convertView.findViewById(R.id.gridItemDate);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.gridItemCheckbox);
			holder.rootView = convertView.findViewById(R.id.rootView);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		// The holder is already tagged here, but while the list is busy the row keeps its earlier
		// content, or the bare layout, unbound.
		if(this.listView.isBusy()) {
			return convertView;
		}

		AudioPayload item = (AudioPayload) getItem(position);
		// The date view shows formatDuration of the item's duration, not a date.
		holder.dateView.setText(this.fragment.formatDuration(item.duration, false));
        holder.sizeView.setText(Formatter.formatFileSize(this.context, item.fileSize));
		if (item.playable) {
			holder.rootView.setVisibility(View.VISIBLE);
		} else {
			holder.rootView.setVisibility(View.GONE);
		}
		if (item.createTime >= this.cutoffTime) {
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}
		// Replacing the listener before setChecked keeps the previous item's listener out of this
		// rebind, and the new listener's guard ignores the resulting callback.
		holder.checkBox.setOnCheckedChangeListener(new AudioCheckListener(this, item));
		holder.checkBox.setChecked(item.selected);

		this.fragment.iconLoader.loadIcon(holder.thumbnail, item.albumId);

		holder.nameView.setText(item.title);
		if (!this.checkedHolders.contains(holder)){
			this.checkedHolders.add(holder);
		}
		Logger.info("audio", "audio --------------display-----" + checkedHolders.size());
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	    // Only the idle state resumes icon loading; touch scrolling and flinging both pause it.
	    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
	        this.fragment.iconLoader.resume();
	    } else {
	        this.fragment.iconLoader.pause();
	    }
	}
}
