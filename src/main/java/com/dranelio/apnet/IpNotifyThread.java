package com.dranelio.apnet;

import com.dranelio.util2.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class IpNotifyThread extends Thread {
	
	private String clientIp;
	final ApClientMonitor server;
	
	public IpNotifyThread(ApClientMonitor server, String clientIp){
		this.server = server;
		this.clientIp = clientIp;
	}
	
    @Override
	public void run() {
    	try{
    		String clientListJsonTemp = "";
            try {
            	clientListJsonTemp = URLEncoder.encode(ApClientMonitor.clientListJson, "utf-8");
            } catch (UnsupportedEncodingException e2) {
				
			}
            String path = "http://"+clientIp+":6789/waiter/waitingAllIPOnWifi" + "?allclientIP="+clientListJsonTemp;
            Logger.debug("waiter", "spath="+path+",time="+System.currentTimeMillis());
    		String resp = ApClientMonitor.probeUrl(path);
    		Logger.debug("waiter", "---i am AP ,send iplist to one client("+clientIp+"), response="+resp);
    	}catch(IllegalArgumentException e){
    		Logger.error("waiter", "---e="+e);
    	}
	 }
}
