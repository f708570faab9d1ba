/*
 * Caches one gallery cell's image, title and count views, so a recycled cell skips findViewById.
 */
package com.dranelio.messenger;

import android.widget.ImageView;
import android.widget.TextView;

class GalleryViewHolder {
  public ImageView imageView;
  public TextView titleView;
  public TextView countView;
  final ImageGalleryAdapter adapter;

  GalleryViewHolder(ImageGalleryAdapter adapter) {
    this.adapter = adapter;
  }
}
