package com.dranelio.service;

import android.os.Binder;
import android.os.Handler;

public class LocalBinder extends Binder {

	final ExportMyInfoService service;
	public LocalBinder(ExportMyInfoService service){
		this.service = service;
	}

	/**
	 * The export starts once the handler that receives its progress is attached.
	 */
	public ExportMyInfoService attachHandler(Handler handler){
		service.startExport(handler);
		return service;
	}

}
