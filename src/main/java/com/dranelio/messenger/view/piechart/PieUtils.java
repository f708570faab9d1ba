package com.dranelio.messenger.view.piechart;

import android.content.res.Resources;

/**
 * Unit conversion for the charts, from the display metrics handed in once by init.
 */
public class PieUtils {

	private static float density = 1f;

	public static void init(Resources res) {
		density = res.getDisplayMetrics().density;
	}

	public static float convertDpToPixel(float dp) {
		return dp * density;
	}
}
