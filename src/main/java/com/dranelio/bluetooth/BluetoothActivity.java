package com.dranelio.bluetooth;

import android.os.Bundle;

import com.dranelio.BaseActivity;

public class BluetoothActivity extends BaseActivity
{
  public void finish()
  {
    super.finish();
    overridePendingTransition(2131034143, 2131034148);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130968616);
    findViewById(2131689676).setOnClickListener(new BluetoothFinishListener(this));
    findViewById(2131689680).setOnClickListener(new InviteClickListener(this));
  }
}
