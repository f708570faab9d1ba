/*
 * Resumes the gallery image fetcher after the pause that the adapter sets when jumping to a
 * section.
 */
package com.dranelio.messenger;

class ResetScrollRunnable implements Runnable {
  final ImageGalleryAdapter adapter;

  ResetScrollRunnable(ImageGalleryAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    adapter.fragment.imageFetcher.setPauseWork(false);
  }
}
