package com.dranelio.activity.weline.service;

import android.os.Binder;

import java.util.HashMap;
import java.util.Map;

/**
 * What binding {@link NetworkService} gives: the service, and what the connect screens set on it.
 */
public class NetworkBinder extends Binder {
	final NetworkService service;
	/** Whether the phone's user let the browser in. */
	public boolean shareEnabled;
	private final Map<MessageListener, ChannelBroadcastReceiver> receivers = new HashMap<MessageListener, ChannelBroadcastReceiver>();

	public NetworkBinder(NetworkService service) {
		this.service = service;
	}

	public NetworkService getService() {
		return service;
	}

	/** The address the browser is given: the hotspot's once it is open. */
	public void setIpAddress(String ip) {
		service.eventHub.connect(ip);
	}

	/** The listener gets every ChannelMessage broadcast from now on, once however often it registers. */
	public ChannelBroadcastReceiver register(MessageListener listener) {
		ChannelBroadcastReceiver receiver = receivers.get(listener);
		if (receiver == null) {
			receiver = new ChannelBroadcastReceiver(service, listener);
			receivers.put(listener, receiver);
		}
		return receiver;
	}
}
