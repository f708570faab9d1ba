/*
 * Receives image items and per-bucket folder entries; both are null when the query failed.
 */
package com.dranelio.messenger.media2;

import com.dranelio.messenger.model.ImagePayload;
import com.dranelio.messenger.model.PayloadInfo;

import java.util.List;

public interface ImageCallback {

    public void onImagesLoaded(final List<ImagePayload> items, final List<PayloadInfo> itemsFolder);

}
