/*
 * Binder that holds the GetApIpService it was created for.
 */
package com.dranelio.service;

import android.os.Binder;

public class GetApIpBinder extends Binder{

	final GetApIpService service;
	public GetApIpBinder(GetApIpService service){
		this.service = service;
	}
}
