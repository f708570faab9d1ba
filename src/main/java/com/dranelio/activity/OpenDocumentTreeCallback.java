/*
 * Positive-button callback of the SD card dialog. It marks the hotspot warning as shown and
 * launches a system document picker with request code 42. It tries ACTION_OPEN_DOCUMENT_TREE
 * first; if starting that throws, it tries an openable ACTION_OPEN_DOCUMENT instead, and if that
 * also throws, no picker is launched.
 */
package com.dranelio.activity;

import android.content.Intent;

import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class OpenDocumentTreeCallback extends MaterialDialog.ButtonCallback {
    final ShowSettingsDialog settings;

    OpenDocumentTreeCallback(final ShowSettingsDialog settings) {
        this.settings = settings;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        // The flag is set before any launch, so it stays true even when neither picker starts.
        settings.activity.hotspotWarningShown = true;
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_OPEN_DOCUMENT_TREE);
            settings.activity.startActivityForResult(i, 42);
        } catch (Exception e) {

            // fall back to the single document picker
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                settings.activity.startActivityForResult(i, 42);
            } catch (Exception e2) {
                // neither document picker is available
            }

            e.printStackTrace();
        }
    }
}
