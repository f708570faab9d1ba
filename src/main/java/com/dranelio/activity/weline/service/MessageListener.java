package com.dranelio.activity.weline.service;

/**
 * Gets the ChannelMessage objects broadcast in the app (see {@link ChannelBroadcastReceiver}).
 */
public interface MessageListener {
	void onMessage(ChannelMessage message);
}
