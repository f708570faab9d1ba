/*
 * Binder through which a client hands its Handler to ShanchuanService and gets the service back.
 */
package com.dranelio.service;

import android.os.Binder;
import android.os.Handler;

public class ShanchuanBinder  extends Binder {
	
	final ShanchuanService service;
	public ShanchuanBinder(ShanchuanService service){
		this.service = service;
	}
	
	/**
	 * ServerStartThread waits for this assignment before it starts the server.
	 */
	public ShanchuanService attachHandler(Handler handler){
		service.mainHandler = handler;
		return service;
	}
	
}
