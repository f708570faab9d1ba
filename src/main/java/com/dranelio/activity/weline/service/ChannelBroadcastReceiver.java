/*
 * Passes ChannelMessage objects around one app process through LocalBroadcastManager, using one
 * action string for both sending and receiving. The constructor registers the instance at once, so
 * an instance that calls send also receives its own broadcast and hands it to its listener.
 * Delivery continues until unregister is called.
 */
package com.dranelio.activity.weline.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class ChannelBroadcastReceiver extends BroadcastReceiver {
  LocalBroadcastManager localBroadcastManager;
  MessageListener listener;

  public ChannelBroadcastReceiver(Context context, MessageListener listener) {
    this.listener = listener;
    localBroadcastManager = LocalBroadcastManager.getInstance(context);
    IntentFilter filter = new IntentFilter();
    filter.addAction("cn.beancloud.channel.services");
    localBroadcastManager.registerReceiver(this, filter);
  }

  public void unregister() {
    localBroadcastManager.unregisterReceiver(this);
  }

  public void send(ChannelMessage message) {
    Intent intent = new Intent("cn.beancloud.channel.services");
    intent.putExtra("type", message);
    localBroadcastManager.sendBroadcast(intent);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("cn.beancloud.channel.services".equals(intent.getAction())) {
      try {
        // A missing extra is skipped by the null check, and an extra of another type throws
        // ClassCastException, which is printed and dropped, so the listener only ever sees a
        // ChannelMessage.
        ChannelMessage channelMessage = (ChannelMessage) intent.getSerializableExtra("type");
        if (channelMessage != null) {
          listener.onMessage(channelMessage);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
