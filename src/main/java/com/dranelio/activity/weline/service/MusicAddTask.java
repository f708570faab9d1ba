/*
 * Background job that passes each non-empty path to mediaFinder.deleteFile and records it in
 * musicMap. It then dispatches one scan task with the same code that sendMusicPath dispatches when
 * its cached list is empty.
 */
package com.dranelio.activity.weline.service;

import android.text.TextUtils;

import com.dranelio.DranelioApplication;
import com.dranelio.util2.Logger;

import java.util.List;

class MusicAddTask implements Runnable {
    final List paths;
    final WelineCommandHandler owner;

    MusicAddTask(WelineCommandHandler handler, List paths) {
        this.owner = handler;
        this.paths = paths;
    }

    @Override
    public void run() {
        for (int i = 0; i < this.paths.size(); i++) {
            String filePath = (String) this.paths.get(i);
            if (TextUtils.isEmpty(filePath)) {
                Logger.info(WelineCommandHandler.TAG, "music data:path is empty!");
            } else {
                this.owner.transfer.mediaFinder.deleteFile(DranelioApplication.getInstance(), filePath);
                // sendMusicPath filters its cached listing against this map.
                this.owner.transfer.musicMap.put(filePath, filePath);
            }
        }
        this.owner.transfer.dispatchTask(-1073217535);
    }
}
