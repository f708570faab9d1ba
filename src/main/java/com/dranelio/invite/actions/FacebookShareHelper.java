/*
 * Drives a Facebook status or photo share for one activity through the Facebook SDK's session and
 * dialog APIs. A share request is stored as a pending action. It runs at once when the active
 * session already holds publish_actions. Otherwise the open session is asked for that permission,
 * and the action runs when the session callback reports OPENED_TOKEN_UPDATED. Running an action
 * presents a native share dialog when the installed app supports it, falls back to a Graph photo
 * upload for photos, or queues itself again. Every session change is also reported to the caller's
 * handler.
 */
package com.dranelio.invite.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.FacebookDialog.Callback;
import com.facebook.widget.FacebookDialog.PhotoShareDialogBuilder;
import com.facebook.widget.FacebookDialog.ShareDialogFeature;
import com.dranelio.R;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

import java.util.Arrays;

public class FacebookShareHelper {

    /**
     * Both flags are computed once in the constructor from what the installed Facebook app
     * supports, and they pick the dialog path in postStatusUpdate and postPhoto.
     */
    public boolean canPresentShareDialog;
    public boolean canPresentPhotoDialog;

    Activity activity;
    private UiLifecycleHelper lifecycleHelper;

    private final String pendingActionKey = "com.facebook.samples.hellofacebook:PendingAction";
    /**
     * Holds at most one queued action; executePendingAction clears it before running, so an action
     * can queue itself again.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    private StatusCallback sessionCallback = new SessionStatusCallback(this);
    public GraphUser user;
    private Callback dialogCallback = new DialogCallback(this);
    private String message = "";
    private Handler handler;

    public FacebookShareHelper(Activity activity, Handler handler, String message) {
        this.activity = activity;
        this.handler = handler;
        this.message = message;
        // Built with the session callback so that SDK session changes reach onSessionStateChanged
        // through SessionStatusCallback.
        lifecycleHelper = new UiLifecycleHelper(activity, sessionCallback);

        canPresentShareDialog = FacebookDialog.canPresentShareDialog(activity, ShareDialogFeature.SHARE_DIALOG);
        canPresentPhotoDialog = FacebookDialog.canPresentShareDialog(activity, ShareDialogFeature.PHOTOS);
    }

    private PhotoShareDialogBuilder createPhotoShareBuilder(Bitmap... images) {
        PhotoShareDialogBuilder builder = new PhotoShareDialogBuilder(activity).addPhotos(Arrays.asList(images));
        return builder;
    }

    void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        // A cancelled login or a refused permission matters only while an action waits: the user
        // is told, and the action is dropped so that a later token update does not run it.
        if (pendingAction != PendingAction.NONE && (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)) {
            new AlertDialog.Builder(activity).setTitle(R.string.cancelled).setMessage(R.string.permission_not_granted).setPositiveButton(R.string.ok, null).show();
            pendingAction = PendingAction.NONE;
        } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
            executePendingAction();
        }
        // let the caller know the session state changed
        handler.sendEmptyMessage(1310752);
    }

    /**
     * Queues the action and decides when it runs. With an active session that already has
     * publish_actions, it runs now. With an open session that lacks the permission, the permission
     * is requested and the run waits for the callback. With a session that is not open, the action
     * stays queued and also runs now if executeNow is true. With no session at all, it is queued
     * and run only when executeNow is true.
     */
    private void performPendingAction(PendingAction action, boolean executeNow) {
        Session activeSession = Session.getActiveSession();
        if (activeSession != null) {
            pendingAction = action;
            if (hasPublishPermission()) {
                // We can do the action right away.
                executePendingAction();
                return;
            } else if (activeSession.isOpened()) {
                // We need to get new permissions, then complete the action when we get called back.
                activeSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, "publish_actions"));
                return;
            }
        }

        if (executeNow) {
            pendingAction = action;
            executePendingAction();
        }
    }

    void showPostResult(String message, GraphObject result, FacebookRequestError error) {
        String title = null;
        String alertMessage = null;
        if (error == null) {
            title = activity.getString(R.string.success);
            // On success the result is read as a UserNameObject and its name goes into the
            // message, so a null result with a null error would fail here.
            String id = result.cast(UserNameObject.class).getName();
            alertMessage = activity.getString(R.string.successfully_posted_post, message, id);
        } else {
            title = activity.getString(R.string.error);
            alertMessage = error.getErrorMessage();
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(alertMessage).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Reads and clears pendingAction before dispatch so that postStatusUpdate or postPhoto can set
     * it again when they cannot finish. For example, POST_PHOTO with no photo dialog and no
     * permission ends up queued as POST_PHOTO again.
     */
    private void executePendingAction() {
        PendingAction action = pendingAction;
        pendingAction = PendingAction.NONE;
        switch (action) {
        case NONE:
            break;
        case POST_PHOTO:
            postPhoto();
            break;
        case POST_STATUS_UPDATE:
            postStatusUpdate();
            break;
        }
    }

    private FacebookDialog.ShareDialogBuilder createShareDialogBuilder() {
        // Link-share dialog whose name, application name, description and link all come from
        // string resources.
        return new FacebookDialog.ShareDialogBuilder(activity).setName(activity.getString(R.string.app_name)).setApplicationName(activity.getString(R.string.share_subject)).setDescription(activity.getString(R.string.facebook_description)).setLink(activity.getString(R.string.facebook_link));
    }

    private void postStatusUpdate() {
        Logger.info("test", "-----canPresentShareDialog is------------" + canPresentShareDialog);
        Logger.info("test", "-----hasPublishPermission is------------" + hasPublishPermission());
        Logger.info("test", "-----user is------------" + user);
        // Without dialog support the action is queued again, to run on the next token update.
        if (canPresentShareDialog) {
            FacebookDialog shareDialog = createShareDialogBuilder().build();
            // Registers the presented call with the lifecycle helper so that the dialog's result
            // can be routed back through it.
            lifecycleHelper.trackPendingDialogCall(shareDialog.present());
        } else {
            pendingAction = PendingAction.POST_STATUS_UPDATE;
        }
    }

    private void postPhoto() {
        // The launcher icon is the photo that gets shared.
        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        if (canPresentPhotoDialog) {
            PhotoShareDialogBuilder photoBuilder = createPhotoShareBuilder(image);
            FacebookDialog shareDialog = photoBuilder.build();
            lifecycleHelper.trackPendingDialogCall(shareDialog.present());
        } else if (hasPublishPermission()) {
            Request.newUploadPhotoRequest(Session.getActiveSession(), image, new PhotoUploadCallback(this)).executeAsync();
        } else {
            pendingAction = PendingAction.POST_PHOTO;
        }
    }

    private boolean hasPublishPermission() {
        Session session = Session.getActiveSession();
        // False when there is no active session; otherwise it checks the session's granted
        // permission list.
        return session != null && session.getPermissions().contains("publish_actions");
    }

    public void shareStatus() {
        // Needs the package com.facebook.katana installed. canPresentShareDialog is passed as
        // executeNow so that the dialog path can still run without a session.
        if (!AppUtils.isPackageInstalled(activity, "com.facebook.katana")) {
            Toast.makeText(activity, "You have no Facebook", Toast.LENGTH_LONG).show();
        } else {
            performPendingAction(PendingAction.POST_STATUS_UPDATE, canPresentShareDialog);
        }
    }
}
