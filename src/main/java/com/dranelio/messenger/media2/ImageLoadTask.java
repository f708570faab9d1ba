/*
 * Background half of an image load. On the executor thread it runs the camera query when folder
 * equals "camera" and the bucket query for any other value, including null. It then posts the
 * result and both lists to the loader's handler. The folder list stays empty in camera mode, and
 * nothing is posted without a context.
 */
package com.dranelio.messenger.media2;

import com.dranelio.messenger.model.ImagePayload;
import com.dranelio.messenger.model.PayloadInfo;

import java.util.ArrayList;
import java.util.List;

class ImageLoadTask implements Runnable {

    final ImageLoader owner;
    final String folder;

    ImageLoadTask(ImageLoader owner, String folder) {
        this.owner = owner;
        this.folder = folder;
    }

    public void run() {
        if (owner.context != null) {
            final List<ImagePayload> items = new ArrayList<ImagePayload>();
            final List<PayloadInfo> itemFolder = new ArrayList<PayloadInfo>();

            ImageResult resultCode = "camera".equals(folder) ? owner.loadCameraImages(items) : owner.loadImageBuckets(items, itemFolder);

            owner.handler.post(new ImageResultTask(this, resultCode, items, itemFolder));
        }
    }
}
