package com.dranelio.activity.weline.service;

import android.text.TextUtils;

import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.util2.Logger;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Sends one payload, through LocalChannel when it is enabled and otherwise as an HTTP POST to url.
 * Errors are printed and never retried.
 */
public class RemotePoster implements Runnable {
	private final String logTag=RemotePoster.class.getSimpleName();

	HttpContext context = null;

	private String url;

	private String payload = null;

	public RemotePoster(HttpContext context, String url, String payload) {
		super();
		this.context = context;

		this.url = url;
		this.payload = payload;
	}

	private void postToRemote() {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			Logger.info(logTag, "postToRemoteChannel begin...."
					+ "channelPostUrl:" + url);

			if (!TextUtils.isEmpty(url)) {
				HttpPost httpPost = new HttpPost(url);

				httpPost.addHeader("Content-type", "application/json;charset=utf-8;");

				// payloads larger than 5 KB are sent gzip-compressed
				if (payload.length() > 1024*5 ){ 
					// The limit counts chars, not encoded bytes: 5120 chars go plain, 5121 go
					// gzipped.
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
				GZIPOutputStream  gzipOS=new GZIPOutputStream(baos);
				OutputStreamWriter out=new OutputStreamWriter(gzipOS,"utf-8");
				out.write(payload);
				payload=null;
				// Closing the writer flushes it and finishes the gzip stream. Only after this does
				// baos hold the complete compressed body.
				out.close();
				
				httpPost.setHeader("Content-Encoding", "gzip");   
				httpPost.setEntity(new ByteArrayEntity(baos.toByteArray()));  
				}else {
					httpPost.setEntity(new StringEntity(payload, "utf-8"));
				}

				httpClient.execute(httpPost, context);

				Logger.info(logTag, "postToRemoteChannel end");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}


	@Override
	public void run() {
		if(LocalChannel.getInstance().isChannelEnabled()){
			Logger.info(logTag, "LocalChannel"+payload);
			LocalChannel.getInstance().postOutMessage(payload);
		}else{
			Logger.info(logTag, "postToRemoteChannel:"+payload);
			postToRemote();
		}
		Logger.info(logTag, "post date:"+FileUtil.formatDateWithPattern(System.currentTimeMillis(), "yyyy/MM/dd kk:mm:ss"));

	}

}
