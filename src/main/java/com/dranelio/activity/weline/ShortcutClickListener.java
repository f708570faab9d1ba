/*
 * Click listener that opens ConnectMainActivity with the capture mode given at construction in a
 * "capture" extra, then finishes the shortcut activity so it leaves the back stack.
 */
package com.dranelio.activity.weline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranelio.activity.ConnectMainActivity;

class ShortcutClickListener implements View.OnClickListener {
    final ShortcutActivity activity;
    final int captureMode;

    ShortcutClickListener(ShortcutActivity shortcutActivity, int i) {
        activity = shortcutActivity;
        captureMode = i;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("capture", captureMode);
        intent.setClass(activity, ConnectMainActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }

}
