/*
 * Names three device types; the empty private constructor adds no behavior.
 */
package com.dranelio.connectphone;

public enum DeviceType {
	TYPE_ANDROID, TYPE_IPHONE, TYPE_WP;

	private DeviceType() {

	}
}
