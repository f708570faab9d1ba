/*
 * Reads the share picker's seven option boxes and passes them, in box order, with the target's id
 * and an empty second argument, to the activity's request sender. It then hides the picker's
 * content and closes it.
 */
package com.dranelio.activity;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ShareSelectDialog dialog;

    ConfirmClickListener(ShareSelectDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public void onClick(View view) {
        boolean checked0 = dialog.checkBox0.isChecked();
        boolean checked1 = dialog.checkBox1.isChecked();
        boolean checked2 = dialog.checkBox2.isChecked();
        boolean checked3 = dialog.checkBox3.isChecked();
        boolean checked4 = dialog.checkBox4.isChecked();
        boolean checked5 = dialog.checkBox5.isChecked();
        boolean checked6 = dialog.checkBox6.isChecked();
        dialog.activity.sendMagicRequest(dialog.targetName, "", checked0,
                checked1,
                checked2, checked3, checked4, checked5,
                checked6);
        // The container is hidden here and made visible again by the picker's show on its next
        // opening.
        dialog.container.setVisibility(View.GONE);
        dialog.dismiss();
    }
}
