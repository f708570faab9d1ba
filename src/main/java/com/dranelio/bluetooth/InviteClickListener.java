/*
 * Starts the Bluetooth send from the invite button. When no Bluetooth handler exists,
 * sendByBluetooth throws ActivityNotFoundException, and this listener logs it and shows a short
 * toast.
 */
package com.dranelio.bluetooth;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

import com.dranelio.R;
import com.dranelio.util2.Logger;

class InviteClickListener
  implements View.OnClickListener
{
  final BluetoothActivity activity;

  InviteClickListener(BluetoothActivity paramBluetoothActivity)
  {
    this.activity = paramBluetoothActivity;
  }

  public void onClick(View paramView)
  {
    try
    {
      BluetoothSender.sendByBluetooth(this.activity);
      return;
    }
    catch (ActivityNotFoundException localActivityNotFoundException)
    {
      Logger.error("invite", "ActivityNotFoundException " + localActivityNotFoundException);
      Toast.makeText(this.activity, R.string.bluetooth_share_unavailable, Toast.LENGTH_SHORT).show();
    }
  }
}
