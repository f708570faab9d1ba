package com.dranelio.activity.weline.web.server;

import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;

import java.util.Observable;
import java.util.Observer;

/**
 * Logs each request the server is about to serve, with the client and the server's state.
 */
class SessionObserver implements Observer {
	private final WebServer server;

	SessionObserver(WebServer server) {
		this.server = server;
	}

	@Override
	public void update(Observable observable, Object data) {
		HttpRequest request = (HttpRequest) data;
		Logger.info(WebServer.TAG, request.getHeaders().get("http-client-ip") + " " + request.getMethod() + " "
				+ request.getUri() + ", " + server.describeState());
	}
}
