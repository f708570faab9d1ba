/*
 * A Serializable pair of an int type code and an optional payload, sent as the "type" extra by
 * ChannelBroadcastReceiver; the one-argument constructor leaves data null.
 */
package com.dranelio.activity.weline.service;

import java.io.Serializable;

public class ChannelMessage implements Serializable{

	private int type;
	private Object data;

	public ChannelMessage(int type) {
		this(type, null);
	}

	public ChannelMessage(int type, Object data) {
		super();
		this.setType(type);
		this.setData(data);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

}
