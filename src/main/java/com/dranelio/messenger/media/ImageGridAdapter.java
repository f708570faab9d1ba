/*
 * Feeds a sticky-header image grid and handles selecting many images at once. getView and
 * getHeaderView bind items and record their holders in holders and headerHolders. The click
 * listeners, updateSelectedCount and clearSelection then write state changes straight into those
 * recorded views, and onMovedToScrapHeap drops holders whose views are recycled. Selections are
 * read back as JSON by the build methods, which let each ImagePayload serialise itself. Binding is
 * skipped while the grid reports busy, and image loading pauses while the grid scrolls.
 */
package com.dranelio.messenger.media;

import android.content.Context;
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

import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.image.util.ImageWorker;
import com.dranelio.R;
import com.dranelio.messenger.model.ImagePayload;
import com.dranelio.messenger.sticky.view.HeaderListAdapter;
import com.dranelio.messenger.sticky.view.StickyGridHeadersGridView;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of ImagePayload items under sticky headers grouped by orientation. An item with
 * orientation -1 hides both its cell and its header. Selection lives in each item's selected flag.
 * holders and headerHolders track the bound views so bulk updates can reach them.
 */
public class ImageGridAdapter extends BaseAdapter
    implements AbsListView.OnScrollListener, AbsListView.RecyclerListener, HeaderListAdapter {

    /**
     * Collects the cover ImageViews gathered by deselectView and buildSelectionJson; each build
     * method clears it before it starts.
     */
    private List selectedNames;
    private int columnWidth = 0;
    private int rowHeight = 0;
    /**
     * Last value passed to updateSelectedCount; toggleItemSelection moves it by one, while
     * CheckboxClickListener replaces it with a full recount.
     */
    private int selectedCount = 0;
    /**
     * When false, updateSelectedCount leaves the header check views alone.
     */
    private boolean checkable = true;
    private boolean clickable;
    private long minTimestamp;
    private Context context;
    private LayoutInflater inflater;
    private ImageWorker imageLoader;
    /**
     * The caller's list, kept by reference; a position indexes it for both cells and headers.
     */
    List items;
    StickyGridHeadersGridView gridView;
    SelectionCountListener positionListener;
    ViewClickListener clickListener;
    /**
     * getView appends on every bind without checking for an earlier entry, so a holder can appear
     * more than once; remove in onMovedToScrapHeap drops one occurrence.
     */
    ArrayList holders;
    /**
     * Filled through registerHeader, which keeps each holder only once.
     */
    ArrayList headerHolders;
    /**
     * Keyed by group orientation cast to int; true means that header's check is on.
     */
    SparseBooleanArray checkedStates;

    public ImageGridAdapter(Context context, List entryList,
                            StickyGridHeadersGridView gridView, ImageWorker imageLoader) {
        // By default the grid is checkable and not clickable.
        this(context, entryList, gridView, imageLoader, true);
    }

    public ImageGridAdapter(Context context, List entryList, StickyGridHeadersGridView gridView,
                            ImageWorker imageLoader, boolean checkable) {
        this(context, entryList, gridView, imageLoader, checkable, false);
    }

    public ImageGridAdapter(Context context, List entryList, StickyGridHeadersGridView gridView,
            ImageWorker imageLoader, boolean checkable, boolean clickable) {

        this.context = context;
        this.items = entryList;
        this.gridView = gridView;
        this.imageLoader = imageLoader;
        this.checkable = checkable;
        this.clickable = clickable;

        int i = AppUtils.getScreenWidth(context);
        int j = AppUtils.dpToPx(context, 20.0F);
        // Cells are square, with four to a row: a screen width of 1080 and a dpToPx result of 60
        // give (1080 - 60) / 4 = 255 for both width and height.
        this.columnWidth = ((i - j) / 4);
        this.rowHeight = ((i - j) / 4);
        this.inflater = LayoutInflater.from(context);
        // getView shows the new mark on items whose createTime is at or after this value.
        this.minTimestamp = (AppUtils.startTime / 1000L);
        this.holders = new ArrayList();
        this.headerHolders = new ArrayList();
        this.checkedStates = new SparseBooleanArray();
        this.selectedNames = new ArrayList();
    }

    /**
     * Scans every item, so each header bind costs a full pass; orientations [1, 1, 2] with
     * orientation 1 give 2.
     */
    private int countItemsWithId(long orientation) {

        int count = 0;
        for (Iterator it = this.items.iterator(); it.hasNext(); ) {

            ImagePayload entry = (ImagePayload) it.next();
            if (entry.orientation == orientation)
                count++;
        }
        return count;
    }

    /**
     * Acts only on views tagged with an ImageItemHolder; it records the cover and hides the mark
     * but leaves the item's selected flag and selectedCount unchanged.
     */
    private void deselectView(View view) {

        if (view != null) {
            Object tag = view.getTag();

            if ((tag instanceof ImageItemHolder)) {

                ImageItemHolder holder = (ImageItemHolder) tag;
                this.selectedNames.add(holder.image);
                holder.selectedMark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * HeaderHolder does not override equals, so contains compares identity and a rebound header
     * view is kept only once.
     */
    private void registerHeader(HeaderHolder holder) {
        if (!this.headerHolders.contains(holder))
            this.headerHolders.add(holder);
    }

    private void notifySelectionCount(int count) {
        if (this.positionListener != null)
            positionListener.onSelectionCountChanged(count);
    }

    /**
     * Inflates a header on first use with its check view INVISIBLE; only updateSelectedCount makes
     * it visible, once something is selected. A new click listener replaces the old one on every
     * bind.
     */
    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {

        HeaderHolder holder;
        if (view == null) {

            view = this.inflater.inflate(R.layout.store_header, null);

            holder = new HeaderHolder();
            holder.title = ((TextView)view.findViewById(R.id.header_text));
            holder.checkView = ((TextView)view.findViewById(R.id.header_check));
            holder.checkView.setVisibility(View.INVISIBLE);
            holder.container = ((LinearLayout)view.findViewById(R.id.header_bar));
            view.setTag(holder);
        } else {
            holder = (HeaderHolder)view.getTag();
        }
        if (this.clickable) {
            holder.title.setEnabled(true);
            holder.title.setOnClickListener(new HeaderClickListener(this));
        } else {
            holder.title.setEnabled(false);
        }
        // While busy, a recycled header keeps its previous title, itemId and state.
        if (!this.gridView.isBusy()) {
            ImagePayload entry = (ImagePayload)this.items.get(position);

            holder.itemId = getHeaderId(position);
            // Orientation -1 hides the whole header bar.
            if (holder.itemId == -1L) {
                holder.container.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);
                // Title is the item's thumbPath followed by the group size, so a group of 3 ends
                // with " (3)".
                holder.title.setText(entry.thumbPath + " (" + countItemsWithId(getHeaderId(position)) + ")");
                if (this.checkedStates.get((int)holder.itemId, false))
                    holder.checkView.setBackgroundResource(R.drawable.checkbox_enable);
                else
                    holder.checkView.setBackgroundResource(R.drawable.checkbox_disable);
                // Registered so CheckboxClickListener and updateSelectedCount can reach this
                // header later.
                registerHeader(holder);
                // The position is captured so that a click works out the same group id again.
                holder.checkView.setOnClickListener(new CheckboxClickListener(this, position));
            }
        }
        return view;
    }

    /**
     * Returns JSON for one camera item, or null if its file no longer exists or nothing could be
     * built. A non-null result is also kept in DranelioMainFragment.lastPath.
     */
    public String buildCameraInfo(int position) {

        // Every build method starts by emptying selectedNames.
        if (this.selectedNames.size() > 0) {
            this.selectedNames.clear();
        }
        JSONArray jsonArray = new JSONArray();
        ImagePayload payload = (ImagePayload)this.items.get(position);
        String path;
        JSONObject json;
        JSONArray jsonArray_1;
        JSONObject json_1;
        // A missing file gives null before any JSON is built.
        if (!new File(payload.filePath).exists()) {
            path = null;
        } else {
            try {
                json = new JSONObject();
                json.put("category", "image");
                jsonArray_1 = new JSONArray();
                json_1 = new JSONObject();
                json_1.put("name", payload.resName);
                json_1.put("size", Formatter.formatFileSize(this.context, payload.fileSize));
                // The icon is a relative fetch path keyed by mediaId.
                json_1.put("icon", "/images/fetch" + "?id=" + payload.mediaId);
                json_1.put("url", AppUtils.encodeUrl(payload.filePath));
                jsonArray_1.put(json_1);
                json.put("items", jsonArray_1);
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray.length() == 0) {
                path = null;
            } else {
                DranelioMainFragment.lastPath = jsonArray.toString();
                Logger.error("imageCamera", "camera jsonInfos=" + DranelioMainFragment.lastPath);
                path = DranelioMainFragment.lastPath;
            }
        }
        return path;
    }

    /**
     * Serialises one item through addToArray. When something was added, it also hides the given
     * view's mark and records its cover in selectedNames; otherwise it returns null. The item's
     * selected flag is untouched.
     */
    public String buildShareJson(View view, int position) {

        if (this.selectedNames.size() > 0) {
            this.selectedNames.clear();
        }
        JSONArray jsonArray = new JSONArray();
        ImagePayload entry = (ImagePayload)this.items.get(position);

        entry.addToArray(this.context, jsonArray);
        String path;
        if (jsonArray.length() == 0) {
            path = null;
        } else {
            deselectView(view);
            path = jsonArray.toString();
        }
        return path;
    }

    public ArrayList<HeaderHolder> getHeaderHolders() {
        return this.headerHolders;
    }

    /**
     * Flips one item's flag and mark and moves selectedCount by one, for example 2 to 3 on select.
     * Does nothing when holder is null or position is at or past the end of items.
     */
    public void toggleItemSelection(int position, ImageItemHolder holder) {

        if ((holder != null) && (this.items.size() - position > 0)) {

            ImagePayload entry = (ImagePayload)this.items.get(position);
            if (entry.selected) {

                holder.selectedMark.setVisibility(View.GONE);
                entry.selected = false;
                updateSelectedCount(selectedCount - 1);
            } else {
                holder.selectedMark.setVisibility(View.VISIBLE);
                entry.selected = true;
                updateSelectedCount(selectedCount + 1);
            }
        }
    }

    public void setItemClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectionListener(SelectionCountListener positionListener) {
        this.positionListener = positionListener;
    }

    public ArrayList<ImageItemHolder> getImageHolders() {
        return this.holders;
    }

    /**
     * Header check views appear when the count goes from zero to positive and are hidden and reset
     * when it drops to zero or below from positive; 0 to 1 shows them, 3 to 2 changes nothing, 1
     * to 0 hides them. The count is stored and reported even when the grid is not checkable.
     */
    public void updateSelectedCount(int selectedCount) {
        if (this.checkable) {
            if (selectedCount <= 0) {
                if (this.selectedCount > 0) {
                    Iterator it = this.headerHolders.iterator();
                    while (it.hasNext()) {
                        HeaderHolder localHeaderHolder = (HeaderHolder)it.next();
                        localHeaderHolder.checkView.setVisibility(View.INVISIBLE);
                        // Reset to the unchecked drawable, so headers come back unchecked when a
                        // later selection shows them again.
                        localHeaderHolder.checkView.setBackgroundResource(R.drawable.checkbox_disable);
                    }
                }
            } else if (this.selectedCount <= 0) {
                Iterator it = this.headerHolders.iterator();
                while (it.hasNext()) {
                    HeaderHolder localHeaderHolder = (HeaderHolder)it.next();
                    localHeaderHolder.checkView.setVisibility(View.VISIBLE);
                }
            }
        }
        this.selectedCount = selectedCount;
        notifySelectionCount(this.selectedCount);
    }

    /**
     * Clears only the group states; header views keep their current drawable until they are bound
     * again.
     */
    public void clearChecked() {
        this.checkedStates.clear();
    }

    /**
     * Items are grouped by orientation, and -1 marks an item whose header and cell are hidden.
     */
    @Override
    public long getHeaderId(int position) {
        return ((ImagePayload) this.items.get(position)).orientation;
    }

    public List getSelectedNames() {
        return this.selectedNames;
    }

    /**
     * Serialises every selected item into one array and clears their flags; the finally clears a
     * flag even when addToArray throws, and the exception still propagates. Returns null when
     * nothing was added. selectedCount is not changed and no listener is told.
     */
    public String buildSelectionJson() {

        if (this.selectedNames.size() > 0)
            this.selectedNames.clear();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < this.items.size(); i++) {

            ImagePayload entry = (ImagePayload)this.items.get(i);
            if (entry.selected) {
                try {
                    entry.addToArray(this.context, jsonArray);
                } finally {
                    entry.selected = false;
                }
            }
        }

        // Marks are not reset here, so visible marks still show which cells were selected when
        // covers are collected.
        for (Iterator localIterator = this.holders.iterator(); localIterator.hasNext(); ) {
            ImageItemHolder localImageItemHolder = (ImageItemHolder)localIterator.next();
            if (localImageItemHolder.selectedMark.getVisibility() == View.VISIBLE) {
                this.selectedNames.add(localImageItemHolder.image);
            }
        }
        String str;
        if (jsonArray.length() == 0)
            str = null;
        else
            str = jsonArray.toString();
        return str;
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    /**
     * Resets every flag, hides every tracked mark and sets every tracked header check to the
     * unchecked drawable; checkedStates and selectedCount are left unchanged.
     */
    public void clearSelection() {

        for (Iterator localIterator = this.items.iterator(); localIterator.hasNext(); ) {

            ImagePayload entry = (ImagePayload)localIterator.next();
            if (entry.selected)
                entry.selected = false;
        }

        for (Iterator localIterator = this.holders.iterator(); localIterator.hasNext(); ) {

            ImageItemHolder localImageItemHolder = (ImageItemHolder)localIterator.next();
            localImageItemHolder.selectedMark.setVisibility(View.GONE);
        }

        for (Iterator localIterator = this.headerHolders.iterator(); localIterator.hasNext(); ) {

            HeaderHolder localHeaderHolder = (HeaderHolder)localIterator.next();
            localHeaderHolder.checkView.setBackgroundResource(R.drawable.checkbox_disable);
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The position doubles as the id, so ids follow positions rather than items.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a fixed-size cell on first use and rebinds it from the item at position. While the
     * grid is busy, or when position is out of range, a recycled cell keeps its previous content.
     */
    public View getView(int position, View view, ViewGroup viewGroup) {

        ImageItemHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.store_item, null);

            holder = new ImageItemHolder();

            view.setLayoutParams(new AbsListView.LayoutParams(this.columnWidth, this.rowHeight));
            holder.root = ((RelativeLayout)view.findViewById(R.id.item_root));
            holder.image = ((ImageView)view.findViewById(R.id.item_cover));
            holder.selectedMark = ((ImageView)view.findViewById(R.id.item_select));
            holder.newMark = ((ImageView)view.findViewById(R.id.item_new));

            view.setTag(holder);
        } else {
            holder = (ImageItemHolder)view.getTag();
        }

        if ((!this.gridView.isBusy()) && (position < this.items.size())) {

            ImagePayload item = (ImagePayload) this.items.get(position);

            // Only the inner root is hidden; the outer view keeps its layout size.
            if (item.orientation == -1) {
                holder.root.setVisibility(View.GONE);
            } else {

                holder.root.setVisibility(View.VISIBLE);
                // Recorded so selection code can map this holder back to its item.
                holder.position = position;
                if (item.selected) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedMark.setVisibility(View.GONE);
                }

                if (item.createTime >= this.minTimestamp)
                    holder.newMark.setVisibility(View.VISIBLE);
                else
                    holder.newMark.setVisibility(View.GONE);
                // Loading is paused or resumed by onScrollStateChanged.
                this.imageLoader.loadImage(item.filePath, holder.image, null);
                this.holders.add(holder);
            }

            // Logs for hidden items as well.
            Logger.info("image", "image --------------getPosition-----" + position + "---item.type=" + item.orientation);
        }
        return view;
    }

    /**
     * Unregisters recycled views so bulk updates stop writing into views that will show other
     * positions.
     */
    public void onMovedToScrapHeap(View view) {

        if (view != null) {
            Object tag = view.getTag();
            if ((tag instanceof ImageItemHolder)) {
                ImageItemHolder holder = (ImageItemHolder)tag;
                this.holders.remove(holder);
            } else if ((tag instanceof HeaderHolder)) {
                this.headerHolders.remove(tag);
            }
        }
    }

    public void onScroll(AbsListView gridView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView gridView, int scrollState) {
        // 0 is AbsListView.SCROLL_STATE_IDLE; any other scroll state pauses loading.
        if (scrollState == 0) {
            this.imageLoader.setPaused(false);
        } else {
            this.imageLoader.setPaused(true);
        }
    }

}
