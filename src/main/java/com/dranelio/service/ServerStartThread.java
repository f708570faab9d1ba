/*
 * Background thread that starts the service's web server and reports progress as status codes
 * through the given Handler: 4 before starting, 0 on success and 1 on any exception, matching the
 * start cases in ServiceMessageHandler.
 */
package com.dranelio.service;

import android.os.Handler;

import com.dranelio.util2.Logger;

public class ServerStartThread extends Thread{

	final ShanchuanService service;
	Handler handler;
	public ServerStartThread(ShanchuanService service,Handler handler){
		this.service = service;
		this.handler = handler;
	}
	public void sendStatus(int status){
		handler.sendEmptyMessage(status);
	}
	@Override
	public void run() {
		try{
			Logger.debug("Shanchuan_server","@@@---Andou-web-server is starting...");
			// wait until a handler has been attached to the service
			while(service.mainHandler==null){
				try {
					sleep(10);
				} catch (InterruptedException e) {
					break;
				}
			}
			sendStatus(4);
			service.startWebServer();
			sendStatus(0);
			Logger.debug("Shanchuan_server","@@@---Andou-web-server started");
		}catch (Exception e) {
			sendStatus(1);
			Logger.error("Shanchuan_server","Error starting jetty" + e);
		}
	}
}
