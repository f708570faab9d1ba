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

class CameraImageClickListener implements AdapterView.OnItemClickListener {
    final ImageCameraFragment fragment;

    CameraImageClickListener(ImageCameraFragment imagecamerafragment) {
        fragment = imagecamerafragment;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
        // Skips a missing adapter, a null row or a position outside images; the adapter's item at
        // position must match images.
        if (fragment.adapter != null && view != null && position >= 0 && position < fragment.images.size()) {
            ImagePayload imagePayload = (ImagePayload) fragment.adapter.getItem(position);
            File imageFile = new File(imagePayload.filePath);

            // A file gone since listing is skipped: nothing is sent and no viewer opens.
            if (imageFile.exists()) {
                // Stays empty without a mediaHelper; the message is still sent.
                String imagePath = "";
                if (fragment.mediaHelper != null) {
                    imagePath = fragment.mediaHelper.resolveImagePath(fragment.getActivity(), imagePayload.filePath, imageFile.getName(),
                            imagePayload.fileSize, imagePayload.createTime);
                }

                fragment.broadcastEvent(new ChannelMessage(-1325400059,
                        ServiceMessages.sendImageMessage(imagePayload.filePath, 0, imagePath)));

                // Filled before the detail activity starts; extra_image passes the position within
                // this same list.
                ImagePathStore.setFromMessages(fragment.images);

                Intent intent = new Intent(fragment.getActivity(), ImageDetailActivity.class);
                intent.putExtra("extra_image", position);
                fragment.startActivity(intent);
            }
        }
    }
}
