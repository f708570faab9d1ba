package com.dranelio.activity.weline.service;

import com.dranelio.util2.Logger;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * In cloud mode, sends a phone file that the browser asked for ({"path","urlIndex"}: 0 the upload
 * URL, 1 the document converter) to the cloud server, whose answer is the file's address there;
 * the browser gets it in a fileurl message.
 */
class FileUploadWorker implements Runnable {
	private final NetworkService service;
	private final HttpContext httpContext;
	private final String deviceId;
	private final String[] urls;
	private final Map msg;

	FileUploadWorker(NetworkService service, HttpContext httpContext, String deviceId, String[] urls, Map msg) {
		this.service = service;
		this.httpContext = httpContext;
		this.deviceId = deviceId;
		this.urls = urls;
		this.msg = msg;
	}

	@Override
	public void run() {
		String path = String.valueOf(msg.get("path"));
		String url = urls[Integer.parseInt(String.valueOf(msg.get("urlIndex")))];
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			String localPath = path.startsWith("/ts") ? path.substring(path.indexOf("/", 1)) : path;
			File file = new File(localPath);
			HttpPost post = new HttpPost(url + "?id=" + URLEncoder.encode(deviceId, "utf-8") + "&name="
					+ URLEncoder.encode(file.getName(), "utf-8"));
			post.setEntity(new FileEntity(file, "application/octet-stream"));
			HttpResponse response = client.execute(post, httpContext);
			int status = response.getStatusLine().getStatusCode();
			String answer = EntityUtils.toString(response.getEntity(), "utf-8");
			if (status != 200) {
				throw new ServiceException("upload of " + path + ": " + status + " " + answer);
			}
			service.postMessage(ServiceMessages.fileUrlMessage(path, answer.trim()));
		} catch (Exception e) {
			Logger.error("FileUploadWorker", "upload " + path + ": " + e);
			service.logNetworkError(service, e, "uploadFile", url);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
