/*
 * Reads and switches mobile data by calling ConnectivityManager methods found by name through
 * reflection at runtime. If a method is missing or the call fails, the exception is logged and
 * printed, the getter gives false, and the setter does nothing.
 */
package com.dranelio.util2;

import android.content.Context;
import android.net.ConnectivityManager;

public class MobileDataUtil {

	private static void invokeBooleanSetter(String methodName, boolean value,
			ConnectivityManager cm) {

		final Class conmanClass = cm.getClass();
		final Class[] parameterTypes = { Boolean.TYPE };

		try {
			conmanClass.getMethod(methodName, parameterTypes).invoke(cm, value);
		} catch (Exception e) {
			Logger.debug("GPRSUtil",e.toString());
			e.printStackTrace();
		}

	}


	public static boolean isMobileDataEnabled(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final Class conmanClass = cm.getClass();
		Boolean boo = false;

		try {
			boo = (Boolean) conmanClass.getMethod("getMobileDataEnabled", (Class[]) null)
					.invoke(cm, (Object[]) null);
		} catch (Exception e) {
			Logger.debug("GPRSUtil", e.toString());
			e.printStackTrace();
		}
		return boo;
	}
	
	/**
	 * Returns the state before the call. The setter runs only when the state differs from the one
	 * requested, so a request of true while data is off calls setMobileDataEnabled(true) and
	 * returns false.
	 */
	public static boolean toggleMobileData(Context context, boolean enabled){
		ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isEnabled =  invokeBooleanGetter("getMobileDataEnabled", conman);
		// Equivalent to isEnabled != enabled, which skips a redundant set call.
		if(isEnabled == !enabled){
			invokeBooleanSetter("setMobileDataEnabled", enabled, conman);
		}
		return isEnabled;
	}

	private static boolean invokeBooleanGetter(String methodName, ConnectivityManager cm) {

		final Class conmanClass = cm.getClass();

		Boolean boo = false;

		try {
			boo = (Boolean) conmanClass.getMethod(methodName, (Class[]) null)
					.invoke(cm, (Object[]) null);
		} catch (Exception e) {
			Logger.debug("GPRSUtil", e.toString());
			e.printStackTrace();
		}
		return boo;
	}
}
