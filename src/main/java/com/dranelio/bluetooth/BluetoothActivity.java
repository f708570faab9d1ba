/*
 * Screen offering to share this app over Bluetooth. The back button finishes it, and the send
 * button calls BluetoothSender through InviteClickListener.
 */
package com.dranelio.bluetooth;

import android.os.Bundle;

import com.dranelio.BaseActivity;
import com.dranelio.R;

public class BluetoothActivity extends BaseActivity
{
  public void finish()
  {
    super.finish();
    // Plays the left-right slide animation on every finish, including from the back button.
    overridePendingTransition(R.anim.in_left_right, R.anim.out_left_right);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_bluetooth);
    findViewById(R.id.btn_title_back).setOnClickListener(new BluetoothFinishListener(this));
    findViewById(R.id.bluetooth_send).setOnClickListener(new InviteClickListener(this));
  }
}
