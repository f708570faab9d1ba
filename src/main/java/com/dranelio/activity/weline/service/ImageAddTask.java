/*
 * Background job that removes each non-empty path from the media store through PhotoUtil and
 * records it in photoMap, logging empty entries. Afterwards it dispatches one scan task with the
 * code that loadFilePath also dispatches when its read fails.
 */
package com.dranelio.activity.weline.service;

import android.text.TextUtils;

import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.photo.PhotoUtil;
import com.dranelio.util2.Logger;

import java.util.List;

class ImageAddTask implements Runnable {
    final List paths;
    final WelineCommandHandler owner;

    ImageAddTask(WelineCommandHandler handler, List paths) {
        this.owner = handler;
        this.paths = paths;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.paths.size(); i++) {
            String filePath = (String) this.paths.get(i);
            if (TextUtils.isEmpty(filePath)) {
                Logger.info(WelineCommandHandler.TAG, "image data:path is empty!");
            } else {
                PhotoUtil.deleteFromMediaStore(DranelioApplication.getInstance(), filePath);
                // Key and value are both the path; loadFilePath and getCameraPath pass photoMap to
                // their cache filters.
                this.owner.transfer.photoMap.put(filePath, filePath);
                Logger.info("test", "path:" + filePath);
            }
        }
        this.owner.transfer.dispatchTask(-1073217536);
    }
}
