/*
 * Adapter for a list of PayloadInfo groups that also listens for taps and scrolling. getView binds
 * each group's key, item count and thumbnail. A tap switches the fragment to view state 1 and
 * scrolls its grid to where that group starts. Scrolling pauses the fragment's image worker until
 * the list comes to rest.
 */
package com.dranelio.activity.weline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranelio.R;
import com.dranelio.messenger.model.PayloadInfo;
import com.dranelio.util2.Logger;

import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    LayoutInflater inflater;
    private List items;
    final ImageGalleryFragment fragment;

    public ImageGalleryAdapter(ImageGalleryFragment imagegalleryfragment, Context context, List list) {
        fragment = imagegalleryfragment;
        items = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        GalleryViewHolder galleryViewHolder;
        // A new row is inflated and its views are cached in a GalleryViewHolder only when there is
        // no view to recycle; recycled rows reuse the holder stored in their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.mediafire_gallery_list_row, null);
            galleryViewHolder = new GalleryViewHolder(this);
            galleryViewHolder.count = (TextView) view.findViewById(R.id.gallery_list_items);
            galleryViewHolder.thumbnail = (ImageView) view.findViewById(R.id.image);
            galleryViewHolder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(galleryViewHolder);
        } else {
            galleryViewHolder = (GalleryViewHolder) view.getTag();
        }

        PayloadInfo payloadInfo = (PayloadInfo) items.get(i);
        galleryViewHolder.title.setText(payloadInfo.key);
        // The group's status is shown in brackets as its count, so a status of 6 shows "(6)".
        galleryViewHolder.count.setText(new StringBuilder().append("(").append(payloadInfo.status).append(")").toString());
        fragment.imageWorker.loadImage(payloadInfo.message, galleryViewHolder.thumbnail, null);

        return view;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        fragment.setViewState(1);

        // Grid position of the clicked group: every earlier group takes its items
        // padded to a multiple of 4, plus 4 more cells.
        int j = 0;
        // For example, groups with 4 and 6 items add 4+4=8 and 6+8-2=12, so tapping the third
        // group selects cell 20. Tapping the first group adds nothing and selects cell 0.
        for (int m = 0; m < i; m++) {
            PayloadInfo payloadinfo = (PayloadInfo) items.get(m);
            if (payloadinfo.status % 4 == 0)
                j += 4 + payloadinfo.status;
            else
                j += payloadinfo.status + 8 - payloadinfo.status % 4;
        }

        Logger.info("welineImageGallery", (new StringBuilder()).append("onclick position=").append(i).toString());
        Logger.info("welineImageGallery", (new StringBuilder()).append("onclick selectio=").append(j).toString());
        fragment.gridView.setSelection(j);
    }

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k) {

    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i) {
        // State 0 is SCROLL_STATE_IDLE, so work and loading resume only when scrolling stops; any
        // touch-scroll or fling state pauses both.
        if (i == 0) {
            fragment.imageWorker.setPauseWork(false);
            fragment.imageWorker.setLoadingPaused(false);
        } else {
            fragment.imageWorker.setPauseWork(true);
            fragment.imageWorker.setLoadingPaused(true);
        }
    }

}
