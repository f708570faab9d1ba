/*
 * Shows a long toast with the spirit name followed by the find_spirit string, using the owning
 * InformationHandler's context; that handler posts it to its Handler.
 */
package com.dranelio.apnet;

import android.widget.Toast;

import com.dranelio.R;

class SpiritToastRunnable implements Runnable {
    final InformationHandler owner;
    final String spiritName;

    SpiritToastRunnable(InformationHandler owner, String str) {
        this.owner = owner;
        this.spiritName = str;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.context, this.spiritName + " " + this.owner.context.getString(
                R.string.find_spirit), Toast.LENGTH_LONG).show();
    }
}
