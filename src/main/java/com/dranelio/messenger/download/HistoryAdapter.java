/*
 * Feeds a MyListView with FileEntry rows, each drawn by a HistoryItemView. The adapter keeps a
 * list of the row views it has bound so it can push changes straight to rows on screen. Selection
 * mode, connection changes and select-all or clear all reach rows that way without a full rebind.
 * The adapter registers itself as the list's scroll and recycler listener. Scrolling pauses both
 * image loaders. When a row goes to the scrap heap it is dropped from the tracked list.
 */
package com.dranelio.messenger.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dranelio.connectphone.ConnectionStateHolder;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.HistoryFragment;
import com.dranelio.messenger.view.HistoryIconAndAvatarLoader;
import com.dranelio.messenger.view.HistoryRemoteAvatarLoader;
import com.dranelio.messenger.view.MyListView;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, AbsListView.RecyclerListener {

    private Context context;
    private HistoryFragment fragment;
    private List items;
    // 用于记录View数量，RecyclerItem的ListView@MyListView
    private ArrayList itemViews = new ArrayList();
    private MyListView listView;
    private HistoryIconAndAvatarLoader iconLoader;
    private HistoryRemoteAvatarLoader avatarLoader;
    /**
     * Last seen connection state, so captions are refreshed only when the state actually flips.
     */
    private boolean wasConnected = false;
    private boolean selectionMode = false;

    public HistoryAdapter(Context context, List items, MyListView listView,
            HistoryIconAndAvatarLoader iconLoader,
            HistoryRemoteAvatarLoader avatarLoader, HistoryFragment fragment) {
        super();
        this.context = context;
        this.items = items;
        this.listView = listView;
        this.iconLoader = iconLoader;
        this.avatarLoader = avatarLoader;
        this.fragment = fragment;
        this.listView.setOnScrollListener(this);
        this.listView.setRecyclerListener(this);
    }

    /**
     * Fetches the item for the specified position.
     * 
     * @param position
     *            The position of the item.
     * @return Returns the item for the given position.
     */
    public FileEntry getItemAt(int position) {
        // Out-of-range positions, negative or at least the size, give null instead of throwing.
        return position >= 0 && position < items.size() ? (FileEntry) items
                .get(position) : null;
    }

    public void setSelectionMode(boolean selectionMode) {
        // Repeated calls with the same value do nothing, so rows are not cross-faded again.
        if (this.selectionMode != selectionMode) {
            this.selectionMode = selectionMode;
            Iterator localIterator = itemViews.iterator(); // 遍历可视view
            while (localIterator.hasNext()) {
                HistoryItemView localCurrentItemView = (HistoryItemView) localIterator
                        .next();
                localCurrentItemView.setSelected(selectionMode);
            }
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void onConnectionChanged() {
        boolean changed = false;
        // Edge detection: refreshActionText runs on tracked rows only on a change between
        // connected and not connected.
        if (ConnectionStateHolder.state == DialogState.STATE_CONNECTED) {
            if (!wasConnected) {
                wasConnected = true;
                changed = true;
            }
        } else {
            if (wasConnected) {
                wasConnected = false;
                changed = true;
            }
        }

        if (changed) {
            Iterator localIterator = itemViews.iterator();
            while (localIterator.hasNext()) {
                HistoryItemView localCurrentItemView = (HistoryItemView) localIterator
                        .next();
                localCurrentItemView.refreshActionText();
            }
        }
    }

    /**
     * Counts entries across the whole list, not just visible rows, whose selected flag is set.
     */
    public int countChecked() {
        int i = 0;
        Iterator localIterator = items.iterator();
        while (true) {
            // 判断该档案是否被选择
            if (!localIterator.hasNext())
                return i;
            if (((FileEntry) localIterator.next()).selected)
                i++;
        }
    }

    /**
     * Marks every entry first, then has each tracked row copy its entry's flag into its checkbox.
     */
    public void selectAll() {
        Iterator localIterator = items.iterator();
        while (localIterator.hasNext()) {
            ((FileEntry) localIterator.next()).selected = true;
        }
        localIterator = itemViews.iterator();

        while (true) {
            if (!localIterator.hasNext())
                return;
            ((HistoryItemView) localIterator.next()).syncChecked();
        }
    }

    public void clearSelection() {
        Iterator localIterator = items.iterator();
        while (localIterator.hasNext()) {
            ((FileEntry) localIterator.next()).selected = false;
        }
        localIterator = itemViews.iterator();
        while (true) {
            if (!localIterator.hasNext())
                return;
            ((HistoryItemView) localIterator.next()).syncChecked();
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A new HistoryItemView stores itself as the root view's tag, and recycled views are read back
     * through that tag. The date header gets the previous row's md5 so consecutive rows of the
     * same day share one header.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        HistoryItemView currentItemView = null;

        // 获得Item的View 并设置对应值或更新
        if (convertView == null) {
            // No recycle view, create new and bind object
            currentItemView = new HistoryItemView(getItemAt(position), context,
                    avatarLoader, iconLoader);
            convertView = currentItemView.getRootView();
        } else {
            // While binding is paused a recycled view is returned unchanged and is not added to
            // the tracked rows again.
            if (listView.isBindingPaused()) {
                // rebinding is paused, keep the view as it is
                return convertView;
            }
            // From view is recycle, use it
            currentItemView = (HistoryItemView) convertView.getTag();
            currentItemView.setInfo(getItemAt(position));
        }

        // 重构Item 或绑定日期栏
        currentItemView
                .bindDateHeader(
                        position,
                        position > 0 ? getItemAt(position - 1).md5
                                : "");
        // 是否显示Checkbox
        currentItemView.setSelected(selectionMode);
        currentItemView.setListener(fragment);
        // Each bind appends the row. onMovedToScrapHeap removes one matching occurrence when the
        // view is recycled.
        itemViews.add(currentItemView);

        Logger.info("history_adp", "-----position-------" + position);

        return convertView;
    }

    public void onMovedToScrapHeap(View view) {
        if (view != null) {
            HistoryItemView currentItemView = (HistoryItemView) view.getTag();
            itemViews.remove(currentItemView);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is the idle state: both loaders resume. Any scrolling state pauses them.
        if (scrollState == 0) { // SCROLL_STATE_IDLE
            iconLoader.setPaused(false);
            avatarLoader.resume();
        } else {
            iconLoader.setPaused(true);
            avatarLoader.pause();
        }
    }

    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
    }

}
