package com.dranelio.activity.weline.service;

import android.os.Binder;

/**
 * What binding {@link NetworkService} gives: the service, and what the connect screens set on it.
 */
public class NetworkBinder extends Binder {
	final NetworkService service;
	/** Whether the phone's user let the browser in. */
	public boolean shareEnabled;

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

	/** The listener gets every ChannelMessage broadcast from now on. */
	public ChannelBroadcastReceiver register(MessageListener listener) {
		return new ChannelBroadcastReceiver(service, listener);
	}
}
