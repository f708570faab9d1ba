package com.dranelio.connectphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.dranelio.connectphone.errors.ConnectErrorType;
import com.dranelio.util2.Logger;

/**
 * Reports a password error to the view's listener only for ERROR_AUTHENTICATING. Other supplicant
 * states are ignored.
 */
class TasksCompletedView$SupplicantStateReceiver extends BroadcastReceiver {
	final TasksCompletedView view;

	TasksCompletedView$SupplicantStateReceiver(TasksCompletedView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		Logger.info("pwd_action", "action is " + action);

		int i;
		if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
			// When the extra is missing this defaults to 0, which never equals
			// ERROR_AUTHENTICATING.
			i = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);

			Logger.info("pwd_action", "value is " + i);

			if (i == WifiManager.ERROR_AUTHENTICATING
					&& view.connectListener != null) {

				view.connectListener
						.showError(ConnectErrorType.TYPE_PASSWORD);
			}
		}
	}
}
