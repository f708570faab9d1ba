/*
 * On the UI thread, finishes the hotspot start begun by ConnectIpRunnable. With a usable address
 * it shows the server URL, the SSID and the connect instructions; otherwise it shows an error
 * toast and toggles the access point again.
 */
package com.dranelio.activity.weline;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dranelio.R;

class ConnectIpUiRunnable implements Runnable {
    final ConnectIpRunnable task;

    ConnectIpUiRunnable(ConnectIpRunnable connectiprunnable) {
        task = connectiprunnable;
    }

    @Override
    public void run() {
        task.fragment.progressWheel.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(task.fragment.pendingText) && !task.fragment.pendingText.equalsIgnoreCase("xxx")) {
            task.fragment.hintText.setText((new StringBuilder()).append("http://").append(task.fragment.pendingText).append(":").append(33455).toString());
            task.fragment.closingLayout.setVisibility(View.VISIBLE);
            String ssid = task.fragment.wifiApHelper.getSsid();
            // The SSID fills the format placeholder in the instruction string and is also shown as
            // the status text.
            task.fragment.subHintText.setText(String.format(task.fragment.mainActivity.getResources().getString(R.string.mediafire_connected_instruction_3), ssid));
            task.fragment.statusText.setText(ssid);
        } else {
            Toast.makeText(task.fragment.mainActivity, R.string.something_went_wrong_please_restart_field, Toast.LENGTH_LONG).show();
            task.fragment.toggleAp();
        }
    }
}
