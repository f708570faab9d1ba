/*
 * Logging facade whose info, debug and error methods discard every message.
 */
package com.dranelio.util2;

public class Logger {
	static public void info(String tag, String msg){
	}

	static public void debug(String tag, String msg){
	}

	static public void error(String tag, String msg){
	}
}
