package com.dranelio.activity.weline.network;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dranelio.activity.weline.service.StoragePaths;

import java.util.UUID;

public class DeviceId {
	static String TAG = DeviceId.class.getSimpleName();

	public static String getDeviceId2(Context context) {
		String IMEI = StoragePaths.getImei(context);
		if (TextUtils.isEmpty(IMEI)) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = telephonyManager.getDeviceId();
			if (TextUtils.isEmpty(IMEI)) {
				IMEI = UUID.randomUUID().toString();
			}
			StoragePaths.setImei(context, IMEI);
		}
		return IMEI;
	}
}
