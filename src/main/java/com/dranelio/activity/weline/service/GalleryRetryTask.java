/*
 * Timer job that rebuilds one subtype's gallery listing through loadFilePath and posts it, even
 * when empty; onGalleryRequest schedules it once.
 */
package com.dranelio.activity.weline.service;

import java.util.TimerTask;

class GalleryRetryTask extends TimerTask {
    final String path;
    final WelineCommandHandler owner;

    GalleryRetryTask(WelineCommandHandler handler, String path) {
        this.owner = handler;
        this.path = path;
    }

    @Override
    public void run() {
        this.owner.service.postMessage(this.owner.loadFilePath("gallery_" + this.path, this.path));
    }
}
