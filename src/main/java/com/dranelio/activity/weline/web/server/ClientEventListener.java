package com.dranelio.activity.weline.web.server;

import java.util.Map;

/**
 * Told by the {@link WebServer} when the browser has opened the one-time direct-connect address.
 */
public interface ClientEventListener {
	void onDirectConnected(Map map);
}
