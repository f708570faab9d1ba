/*
 * Mutable key and value pair with a checked flag, a status code starting at 0, and a message.
 */
package com.dranelio.messenger.model;

public class PayloadInfo {
	
	public String key;
	public String value;
	public boolean checked = false;
	
	public int status = 0;
	public String message = "";
}
