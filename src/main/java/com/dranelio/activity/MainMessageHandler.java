/*
 * Runs on the activity's message queue and turns numeric codes from services and worker threads
 * into main-screen work. That work covers connection dialog states, hotspot shutdown, an image
 * viewer for receivers, step texts for export and import, transfer dispatch and error toasts.
 * Every branch reads or changes fields of the one activity given to the constructor. Codes 600 to
 * 608 only change the progress text. Codes 611 and 621 end the export flow by unbinding the
 * service and dismissing that dialog. Codes not listed reach the empty default and are dropped.
 */
package com.dranelio.activity;

import com.dranelio.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dranelio.activity.weline.network.WifiUtil;
import com.dranelio.connectphone.DialogState;
import com.dranelio.messenger.HistoryManager;
import com.dranelio.messenger.TransferType;
import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.messenger.slide.ImageShow;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Iterator;

class MainMessageHandler extends Handler {
    final ConnectMainActivity activity;

    MainMessageHandler(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base Handler implementation does nothing, so this call adds no behaviour before the
        // switch.
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: {
                Logger.info("connect_friend", "change state to normal 1");
                activity.connectionDialog.setState(DialogState.STATE_NORMAL);
                break;
            }
            case 2: {
                // The hotspot task runs on a fresh thread, off the thread this handler runs on.
                new Thread(new CloseHotspotRunnable(activity)).start();
                // The add button only starts rotating when the friend page is the current fragment
                // and the connection dialog reports itself busy.
                if (activity.currentFragment == activity.dranelioFragment && activity.connectionDialog.isBusy()) {
                    activity.connectionDialog.setShown(true);
                    activity.connectionDialog.addButton.startrebelRotate();
                }
                // the group is closed: its friends leave the bar
                activity.onFriendsChanged(null, null);
                break;
            }
            case 3: {
                activity.dismissDialog();
                String imagePath = msg.getData().getString("image_path");
                ArrayList receivers;
                // A payload of any other type, or none, counts as no receivers, so no viewer
                // opens; the progress dialog is still dismissed above.
                if (msg.obj instanceof ArrayList) {
                    receivers = (ArrayList) msg.obj;
                } else {
                    receivers = null;
                }
                if (receivers != null && receivers.size() > 0) {
                    Iterator iterator = receivers.iterator();
                    // comma-separated list of the receivers' addresses
                    String ips = "";
                    while (iterator.hasNext()) {
                        // Each id is followed by a comma, so receivers with ids a and b give
                        // "a,b," with a trailing comma.
                        ips = ips + ((TransferInfo) iterator.next()).getId() + ",";
                    }
                    Intent intent = new Intent(activity, ImageShow.class);
                    intent.putExtra("image_path", imagePath);
                    intent.putExtra("ip", ips);
                    activity.startActivity(intent);
                }
                break;
            }
            case 5: {
                // Falls back to the empty string when the payload is not a String.
                String lastInfo = "";
                if (msg.obj instanceof String) {
                    lastInfo = (String) msg.obj;
                }
                // The pending-send task runs only while a messenger manager exists, but the
                // connection dialog is reset either way.
                if (activity.messengerManager != null) {
                    HistoryManager.getInstance().runTask(activity, TransferType.TYPE_TOBE_SEND, lastInfo);
                }
                activity.connectionDialog.reset();
                break;
            }
            case 105: {
                activity.stopApMonitor();
                break;
            }
            case 208: {
                activity.connectionDialog.setState(DialogState.STATE_CREATED);
                // The hotspot name is shown only when connectIphoneFragment exists and is the
                // current fragment.
                if (activity.connectIphoneFragment != null && activity.currentFragment == activity.connectIphoneFragment) {
                    activity.connectIphoneFragment.showSsid(activity.apHelper.getApName());
                }
                // The pending dialog appears only when isNeedNet is false and WifiUtil reports
                // Wi-Fi as connected.
                if (!AppPrefs.isNeedNet(activity) && WifiUtil.isWifiConnected(activity)) {
                    // The dialog is built once and reused, so later 208 messages only show it
                    // again with the listeners attached here.
                    if (activity.pendingDialog == null) {
                        activity.pendingDialog = new MaterialDialog.Builder(activity)
                                .customView(R.layout.pending_dialog, true).cancelable(false)
                                .build();
                        activity.pendingDialog.findViewById(R.id.dismiss).setOnClickListener(new DismissClickListener(this));
                        activity.pendingDialog.findViewById(R.id.accept).setOnClickListener(new AcceptClickListener(this));
                    }
                    activity.pendingDialog.show();
                }
                break;
            }
            case 600: {
                // Codes 600 to 608 each call showDialog with a different step string and do
                // nothing else.
                activity.showDialog(activity, activity.getString(R.string.exporting));
                break;
            }
            case 601: {
                activity.showDialog(activity, activity.getString(R.string.query_apps_from_database));
                break;
            }
            case 602: {
                activity.showDialog(activity, activity.getString(R.string.insert_datas));
                break;
            }
            case 603: {
                activity.showDialog(activity, activity.getString(R.string.open_zip_wppshare000));
                break;
            }
            case 604: {
                activity.showDialog(activity, activity.getString(R.string.install_app));
                break;
            }
            case 605: {
                activity.showDialog(activity, activity.getString(R.string.export_data_successed));
                break;
            }
            case 606: {
                activity.showDialog(activity, activity.getString(R.string.restore_backup));
                break;
            }
            case 607: {
                activity.showDialog(activity, activity.getString(R.string.import_contacts));
                break;
            }
            case 608: {
                activity.showDialog(activity, activity.getString(R.string.export_sms));
                break;
            }
            case 611: {
                // The text payload goes to the export service only while that service is still
                // set; unbinding and dismissing happen regardless.
                if (msg.obj instanceof String) {
                    String oo = (String) msg.obj;
                    if (activity.exportService != null) {
                        activity.exportService.setSendInfo(oo);
                    }
                }
                activity.unbindApService();
                activity.dismissDialog();
                break;
            }
            case 620: {
                if (activity.messengerManager != null) {
                    Bundle data = msg.getData();
                    String sendInfo = data.getString("send_information");
                    String sendTo = data.getString("send_to");
                    // Passes the sender text, the receiver and the main handler to the export
                    // task.
                    HistoryManager.getInstance().dispatchTask(activity, TransferType.TYPE_EXPORT, sendInfo, sendTo,
                            activity.mainHandler);
                }
                break;
            }
            case 621: {
                // The failure is reported only while a progress dialog is up; otherwise this
                // message does nothing.
                if (activity.isDialogShowing()) {
                    activity.unbindApService();
                    activity.dismissDialog();
                    Toast.makeText(activity, R.string.connect_failed_retry, Toast.LENGTH_LONG).show();
                }
                break;
            }
            // A friend's offer of items ("information"); 8248 is the same for a phone exchange.
            case 8241:
            case 8248: {
                activity.handleSendMessage(msg.getData());
                break;
            }
            case 8242: {
                activity.handleVerificationCode(msg.getData());
                break;
            }
            case 11: {
                // Codes 11 and 12 both close the progress dialog and show a long toast; they
                // differ only in the text shown.
                activity.dismissDialog();
                Toast.makeText(activity, R.string.contact_send_name_card_please_wait,
                        Toast.LENGTH_LONG).show();
                break;
            }
            case 12: {
                activity.dismissDialog();
                Toast.makeText(activity, R.string.no_family_doctor_please_wait, Toast.LENGTH_LONG)
                        .show();
                break;
            }
            case 1001:
                // Skipped while the activity is finishing, since a new dialog would have no live
                // window to attach to.
                if (!activity.isFinishing()) {
                    activity.showErrorDialog(5);
                }
                break;
            default: {
                break;
            }
        }
    }
}
