package com.dranelio.messenger;

import com.dranelio.R;
import android.widget.Toast;

import com.dranelio.messenger.model.AppPayload;

class ShowToastRunnable implements Runnable {
  final AppFragment fragment;
  final AppPayload item;

  ShowToastRunnable(AppFragment fragment, AppPayload item) {
    this.fragment = fragment;
    this.item = item;
  }

  @Override
  public void run() {
    // The text is the item name, a space, then the disconnect hint.
    Toast.makeText(fragment.context, item.resName + " " + fragment.getString(R.string.disconnect_hint), Toast.LENGTH_SHORT).show();
  }
}
