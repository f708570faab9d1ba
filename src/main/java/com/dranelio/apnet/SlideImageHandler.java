/*
 * Saves an uploaded image, shows it in the slide activity and keeps the request open until the
 * shared imageReturned flag is set elsewhere, then replies "1"; a failed save gets "-1" at once.
 * The flag is cleared on entry and again after the wait, so each request waits for a fresh signal.
 */
package com.dranelio.apnet;

import android.content.Context;
import android.content.Intent;

import com.dranelio.DranelioApplication;
import com.dranelio.messenger.slide.SlideImgActivity;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import com.dranelio.util2.Logger;

import java.util.List;
import java.util.Map;

public class SlideImageHandler extends BaseWaiterHandler {

    public static int versionCode;
    public static int stateOk;

    static {
        versionCode = 603;
        stateOk = 1;
    }

    public SlideImageHandler(Context context) {
        super(context);
    }

    @Override
    public Response2 serve(Map<String, String> headers, HttpRequest Hreader, String body) {
        BaseWaiterHandler.imageReturned = false;
        Logger.info("Image", "---------Waiter.Image-------------");
        DranelioApplication app = (DranelioApplication) context.getApplicationContext();

        // Files go to the application's temp directory; only the first saved path is shown.
        List<String> fileNameList = saveUploadedFiles(headers, Hreader, app.tempDir);
        if (fileNameList != null) {
            Logger.info("Image", "-@fileShortName---fileName=" + fileNameList.get(0));
            Intent intent = new Intent(context, SlideImgActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("path", fileNameList.get(0));
            context.startActivity(intent);
            boolean returned;
            // Polls once a second with no timeout, so the serving thread stays blocked until the
            // flag is set; an interrupt is printed and polling continues.
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                returned = BaseWaiterHandler.imageReturned;
                Logger.info("Image", "waiter image is waiting back! " + returned);
            } while (!returned);
            BaseWaiterHandler.imageReturned = false;
            Logger.info("Image", "waiter image is back!");
            return new Response2("1");
        } else {
            return new Response2("-1");
        }
    }
}
