package com.dranelio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.dranelio.R;
import com.dranelio.httpserver.LocalHttpServer;
import com.dranelio.util2.NetworkUtil;

import java.io.IOException;

/**
 * Runs the phone-to-phone server (LocalHttpServer, port 6789) while the main screen is bound to it. The server
 * starts once a handler is attached through ShanchuanBinder; its handlers post their messages to that handler.
 */
public class ShanchuanService extends Service {

	private static final String TAG = "Shanchuan_server";
	private static final int NOTIFICATION_ID = 6789;

	public Handler mainHandler;
	private Handler statusHandler;
	private LocalHttpServer server;

	@Override
	public void onCreate() {
		super.onCreate();
		statusHandler = new ServiceMessageHandler(this);
		new ServerStartThread(this, statusHandler).start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ShanchuanBinder(this);
	}

	@Override
	public void onDestroy() {
		new ServerStopThread(this, statusHandler).start();
		super.onDestroy();
	}

	/**
	 * Listens on this device's address when one is set (NetworkUtil.IP_PROPERTY), else on every interface, so the
	 * hotspot and Wi-Fi addresses that come later are served too.
	 */
	void startWebServer() throws IOException {
		server = new LocalHttpServer(this, NetworkUtil.getIpOverride(), 6789, new LinkSuccessListener(this), mainHandler);
		server.start();
		server.createNewDirectUrl();
	}

	void stopWebServer() {
		if (server != null) {
			server.stop();
		}
	}

	void showNotification(Object title, String text) {
		Notification.Builder builder = new Notification.Builder(this);
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(TAG, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			builder.setChannelId(TAG);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title == null ? getString(R.string.app_name) : title.toString())
				.setContentText(text);
		startForeground(NOTIFICATION_ID, builder.build());
	}
}
