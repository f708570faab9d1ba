/*
 * Background thread that sends an image to the single connected peer. If exactly one friend is
 * online and its url field reads "android", it uploads the file at imagePath over HTTP. It then
 * posts message code 3 carrying the path and the friend-list snapshot. A lone friend on another
 * platform gets code 12 instead, and zero or several friends get code 11.
 */
package com.dranelio.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.Logger;

import java.util.ArrayList;
import java.util.List;

class ImageFetchThread extends Thread {

    private static final String TAG = "connect_friend";

    final ConnectMainActivity activity;
    final String imagePath;

    ImageFetchThread(ConnectMainActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;

    }

    public void run() {
        // Gives this thread a Looper, which Android requires before a Handler can be created on
        // it.
        Looper.prepare();

        List list = new ArrayList();
        list.addAll(activity.onlineFriends);

        if (list.size() == 1) {

            TransferInfo info = (TransferInfo) list.get(0);
            // For this check, getUrl holds the friend's platform name, which is compared with
            // "android".
            String friendOsName = info.getUrl();

            if ("android".equals(friendOsName)) {
                String serverPath = "http://" + info.getId() + ":6789/waiter/image";
                String re = HttpHelper.uploadImage(activity, serverPath, imagePath);
                Logger.info(TAG, "result = " + re + " time " + System.currentTimeMillis());

                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("image_path", imagePath);
                message.setData(bundle);
                // obj is the same snapshot list that was checked, so the handler sees the peer
                // that received the upload.
                message.obj = list;
                message.what = 3;
                activity.mainHandler.sendMessage(message);

            } else {
                activity.mainHandler.sendEmptyMessage(12);
                return;
            }

        } else {
            activity.mainHandler.sendEmptyMessage(11);
        }
    }
}
