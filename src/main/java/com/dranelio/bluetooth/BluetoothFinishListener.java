/*
 * Closes the Bluetooth screen when the title back button is clicked, through the activity's
 * animated finish.
 */
package com.dranelio.bluetooth;

import android.view.View;

class BluetoothFinishListener
  implements View.OnClickListener
{
  final BluetoothActivity activity;

  BluetoothFinishListener(BluetoothActivity paramBluetoothActivity)
  {
    this.activity = paramBluetoothActivity;
  }

  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
