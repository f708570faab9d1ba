/*
 * Answers a two-button dialog about exporting data to a peer. The negative button sends a pairing
 * request to the peer address instead. The positive button packs the address, the receiver and
 * seven sync flags into an intent for the export service. It then shows an exporting progress
 * dialog and binds that service through the activity. The bound service is given the activity's
 * main handler, as shown in ExportServiceConnection.
 */
package com.dranelio.activity;

import android.content.Intent;

import com.dranelio.R;
import com.dranelio.service.ExportMyInfoService;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;
import com.dranelio.views.materialdesign.dialog.MaterialDialog.ButtonCallback;

class ExportDialogCallback extends MaterialDialog.ButtonCallback {
    final ConnectMainActivity activity;
    final String ip;
    final String sendTo;
    final boolean syncContact;
    final boolean syncSms;
    final boolean syncApp;
    final boolean syncPhotos;
    final boolean syncAudios;
    final boolean syncVideos;
    final boolean syncPhoneCall;

    ExportDialogCallback(ConnectMainActivity activity, String ip, String sendTo, boolean syncContact,
                         boolean syncSms,
                         boolean syncApp, boolean syncPhotos, boolean syncAudios, boolean syncVideos, boolean syncPhoneCall) {
        super();
        this.activity = activity;
        this.ip = ip;
        this.sendTo = sendTo;
        this.syncContact = syncContact;
        this.syncSms = syncSms;
        this.syncApp = syncApp;
        this.syncPhotos = syncPhotos;
        this.syncAudios = syncAudios;
        this.syncVideos = syncVideos;
        this.syncPhoneCall = syncPhoneCall;
    }

    /**
     * Runs the parent hook first, then sends a pairing request to the same address.
     */
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        activity.sendPairingRequest(ip);
    }

    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // Each flag goes in under its own key, so the service can read all seven independently of
        // one another.
        Intent intent = new Intent(activity, ExportMyInfoService.class);
        intent.putExtra("ip", ip);
        intent.putExtra("send_to", sendTo);
        intent.putExtra("sync_contact", syncContact);
        intent.putExtra("sync_sms", syncSms);
        intent.putExtra("sync_app", syncApp);
        intent.putExtra("sync_photos", syncPhotos);
        intent.putExtra("sync_audios", syncAudios);
        intent.putExtra("sync_videos", syncVideos);
        intent.putExtra("sync_phonecall", syncPhoneCall);
        // The dialog is shown before binding; the main handler's cases 611 and 621 later unbind
        // the service and dismiss it.
        activity.showDialog(activity, activity.getString(R.string.exporting));
        activity.bindApService(intent);
    }
}
