package com.dranelio.activity.weline.service;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The browser's channel on the phone's own web server (/channel): messages for the browser wait
 * here until its long poll takes one; messages from the browser are parsed and broadcast as the
 * cloud poll's are. One instance.
 */
public class LocalChannel {
	static LocalChannel instance = new LocalChannel();
	/** A browser session is open. */
	public boolean ready;
	private volatile boolean channelEnabled;
	private final LinkedBlockingQueue<String> outMessages = new LinkedBlockingQueue<String>();
	private LocalBroadcastManager broadcastManager;

	public static LocalChannel getInstance() {
		return instance;
	}

	public synchronized void init(Application application) {
		if (broadcastManager == null) {
			broadcastManager = LocalBroadcastManager.getInstance(application);
			broadcastManager.registerReceiver(new DisableReceiver(this),
					new IntentFilter("cn.beancloud.channel.services"));
		}
	}

	public boolean isChannelEnabled() {
		return channelEnabled;
	}

	public void setChannelEnabled(boolean enabled) {
		channelEnabled = enabled;
	}

	/** A new browser session starts with no messages left from an earlier one. */
	public void setConnected(boolean connected) {
		if (connected) {
			outMessages.clear();
		}
		ready = connected;
	}

	public void postOutMessage(String json) {
		if (json != null) {
			outMessages.offer(json);
		}
	}

	/**
	 * The next message for the browser; after 20 s without one, a heartbeat {"type":"h"}, so that
	 * the long poll is answered before the browser gives it up.
	 */
	public String takeOutMessage() throws InterruptedException {
		String message = outMessages.poll(20, TimeUnit.SECONDS);
		return message == null ? "{\"type\":\"h\"}" : message;
	}

	public void postInMessage(String json) {
		Object message = JSON.parse(json);
		if (message instanceof JSONObject) {
			ChannelMessage channelMessage = ServiceMessages.parseRequest((JSONObject) message);
			if (channelMessage != null) {
				Intent intent = new Intent("cn.beancloud.channel.services");
				intent.putExtra("type", channelMessage);
				broadcastManager.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Disables the shared LocalChannel instance when a message with one specific type code arrives.
	 */
	static class DisableReceiver extends BroadcastReceiver {
	  final LocalChannel channel;

	  DisableReceiver(LocalChannel localChannel) {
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
}
