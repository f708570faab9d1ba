package com.dranelio.activity.weline.service;

import android.text.TextUtils;

import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.util2.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Polling thread that sends GET requests to channel.url until setStopped(true) is called. One
 * HttpClient and the channel's httpContext are reused for every request.
 */
class PollWorker2 extends Thread{
	final PollWorker channel;
	
	PollWorker2(PollWorker channel){
		super();
		this.channel=channel;
	}
	
	private volatile boolean stopped=false;
	public void setStopped(boolean stopped) {
		this.stopped=stopped;
	}
	public boolean isStopped() {
		return stopped;
	}
	
	public void poll() {
		HttpClient httpClient = new DefaultHttpClient();
		
		while(!stopped) {
			try{
				if(TextUtils.isEmpty(channel.url)) {
					// An empty url and a non-200 status are thrown, so they take the same backoff
					// path as a network error.
					throw new Throwable();
				}
				HttpGet get=new HttpGet(channel.url);
				HttpResponse response = httpClient.execute(get,channel.httpContext);
				
				int statusCode = response.getStatusLine().getStatusCode();
				if(statusCode!=200){
					throw new Throwable();
				}
				// 读取服务器返回过来的json字符串数据
				String strResult = EntityUtils.toString(response.getEntity(),"utf-8");
				Logger.info(channel.TAG, "PollWorker:"+strResult);
				
				if(!TextUtils.isEmpty(strResult) || "-1".equals(strResult)){
					channel.dispatch(strResult);
					Logger.info(channel.TAG, "polling date:"+FileUtil.formatDateWithPattern(System.currentTimeMillis(), "yyyy/MM/dd kk:mm:ss"));
				}
				//reset fail count
				channel.failCount=0;
			}catch(Throwable e){
				// back off before the next attempt, longer with each failure
				try {
					// failCount is incremented before the delay is looked up, so the first failure
					// uses count 1. A successful round sets it back to 0.
					Thread.sleep(channel.getBackoffMillis(++channel.failCount));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				e.printStackTrace();
			}
		}//end of while
		httpClient.getConnectionManager().shutdown();
	}
	
	@Override
	public void run() {
		poll();
	}
}
