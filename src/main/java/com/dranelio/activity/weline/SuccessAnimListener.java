/*
 * After the reveal view dismisses on a successful connect check, switches the connect fragment to
 * its connected layout. It hides the closed and access point panels and the progress wheel. It
 * shows the Wi-Fi icon and the URL and IP rows, then fills in the SSID and the server URL.
 */
package com.dranelio.activity.weline;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.dranelio.R;
import com.dranelio.activity.weline.network.WifiUtil;
import com.dranelio.activity.weline.service.StoragePaths;
import com.dranelio.activity.weline.views.SimpleAnimationListener;

class SuccessAnimListener extends SimpleAnimationListener {
    final ConnectResultRunnable step;

    SuccessAnimListener(ConnectResultRunnable connectresultrunnable) {
        step = connectresultrunnable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        step.task.fragment.closedLayout.setVisibility(View.GONE);
        step.task.fragment.progressWheel.setVisibility(View.GONE);
        step.task.fragment.apLayout.setVisibility(View.GONE);
        // Stops the loading animation only if it is still running.
        if (step.task.fragment.loadingAnimation.isRunning()) {
            step.task.fragment.loadingAnimation.stop();
        }
        step.task.fragment.statusImage.setImageResource(R.drawable.ic_wifi_blue);
        step.task.fragment.openingLayout.setVisibility(View.VISIBLE);
        step.task.fragment.stateIcon.setVisibility(View.VISIBLE);
        // Adds 10 dp of top padding to the host name, converted to pixels for the screen's
        // density.
        step.task.fragment.hostNameText.setPadding(0, StoragePaths.dpToPx(step.task.fragment.mainActivity, 10F), 0, 0);
        step.task.fragment.urlText.setVisibility(View.VISIBLE);
        step.task.fragment.ipLayout.setVisibility(View.VISIBLE);

        step.task.fragment.statusText.setText(WifiUtil.getSsid(step.task.fragment.wifiManager));
        // Reads the IP again here instead of using pendingText, and appends port 33455 to form the
        // URL.
        String ip = (new StringBuilder()).append("http://").append(WifiUtil.getIpAddress(step.task.fragment.mainActivity)).append(":").append(33455).toString();
        step.task.fragment.urlText.setText(ip);
    }
}
