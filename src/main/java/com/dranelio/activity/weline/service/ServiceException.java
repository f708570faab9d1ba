package com.dranelio.activity.weline.service;

/**
 * A remote server answered a request with an error.
 */
public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
}
