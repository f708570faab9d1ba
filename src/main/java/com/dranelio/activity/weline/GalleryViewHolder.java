/*
 * Caches one gallery row's thumbnail, title and count views, so ImageGalleryAdapter can skip
 * findViewById when a row is recycled.
 */
package com.dranelio.activity.weline;

import android.widget.ImageView;
import android.widget.TextView;

class GalleryViewHolder {

    public ImageView thumbnail;
    public TextView title;

    public TextView count;
    final ImageGalleryAdapter adapter;

    GalleryViewHolder(ImageGalleryAdapter imagegalleryadapter) {
        adapter = imagegalleryadapter;
    }
}
