/*
 * Positive-button callback that opens a second MaterialDialog, which cannot be cancelled. It uses
 * change_sd_card_tip as both title and content, shows layout_hotspot_warning as a custom view, and
 * has an orange Open button handled by OpenDocumentTreeCallback.
 */
package com.dranelio.activity;

import com.dranelio.R;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class ShowSettingsDialog extends MaterialDialog.ButtonCallback {
    final ConnectMainActivity activity;

    ShowSettingsDialog(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        (new MaterialDialog.Builder(activity)).cancelable(false)
                .title(R.string.change_sd_card_tip).content(R.string.change_sd_card_tip).customView(
                R.layout.layout_hotspot_warning, true).positiveText(R.string.open).
                positiveColorRes(R.color.orange).callback(new OpenDocumentTreeCallback(this)).show();
    }
}
