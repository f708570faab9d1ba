package com.dranelio.activity.weline.service;

import android.text.TextUtils;

import com.dranelio.activity.weline.history.HistoryRecord;
import com.dranelio.activity.weline.network.DownloadListener;
import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.activity.weline.network.HttpHelper;
import com.dranelio.util2.Logger;

import java.io.File;
import java.util.Map;

import org.apache.http.protocol.HttpContext;

/**
 * Downloads a file that the browser offers ({"path","url"}; a relative url is on baseUrl) into the
 * folder the browser chose for that path with sendFile, or the folder of its type; the progress
 * and the end are broadcast as an upload's are, so the browser gets its ack.
 */
class DownFileWorker implements Runnable, DownloadListener {
	private final NetworkService service;
	private final HttpContext httpContext;
	private final String baseUrl;
	private final ChannelMessage msg;
	private String key;
	private String url;
	private String target;

	DownFileWorker(NetworkService service, HttpContext httpContext, String baseUrl, ChannelMessage msg) {
		this.service = service;
		this.httpContext = httpContext;
		this.baseUrl = baseUrl;
		this.msg = msg;
	}

	@Override
	public void run() {
		Map data = (Map) msg.getData();
		url = String.valueOf(data.get("url"));
		if (!url.startsWith("http")) {
			url = baseUrl + url;
		}
		key = data.containsKey("path") ? String.valueOf(data.get("path")) : url;
		if (key.startsWith("/ts")) {
			key = key.substring(key.indexOf("/", 1));
		}
		String dir = service.getSavePath(key);
		if (TextUtils.isEmpty(dir)) {
			dir = StoragePaths.getDirByType(HistoryRecord.typeCode(service.getSendFileType(key)));
		}
		target = FileUtil.getUniqueFilePath(dir + File.separator + FileUtil.getFileName(key));
		Logger.info("DownFileWorker", url + " -> " + target);
		service.eventHub.server.postUploadProgress(url, key, target, 0, 0, 0, -1610350591);
		HttpHelper.download(service, httpContext, url, target, false, this);
	}

	@Override
	public void onProgress(long progress) {
		service.eventHub.server.postUploadProgress(url, key, target, progress, 0, 0, -1325400061);
	}

	@Override
	public void onComplete() {
		service.eventHub.server.postUploadProgress(url, key, target, new File(target).length(), 100, 1,
				-1325400062);
	}

	@Override
	public void onError(Exception e) {
		service.eventHub.server.postUploadProgress(url, key, target, -1, 100, -2, -1325400060);
		service.logNetworkError(service, e, "downloadFile", url);
	}

	@Override
	public void onAcceptRanges(boolean b) {
	}
}
