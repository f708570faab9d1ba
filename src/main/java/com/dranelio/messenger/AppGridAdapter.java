/*
 * Binds AppPayload entries into a sticky-header grid, using each entry's flags value as its
 * section id. Flags 4 and 0 get headers with system and non-system app counts, 1 and 2 get the
 * configured and ads titles, and 3 is the hidden trailing placeholder. Selection lives in each
 * payload's selected flag, and sectionCount counts the selected entries to decide whether header
 * toggles show. viewHolders and headerHolders keep the bound holders, so
 * SectionToggleClickListener, AppSelectionTask and resetSelection can repaint visible cells
 * without a rebind. onMovedToScrapHeap drops holders as their views are recycled, and scrolling
 * pauses the fragment's icon loader.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.activity.weline.WeLineCache;
import com.dranelio.messenger.model.AppPayload;
import com.dranelio.messenger.sticky.view.HeaderListAdapter;
import com.dranelio.messenger.sticky.view.StickyGridHeadersGridView;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class AppGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AbsListView.RecyclerListener, HeaderListAdapter {

	/**
	 * Indexed directly by grid position; every method casts its entries to AppPayload.
	 */
	List items;
	/**
	 * Item-cell holders bound by getView and not yet scrapped.
	 */
	ArrayList viewHolders;
	ArrayList headerHolders;
	final AppFragment fragment;
	/**
	 * Number of currently selected entries. toggleItem moves it by one, and
	 * SectionToggleClickListener sets it to a full recount.
	 */
	private int sectionCount = 0;
	private LayoutInflater inflater;
	/**
	 * Select-all state per section, keyed by the section type cast to int; a missing key reads as
	 * false.
	 */
	SparseBooleanArray sectionChecked;
	private StickyGridHeadersGridView gridView;
    /**
     * Package names whose cells always get the new badge, matched in getView as a comma-separated
     * list.
     */
    String heziPkgName;
    private WeLineCache cache;

	public AppGridAdapter(AppFragment fragment, List items,
			StickyGridHeadersGridView gridView) {
		super();
		this.viewHolders = new ArrayList();
		this.headerHolders = new ArrayList();
		this.sectionChecked = new SparseBooleanArray();
		this.fragment = fragment;
		this.items = items;
		this.gridView = gridView;
		this.inflater = LayoutInflater.from(this.fragment.context);
        cache=new WeLineCache();
		this.heziPkgName = AppPrefs.getHeziPkgname(fragment.context);
	}

	/**
	 * Makes a full pass over items, counting entries whose flags equal type; it runs on every
	 * header bind of the system and app sections.
	 */
	private int countByType(long type) {
		int len = 0;
		Iterator it = this.items.iterator();
		while (it.hasNext()) {
			AppPayload appPayload = (AppPayload) it.next();
			if (appPayload.flags == type) {
				len++;
			}
		}
		return len;
	}

	/**
	 * The same recycled holder is rebound many times by getHeaderView, so it is added only once.
	 */
	private void addHeaderHolder(HeaderViewHolder headerHolder) {
		if (!this.headerHolders.contains(headerHolder)) {
			this.headerHolders.add(headerHolder);
		}
	}

	final void clearChecked() {
		this.sectionChecked.clear();
	}

	/**
	 * Clamps at zero, even though setSectionCount never stores a negative value.
	 */
	public int getSectionCount() {
		return this.sectionCount < 0 ? 0 : this.sectionCount;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder v;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.header_view, null);
			v = new HeaderViewHolder(this.fragment);
			v.titleText = (TextView) convertView.findViewById(R.id.cat_title);
			v.titleText.setEnabled(false);
			v.toggleView = (TextView) convertView
					.findViewById(R.id.selection_toggle);
			v.toggleView.setVisibility(View.GONE);
			v.container = (LinearLayout) convertView
					.findViewById(R.id.cat_container);
			v.icon = (ImageView) convertView.findViewById(R.id.cat_icon);
			v.icon.setVisibility(View.GONE);
			v.actionText = (TextView) convertView.findViewById(R.id.cat_action);
			convertView.setTag(v);
		} else {
			v = (HeaderViewHolder) convertView.getTag();
		}
		// While gridView.a() returns true, binding is skipped and the view comes back showing
		// whatever it held before.
		if (!this.gridView.a()) {
			v.actionText.setVisibility(View.GONE);
			long sectionType = getHeaderId(position);

			// type 3 is the trailing placeholder entry, which has no visible header
			if (sectionType == 3) {
				v.container.setVisibility(View.GONE);
				v.icon.setVisibility(View.GONE);
			} else {
				// Stored so that setSectionCount and SectionToggleClickListener can find this
				// header's holder by section.
				v.sectionType = sectionType;
				// The toggle appears only once at least one entry is selected.
				if (this.sectionCount > 0) {
					v.toggleView.setVisibility(View.VISIBLE);
				}
				boolean checked = this.sectionChecked
						.get((int) sectionType, false);
				v.container.setVisibility(View.VISIBLE);
				v.icon.setVisibility(View.GONE);
				if (sectionType == 1) {
					v.titleText.setText(R.string.configured);
				} else if (sectionType == 2) {
					v.titleText.setText(R.string.ads);
					v.toggleView.setVisibility(View.GONE);
					// In displayMode 2 the ads header offers no action; otherwise its action text
					// rotates the shuffled items.
					if (this.fragment.displayMode != 2) {
						v.actionText.setVisibility(View.VISIBLE);
						v.actionText.setOnClickListener(new AppHeaderClickListener(this));
					}
				} else if (sectionType == 4) {
					// With 12 entries of flags 4, for example, the title reads the system-apps
					// string followed by " (12)".
					v.titleText.setText(this.fragment
							.getString(R.string.title_sys_apps)
							+ " ("
							+ countByType(4) + ")");
				} else {
					v.titleText.setText(this.fragment
							.getString(R.string.title_mod_app)
							+ " ("
							+ countByType(0) + ")");
				}
				// Registered so that later selection changes can repaint this header without a
				// rebind.
				addHeaderHolder(v);
				if (checked) {
					v.toggleView.setBackgroundResource(R.drawable.selected);
				} else {
					v.toggleView.setBackgroundResource(R.drawable.unselected);
				}
				// A new listener is attached on each bind, carrying this header's type.
				v.toggleView.setOnClickListener(new SectionToggleClickListener(this, sectionType));
			}
			Logger.info("app_share", "---------h--------" + position);
		}
		return convertView;
	}

	public AppPayload getPayload(int position) {
		return (AppPayload) this.items.get(position);
	}

	/**
	 * Flips one entry's selection and its check mark, moving sectionCount by one; positions at or
	 * past the end of items are ignored. With two entries selected, for example, selecting a third
	 * calls setSectionCount(3).
	 */
	public void toggleItem(int position, AppViewHolder holder) {
		if (position < this.items.size()) {
			AppPayload payload = (AppPayload) this.items.get(position);
			if (payload.selected) {
				holder.checkMark.setVisibility(View.GONE);
				payload.selected = false;
				setSectionCount(this.sectionCount - 1);
			} else if (!payload.selected) {
				holder.checkMark.setVisibility(View.VISIBLE);
				payload.selected = true;
				setSectionCount(this.sectionCount + 1);
			}
		}
	}

	/**
	 * Clears every payload's flag but repaints only the holders still tracked; cells bound later
	 * read the cleared flags in getView.
	 */
	public void resetSelection() {
		Iterator i = this.items.iterator();
		while (i.hasNext()) {
			AppPayload payload = (AppPayload) i.next();
			if (payload.selected) {
				payload.selected = false;
			}
		}

		for (int j = 0; j < this.viewHolders.size(); j++) {
			AppViewHolder holder = (AppViewHolder) this.viewHolders.get(j);
			if (holder != null) {
				holder.checkMark.setVisibility(View.GONE);
			}
		}

		Iterator h = this.headerHolders.iterator();
		while (h.hasNext()) {
			HeaderViewHolder holder = (HeaderViewHolder) h.next();
			holder.toggleView.setBackgroundResource(R.drawable.unselected);
		}

	}

	/**
	 * Repaints header toggles only on transitions. Dropping to zero or below hides every toggle,
	 * and rising from zero shows them on all headers except ads (type 2). The check reads the old
	 * count, so it must run before the store at the end. For example, 0 to 3 shows the toggles, 3
	 * to 5 changes nothing, and 5 to 0 hides them.
	 */
	public void setSectionCount(int section) {
		Iterator i;
		if (section <= 0) {
			i = this.headerHolders.iterator();

			while (i.hasNext()) {
				HeaderViewHolder item = (HeaderViewHolder) i.next();
				item.toggleView.setVisibility(View.GONE);
			}
		} else if (this.sectionCount == 0) {
			i = this.headerHolders.iterator();

			while (i.hasNext()) {
				HeaderViewHolder item = (HeaderViewHolder) i.next();

				if (item.sectionType == 2) {
					item.toggleView.setVisibility(View.GONE);
				} else {
					item.toggleView.setVisibility(View.VISIBLE);
				}
			}
		}
		// A negative value is stored as zero.
		this.sectionCount = section < 0 ? 0 : section;
	}

	public boolean isSelected(int position) {
		return ((AppPayload) this.items.get(position)).selected;
	}

	@Override
	public long getHeaderId(int position) {
		// The entry's flags value is the section id that getHeaderView switches on.
		return ((AppPayload) this.items.get(position)).flags;
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return getPayload(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView,ViewGroup parent) {

		AppViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.app_preview, null);
			holder = new AppViewHolder(this.fragment);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.thumb_container);
			holder.card = (CardView) convertView.findViewById(R.id.card_view);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.checkMark = (ImageView) convertView
					.findViewById(R.id.checkmark);
			// On API level 10 and below, the check mark gets a minimum height of 96 pixels.
			if (Build.VERSION.SDK_INT <= 10) {
				holder.checkMark.setMinimumHeight(96);
			}
			holder.badge = (ImageView) convertView.findViewById(R.id.new_badge);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.app_display_name);
			holder.subtitleText = (TextView) convertView
					.findViewById(R.id.app_size);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}

		if (!this.gridView.a()) {
			if (position < this.items.size()) {
				AppPayload item = (AppPayload) this.items.get(position);
				// The placeholder's card is removed, while its container stays INVISIBLE and keeps
				// its space.
				if (item.flags == 3) {
					holder.card.setVisibility(View.GONE);
					holder.container.setVisibility(View.INVISIBLE);
				} else {
					holder.card.setVisibility(View.VISIBLE);
					holder.container.setVisibility(View.VISIBLE);
					holder.subtitleText.setVisibility(View.VISIBLE);
					// An entry whose appLabel equals its resName, such as the one
					// AppLoadThread inserts at the top, gets the placeholder icon and no subtitle.
					if (item.appLabel.equals(item.resName)) {
						holder.subtitleText.setVisibility(View.INVISIBLE);
						holder.thumb.setImageResource(R.drawable.placeholder);
					} else if (item.flags == 2) {
						if (this.fragment.mainActivity.parbatApi != null) {
							// An ad entry whose version is -101 is drawn like the placeholder
							// entry.
							if (item.version == -101) {
								holder.subtitleText.setVisibility(View.INVISIBLE);
								holder.thumb.setImageResource(R.drawable.placeholder);
							} else {
								String url = item.adData.getIconUrl(6);
								this.fragment.iconLoader.displayIcon(holder.thumb, url);
							}
						} else {
							// Without the parbat API, versionName is the string handed to the icon
							// loader in place of a package name.
							String versionName = item.versionName;
							this.fragment.iconLoader.displayIcon(holder.thumb, versionName);
						}
						holder.subtitleText
								.setText(R.string.shuffle_app_sub_title);
						holder.badge.setVisibility(View.GONE);
					} else {
						this.fragment.iconLoader.displayIcon(holder.thumb, item.packageName);
                        String size = Formatter.formatFileSize(this.fragment.context, item.fileSize);
                        holder.subtitleText.setText(size);
						// For example, a stored value ",a.b,c.d" becomes ",a.b,c.d," and so
						// matches the package "c.d" wrapped as ",c.d,".
						if (this.heziPkgName != null && (this.heziPkgName + ",").contains("," + item.packageName + ",")) {
							holder.badge.setVisibility(View.VISIBLE);
						} else if (AppUtils.startTime <= item.modifiedTime) {
							holder.badge.setVisibility(View.VISIBLE);
						} else {
							holder.badge.setVisibility(View.GONE);
						}
					}
					holder.titleText.setText(item.resName);
					holder.titleText.setVisibility(View.VISIBLE);
					if (item.selected) {
						holder.checkMark.setVisibility(View.VISIBLE);
					} else {
						holder.checkMark.setVisibility(View.GONE);
					}
					// Recorded so that SectionToggleClickListener can look up this cell's payload.
					holder.position = position;
					this.viewHolders.add(holder);
				}
				Logger.info("app_share", "---------APP--------" + position);
			}
		}
		return convertView;
	}

	/**
	 * Drops recycled holders from the tracking lists, so that selection repaints skip views no
	 * longer on screen.
	 */
	public void onMovedToScrapHeap(View view) {
		if (view != null) {
			Object viewHolder = view.getTag();
			if (viewHolder instanceof AppViewHolder) {
				AppViewHolder appViewHolder = (AppViewHolder) viewHolder;
				this.viewHolders.remove(appViewHolder);
			} else if (viewHolder instanceof HeaderViewHolder) {
				this.headerHolders.remove((HeaderViewHolder) viewHolder);
			}
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// State 0 is SCROLL_STATE_IDLE, so icons load only while the grid is at rest and are
		// paused during any scroll.
		if (scrollState == 0) {
			this.fragment.iconLoader.setPaused(false);
		} else {
			this.fragment.iconLoader.setPaused(true);
		}

	}

}
