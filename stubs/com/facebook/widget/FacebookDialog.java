// Stand-in for the Facebook SDK 3.x share dialog: no Facebook app is reachable here, so no share dialog can be presented.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.FacebookException;

import java.util.Collection;

public class FacebookDialog {

    private FacebookDialog() {
    }

    public enum ShareDialogFeature {
        SHARE_DIALOG, PHOTOS
    }

    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class PendingCall {
    }

    /** No feature can be presented. */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    public PendingCall present() {
        return new PendingCall();
    }

    /** build() fails as it does when the Facebook app cannot present the dialog. */
    public static class ShareDialogBuilder {

        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setName(String name) {
            return this;
        }

        public ShareDialogBuilder setApplicationName(String applicationName) {
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            return this;
        }

        public FacebookDialog build() {
            throw new FacebookException("Facebook share dialog is not available");
        }
    }

    public static class PhotoShareDialogBuilder {

        public PhotoShareDialogBuilder(Activity activity) {
        }

        public PhotoShareDialogBuilder addPhotos(Collection<Bitmap> photos) {
            return this;
        }

        public FacebookDialog build() {
            throw new FacebookException("Facebook photo share dialog is not available");
        }
    }
}
