/*
 * Binds a list of FileEntry items to a sticky-header list. Each row is a HistoryItemView, and rows
 * are grouped by the entry's state, a string resource id that also gives the header label name
 * (sent/total). As a message queue observer, it reacts to added or removed entries by recomputing
 * totals for the ProgressFragment, reposting header labels and updating the matching row through
 * Runnables posted to that row's view. It records every row and header holder it creates and never
 * drops them; the updates walk copies of those lists. Scrolling pauses both image loaders, and an
 * idle list resumes them.
 */
package com.dranelio.messenger.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.messenger.ProgressFragment;
import com.dranelio.messenger.media.MessageQueueObserver;
import com.dranelio.messenger.sticky.listview.StickyHeaderAdapter;
import com.dranelio.messenger.sticky.listview.StickyListHeadersListView;
import com.dranelio.messenger.view.HistoryIconAndAvatarLoader;
import com.dranelio.messenger.view.HistoryRemoteAvatarLoader;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryAdapter extends BaseAdapter implements OnScrollListener, MessageQueueObserver, StickyHeaderAdapter {

    private ArrayList itemViews = new ArrayList();
    private ArrayList headerViews = new ArrayList();
    Context context;
    private List items;
    StickyListHeadersListView listView;
    private HistoryIconAndAvatarLoader itemLoader;
    private HistoryRemoteAvatarLoader remoteLoader;
    private ProgressFragment progressFragment;
    private LayoutInflater inflater;

    public HistoryAdapter(Context context, List items, StickyListHeadersListView listView, HistoryIconAndAvatarLoader loader, HistoryRemoteAvatarLoader avatarLoader, ProgressFragment fragment) {
        this.context = context;
        this.items = items;
        this.listView = listView;
        this.itemLoader = loader;
        this.remoteLoader = avatarLoader;
        this.progressFragment = fragment;
        // Registers this adapter as the list's scroll listener so onScrollStateChanged can pause
        // and resume the loaders.
        this.listView.setOnScrollListener(this);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Counts entries whose state equals the given header id, and among them those with priority 2;
     * three image entries with two at priority 2 give 2/3.
     */
    final String getCountLabel(int state) {
        int sent = 0;
        int total = 0;
        for (FileEntry item : (List<FileEntry>) items) {
            if (item.state == state) {
                total++;
                if (item.priority == 2) {
                    sent++;
                }
            }
        }
        return sent + "/" + total;
    }

    /**
     * Speed sums scale over priority 1 and 4 entries. The total adds lastModified for those
     * entries and createTime for priority 2 entries. One active entry at lastModified 500 and one
     * finished at createTime 2048 give 2548, shown as 2 KB.
     */
    private void updateProgressSummary() {
        float speed = 0;
        long maxTime = 0;
        for (FileEntry item : (List<FileEntry>) items) {
            if (item.priority == 4 || item.priority == 1) {
                speed += item.scale;
                maxTime += item.lastModified;
            }
            maxTime = item.priority == 2 ? item.createTime + maxTime : maxTime;
        }
        updateSpeed(speed, maxTime);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sticky_listheader, null);
            holder = new HeaderViewHolder(this);
            holder.label = (TextView) convertView.findViewById(R.id.header_label);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // An out-of-range position gives null, which leaves a recycled header with its old text.
        FileEntry item = getItemAt(position);
        if (item != null) {
            holder.label.setText(context.getString(item.state) + " (" + getCountLabel(item.state) + ")");
            holder.count = item.state;
            // Each holder is recorded once so onAdded can repost its label later.
            if (!headerViews.contains(holder)) {
                headerViews.add(holder);
            }
        }
        return convertView;
    }

    public FileEntry getItemAt(int position) {
        if (position >= 0 && position < items.size()) {
            return (FileEntry) items.get(position);
        }
        return null;
    }

    /**
     * Returns a copy, so walking it is not disturbed when getView records new rows.
     */
    public ArrayList getItemViews() {
        return new ArrayList(itemViews);
    }

    /**
     * Picks the unit by size: 0 shows 0 MB, under 1024 shows bytes, under 1 MiB shows whole KB by
     * integer division, under 1 GiB shows MB with two decimals, and anything larger shows GB;
     * 3670016 gives 3.50 MB. Speed is passed on unchanged with KB/S.
     */
    public void updateSpeed(float speed, long total) {
        DecimalFormat dfUnit = new DecimalFormat("#.00");
        String totalText;
        String totalUnit;
        if (total == 0L) {
            totalText = "0";
            totalUnit = "MB";
        } else if (total < 1024L) {
            totalText = total + "";
            totalUnit = "B";
        } else if (total < 1048576L) {
            totalText = total / 1024 + "";
            totalUnit = "KB";
        } else if (total < 1024 * 1024 * 1024) {
            totalText = dfUnit.format(total / (double) (1024 * 1024));
            totalUnit = "MB";
        } else {
            totalText = dfUnit.format(total / (double) (1024 * 1024 * 1024));
            totalUnit = "GB";
        }

        progressFragment.postStatus(speed, "KB/S", totalText, totalUnit);
    }

    /**
     * item must not be null. Rows match by object identity with their current entry, and only the
     * first match is updated.
     */
    @Override
    public void onAdded(FileEntry item) {
        // A finished entry changes the totals and its header's sent count, so every recorded
        // header label is rebuilt.
        if (item.priority == 2) {
            updateProgressSummary();
            final ArrayList views = getHeaderViews();
            for (HeaderViewHolder holder : (ArrayList<HeaderViewHolder>) views) {
                holder.label.post(new HeaderTextUpdater(this, holder));
            }
        }
        final List views = getItemViews();
        boolean handle = false;
        for (int i = 0; i < views.size(); i++) {
            final HistoryItemView view = (HistoryItemView) views.get(i);
            if ((view != null) && (item == view.getInfo())) {
                view.getView().post(new ItemStatusUpdater(this, view, item));
                handle = true;
                break;
            }
        }
        // An active entry with no bound row is brought into view by selecting its position.
        if ((item.priority == 1 || item.priority == 4) && (!handle)) {
            final int position = items.indexOf(item);
            if (position >= 0) {
                listView.post(new ScrollToPositionTask(this, position));
            }
        }
        // No visible row took the finish update, so the row shows its final state once it is bound.
        if (item.priority == 2 && !handle) {
            item.pinned = true;
        }
    }

    @Override
    public long getHeaderId(int position) {
        FileEntry item = getItemAt(position);
        return (item != null ? item.state : 0);
    }

    public ArrayList getHeaderViews() {
        return new ArrayList(headerViews);
    }

    @Override
    public void onRemoved(FileEntry item) {
        // Totals are refreshed before the null check, so a null item still updates them.
        updateProgressSummary();
        if (item == null) {
            return;
        }
        final List views = getItemViews();
        for (Object view1 : views) {
            HistoryItemView view = (HistoryItemView) view1;
            if (view == null) {
                continue;
            }
            if (item == view.getInfo()) {
                view.getView().post(new ItemProgressTask(this, view));
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemView view;
        if (convertView == null) {
            view = new HistoryItemView(getItemAt(position), context, remoteLoader, itemLoader);
            convertView = view.getView();
        } else {
            // While the list scrolls, a recycled row is returned unbound and still shows its
            // previous entry until it is bound again.
            if (listView.isScrolling()) {
                return convertView;
            }
            // The tag was set to the HistoryItemView in findViews.
            view = (HistoryItemView) convertView.getTag();
            view.setInfo(getItemAt(position));
        }
        view.setActionListener(progressFragment);
        // contains is a linear search; each row object is recorded only once.
        if (!itemViews.contains(view)) {
            itemViews.add(view);
        }
        Logger.info("rece_adp", "-----position-------" + position);
        return convertView;
    }


    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle resumes both loaders; any other state pauses them.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            itemLoader.setPaused(false);
            remoteLoader.resume();
        } else {
            itemLoader.setPaused(true);
            remoteLoader.pause();
        }
    }


}
