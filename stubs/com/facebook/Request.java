// Stand-in for the Facebook SDK 3.x Graph request: there is no Facebook service here, so a request answers with an error.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class Request {
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    Request(Callback callback) {
        this.callback = callback;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        return new Request(callback);
    }

    /** Reports "not available" to the callback on the main thread; nothing is sent. */
    public void executeAsync() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new Response(null, new FacebookRequestError("Facebook is not available")));
            }
        });
    }
}
