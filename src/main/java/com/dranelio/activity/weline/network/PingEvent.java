package com.dranelio.activity.weline.network;

public enum PingEvent {
	InstallApp,
	Connect,
	SendMessage;
}
