/*
 * Backs a list of gallery sections, each shown as a cell with the section's key as title, its
 * status count in parentheses and a thumbnail loaded from its message. A tap on a section pauses
 * image loading and scrolls the fragment's gridView to that section's first flat index. A
 * ResetScrollRunnable resumes loading 10 ms later. Scroll-state changes pause loading while the
 * list moves and resume it when it stops.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.dranelio.messenger.model.PayloadInfo;
import com.dranelio.util2.Logger;

public class ImageGalleryAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
  final ImageGalleryFragment fragment;
  private List items;
  LayoutInflater inflater;

  public ImageGalleryAdapter(ImageGalleryFragment fragment, Context c, List items) {
    this.fragment = fragment;
    this.items = items;
    this.inflater = LayoutInflater.from(c);
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int i) {
    return this.items.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Ids are plain positions, so they change when items move.
    return (long) i;
  }

  @Override
  public View getView(int position, View v, ViewGroup parent) {
    GalleryViewHolder holder;
    // A new cell is inflated and its views cached only when no recycled view is given; otherwise
    // the tag holds them.
    if (v == null) {
      v = this.inflater.inflate(R.layout.gallery_grid_item, null);
      holder = new GalleryViewHolder(this);
      holder.countView = (TextView) v.findViewById(R.id.img_count);
      holder.imageView = (ImageView) v.findViewById(R.id.img);
      holder.titleView = (TextView) v.findViewById(R.id.title);
      v.setTag(holder);
    } else {
      holder = (GalleryViewHolder) v.getTag();
    }
    PayloadInfo item = (PayloadInfo) this.items.get(position);
    holder.titleView.setText(item.key);
    // A status of 7 is shown as "(7)".
    holder.countView.setText("(" + item.status + ")");
    fragment.imageFetcher.loadImage(item.message, holder.imageView, null);
    return v;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int selection, long arg3) {
    // Loading is paused before the jump, and the delayed ResetScrollRunnable below turns it back
    // on.
    fragment.imageFetcher.setPauseWork(true);
    fragment.showState(1);
    int total = 0;
    // Each earlier section fills whole rows of four cells plus a four-cell header row.
    for (int i = 0; i < selection; i++) {
      PayloadInfo item = (PayloadInfo) this.items.get(i);
      // Example: status 8 adds 8 + 4 = 12, while status 5 adds 5 + 8 - 1 = 12, two rows of four
      // plus a header row.
      if (item.status % 4 == 0) {
        total += item.status + 4;
      } else {
        total += (item.status + 8) - (item.status % 4);
      }
    }
    Logger.info("image", "onclick position=" + selection);
    Logger.info("image", "onclick selectio=" + total);
    // With earlier sections of 5 and 8 items, selecting the third section scrolls to index 24.
    fragment.gridView.setSelection(total);
    view.postDelayed(new ResetScrollRunnable(this), 10);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // A state of 0, SCROLL_STATE_IDLE, resumes loading; any other state marks scrolling and pauses
    // it.
    if (scrollState == 0) {
      fragment.imageFetcher.setScrolling(Boolean.valueOf(false));
      fragment.imageFetcher.setPauseWork(false);
      return;
    }
    fragment.imageFetcher.setScrolling(Boolean.valueOf(true));
    fragment.imageFetcher.setPauseWork(true);
  }
}
