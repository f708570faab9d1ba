package com.dranelio.activity.weline;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dranelio.image.ui.ImageDetailActivity;
import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.activity.weline.service.ServiceMessages;
import com.dranelio.image.paths.ImagePathStore;
import com.dranelio.messenger.model.ImagePayload;

import java.io.File;

class GalleryImageClickListener implements AdapterView.OnItemClickListener {
    final ImageGalleryFragment fragment;

    GalleryImageClickListener(ImageGalleryFragment imagegalleryfragment) {
        fragment = imagegalleryfragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // Skips a missing adapter, a null row or a position outside images; mediaAdapter's item at
        // position must match images.
        if (fragment.mediaAdapter != null && view != null && position >= 0 && position < fragment.images.size()) {
            ImagePayload imagePayload = (ImagePayload) fragment.mediaAdapter.getItem(position);

            File imageFile = new File(imagePayload.filePath);
            // A file removed since listing is ignored: no message and no viewer.
            if (imageFile.exists()) {
                // Left empty when mediaHelper is null; the message still goes out.
                String imagePath = "";
                if (fragment.mediaHelper != null) {
                    imagePath = fragment.mediaHelper.resolveImagePath(fragment.getActivity(), imagePayload.filePath, imageFile.getName(), imagePayload.fileSize, imagePayload.createTime);
                }

                fragment.broadcastEvent(new ChannelMessage(-1325400059,
                        ServiceMessages.sendImageMessage(imagePayload.filePath, 0, imagePath)));

                // Set before the viewer starts; extra_image is the position in this same list.
                ImagePathStore.setFromMessages(fragment.images);
                Intent intent = new Intent(fragment.getActivity(), ImageDetailActivity.class);
                intent.putExtra("extra_image", position);
                fragment.startActivity(intent);
            }
        }
    }
}
