/*
 * One friend row: device key, nickname and device type read from the user table.
 */
package com.dranelio.setname;

class UserEntry {
	final NameSetActivity activity;
	UserEntry(NameSetActivity activity) {
		this.activity = activity;
	}

	int deviceType;
	String nickName;
	String key;
}
