package com.dranelio.activity.weline.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Disables the shared LocalChannel instance when a message with one specific type code arrives.
 */
class LocalChannel$1 extends BroadcastReceiver {
  final LocalChannel channel;

  LocalChannel$1(LocalChannel localChannel) {
    super();
    channel = localChannel;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // There is no action check or catch here, so a non-ChannelMessage extra throws
    // ClassCastException.
    ChannelMessage message = (ChannelMessage) intent.getSerializableExtra("type");
    if (message != null && message.getType() == -1325400056) {
      LocalChannel.instance.setChannelEnabled(false);
    }
  }
}
