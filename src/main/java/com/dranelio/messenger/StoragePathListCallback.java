/*
 * List callback for the storage-location dialog. Tapping an unselected, enabled row on Lollipop or
 * later opens a dialog whose confirm goes to OpenDocumentCallback, and nothing else changes.
 * Otherwise the tapped row becomes the one checked radio button. Its index is stored in
 * activity.selectedIndex and in the shared selection array that StoragePathCallback reads on
 * confirm.
 */
package com.dranelio.messenger;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dranelio.DranelioApplication;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.FileUtils2;
import com.dranelio.R;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class StoragePathListCallback implements MaterialDialog.ListCallback {

    final SettingsActivity activity;
    final int[] selection;

    StoragePathListCallback(SettingsActivity activity,
            int[] selection) {
        super();
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int index,
            CharSequence charSequence) {
        ListView listView = dialog.getListView();
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio);
        // A disabled row that is not already selected is ignored entirely.
        if (!radioButton.isSelected()) {
            if (!radioButton.isEnabled()) {
                return;
            }
            if (FileUtils2.isLollipopOrLater()) {
                new MaterialDialog.Builder(this.activity)
                        .title(R.string.storage_dialog_title)
                        .content(R.string.storage_dialog_title)
                        .customView(R.layout.dialog_alert_lollipop, true)
                        .positiveText(R.string.storage_dialog_open)
                        .positiveColorRes(R.color.dialog_action_color)
                        .negativeText(R.string.cancel)
                        .negativeColorRes(R.color.dialog_negative_action_color)
                        .callback(new OpenDocumentCallback(this)).show();
                return;
            }
        }
        // A path inside this app's own Android/data folder shows a warning dialog. The selection
        // below is made at once, without waiting for that dialog to be answered.
        if (this.activity.paths[index].contains("/Android/data/"
                + DranelioApplication.getInstance().getPackageName())){
            new MaterialDialog.Builder(this.activity)
                    .title(R.string.uninstall_dialog_title)
                    .content(R.string.uninstall_confrim)
                    .positiveText(R.string.ok)
                    .positiveColorRes(R.color.dialog_action_color)
                    .negativeText(R.string.cancel)
                    .negativeColorRes(R.color.dialog_negative_action_color)
                    .callback(new DismissCallback(this)).show();
        }

        
        // Checks only the tapped row's radio button and unchecks the rest.
        for (int i = 0; i < this.activity.pathAdapter.getCount(); i++) {
            ((RadioButton) listView.getChildAt(i)
                    .findViewById(R.id.radio)).setChecked(!(i != index));
        }

        // Clearing pathsChanged and the storage flag makes StoragePathCallback take its plain path
        // branch instead of the tree URI branch.
        activity.pathsChanged = false;
        AppPrefs.setStorageFlag(activity, false);
        activity.selectedIndex = index;
        selection[0] = index;
    }
}
