/*
 * Keeps one DialogState in a static field, starting at STATE_NORMAL and shared by the whole
 * process.
 */
package com.dranelio.connectphone;

public class ConnectionStateHolder {
	public static DialogState state = DialogState.STATE_NORMAL;
}
