/*
 * Background thread that stops the service's web server, sending status 5 before stopping, 2 after
 * success and 3 if an exception is thrown; ServiceMessageHandler handles 2 by leaving the
 * foreground.
 */
package com.dranelio.service;

import android.os.Handler;

import com.dranelio.util2.Logger;

public class ServerStopThread extends Thread {

	final ShanchuanService service;
	Handler handler;
	public ServerStopThread(ShanchuanService service,Handler handler){
		this.service = service;
		this.handler = handler;
	}
	public void sendStatus(int status){
		handler.sendEmptyMessage(status);
	}
	@Override
	public void run() {
		try{
			sendStatus(5);
			service.stopWebServer();
			Logger.debug("Shanchuan_server","@@@---Andou-web-server stoped");
			sendStatus(2);
		}
			catch (Exception e) {
			sendStatus(3);
			Logger.error("Shanchuan_server","Error stopping jetty" + e);
		}
	}
}
