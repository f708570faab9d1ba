/*
 * Supplies the file browser's rows from a list of GenericPayload entries shared with
 * SharedFileBrowser, and keeps a running count of checked rows. getView binds each row and records
 * its holder so that selection can later be read or reset; recycled rows are dropped from that
 * record. Checkbox changes reach changeSelection through CheckChangeListener, which updates the
 * count and reports it to the hosting activity. Scrolling pauses the browser's icon loader, and
 * idling resumes it.
 */
package com.dranelio.messenger.view;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.messenger.model.GenericPayload;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.util.ArrayList;
import java.util.List;

class FileBrowserAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AbsListView.RecyclerListener
{

    /**
     * Same list instance as SharedFileBrowser.fileItems, so removals and flag changes made there
     * show up here.
     */
    private List items;

    private Context context;

    /**
     * Holders bound by getView. One is appended on every bind, and onMovedToScrapHeap removes one
     * matching entry.
     */
    List holders;

    final SharedFileBrowser browser;

    int selectedCount = 0;

    public FileBrowserAdapter(SharedFileBrowser browser, Context context, List items)
    {
        this.browser = browser;
        this.context = context;
        this.items = items;
        this.holders = new ArrayList();
    }

    public List getHolders() {
       return new ArrayList(holders);
    }

    /**
     * Sets the count without notifying the activity; clearSelection follows it with
     * notifySelectionChanged.
     */
    public void setSelectedCount(int count) {
        this.selectedCount = count;
        Logger.info("test", "selectedCount = " + selectedCount);
    }

    /**
     * Adds one for a check and subtracts one for an uncheck, then reports the new value. For
     * example, two checks then one uncheck leave a count of 1.
     */
    public void changeSelection(boolean selector)
    {
        if (selector)
            selectedCount = selectedCount + 1;
        else {
            selectedCount = selectedCount - 1;
        }
        final int selCount = selectedCount;
        notifySelectionChanged(selCount);
    }

    public void notifySelectionChanged(int count)
    {
        // Skipped when the browser has no parent fragment or that fragment has no activity;
        // otherwise the activity must be a ConnectMainActivity or the cast fails.
        if ((browser.parent != null) && (browser.parent.getActivity() != null))
            ((ConnectMainActivity)browser.parent.getActivity()).onSelectedCountChanged("sdcard_all", count);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        SharedFileBrowser.ViewHolder holder;
        if (null == convertView) {
            holder = new SharedFileBrowser.ViewHolder(browser);
            convertView = LayoutInflater.from(this.context).inflate(R.layout.common_list_file_item, null);

            holder.thumbView = ((ImageView)convertView.findViewById(R.id.iv_file_thumb));
            holder.badgeView = ((ImageView)convertView.findViewById(R.id.iv_file_badge));
            holder.nameText = ((TextView)convertView.findViewById(R.id.tv_file_name));
            holder.detailText = ((TextView)convertView.findViewById(R.id.tv_file_detail));
            holder.checkBox = ((CheckBox)convertView.findViewById(R.id.cb_file_check));
            holder.container = ((LinearLayout)convertView.findViewById(R.id.ll_file_info));
            convertView.setTag(holder);
        }
        else {
            holder = (SharedFileBrowser.ViewHolder)convertView.getTag();
        }
        // The flag is set between onMeasure and onLayout, so during measuring the row is returned
        // inflated but unbound.
        if (this.browser.layoutMeasuring)  //calculating layout, don't render
            return convertView;

        GenericPayload item = (GenericPayload)this.items.get(position);
        if (item == null) {
            return null;
        }
        // addFileItem sets kind 1 for directories, so folders show their entry count, e.g. "DCIM
        // (12)", while files show the date plus a formatted size.
        if (item.kind == 1)
        {
            holder.nameText.setText(item.resName + " (" + item.fileCount + ")");
            holder.detailText.setText(AppUtils.formatDateTime(item.createTime));
        }
        else {
            holder.nameText.setText(item.resName);
            holder.detailText.setText(AppUtils.formatDateTime(item.createTime) + "  " + Formatter.formatFileSize(this.context, item.fileSize));
        }

        if (item.createTime >= AppUtils.startTime) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }

        // The listener is attached before setChecked, so setting the stored state fires it.
        // CheckChangeListener's equality check then keeps the count unchanged.
        holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, item));
        holder.checkBox.setChecked(item.selected);

        // addFileItem sets hidden for the configured root folders, which get a fixed drawable
        // instead of a loaded thumbnail.
        if (item.hidden) {
            holder.thumbView.setImageResource(R.drawable.file_browser_period);
        } else {
            this.browser.iconLoader.loadImage(holder.thumbView, item.filePath);
        }

        this.holders.add(holder);
        return convertView;
    }

    public void onMovedToScrapHeap(View view)
    {
        this.holders.remove(view.getTag());
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    /**
     * Holds icon loading while the list is flung or dragged, and resumes it when scrolling stops.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            this.browser.iconLoader.setPaused(false);
        else
            this.browser.iconLoader.setPaused(true);
    }
}
