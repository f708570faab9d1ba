/*
 * Polls the service for its access-point address, maps the address prefix to a one-letter
 * attribute, saves it through AppPrefs and announces it in an ap_attr broadcast.
 */
package com.dranelio.service;

import android.content.Intent;
import android.text.TextUtils;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

class ApIpDetector implements Runnable{

	final GetApIpService service;
	ApIpDetector(GetApIpService service){
		this.service = service;
	}
	@Override
	public void run() {
		String myApIp = NetworkUtil.getApIp(service);
		int i =0;
		// poll for the AP address for up to about 5 seconds
		while(TextUtils.isEmpty(myApIp)){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			myApIp = NetworkUtil.getApIp(service);
			i ++;
			// Fifty tries of 100 ms bound the wait; an interrupted sleep is only printed and still
			// counts as a try.
			if(i>=50)
				break;
		}
		Logger.info("get_apip", "--------my ap ip is " + myApIp);
		if(TextUtils.isEmpty(myApIp)){
			// Sent without an extra, so receivers see the failure as a broadcast lacking ap_attr.
			Intent intent = new Intent("ap_attr");
			service.sendBroadcast(intent);
			return;
		}
		
		String ap_attr = "Y";
		if(myApIp.startsWith("192.168.43.")){
			ap_attr = "Y";
		}else if(myApIp.startsWith("192.168.42.")){
			ap_attr = "Z";
		}else if(myApIp.startsWith("192.168.1.")){
			ap_attr = "X";
		}
		AppPrefs.setApAttribute(service, ap_attr);
		Intent intent = new Intent("ap_attr");
		intent.putExtra("ap_attr", ap_attr);
		service.sendBroadcast(intent);
	}
}
