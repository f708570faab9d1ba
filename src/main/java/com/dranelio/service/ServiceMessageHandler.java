/*
 * Turns the status codes posted by the start and stop threads into user feedback on the handler's
 * thread: a notification, an error toast or leaving the foreground; codes 3, 4 and 5 fall to the
 * default and are ignored.
 */
package com.dranelio.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dranelio.R;

class ServiceMessageHandler extends Handler{
	
	final ShanchuanService service;
	ServiceMessageHandler(ShanchuanService service){
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // server started
			service.showNotification(null, service.getString(R.string.start_manage));
			break;
		case 1: // server start error
			Toast.makeText(service,
					R.string.WebServerStartError, Toast.LENGTH_LONG).show();
			break;
		case 2: // server stopped
            // Passing true also removes the notification shown for case 0.
            service.stopForeground(true);
            Log.d("Shanchuan_server", "stopForeground notification "+R.string.me);
			break;
		default:
			break;
		}
	}
}
