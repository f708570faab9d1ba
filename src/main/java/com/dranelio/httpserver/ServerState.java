/*
 * Lifecycle states; createNewDirectUrl moves the server to WAITING.
 */
package com.dranelio.httpserver;

public enum ServerState
{
	INITIAL,
	WAITING,
	DIRECT,
	VERIFYING,
	OFFLINEMODE;
}
