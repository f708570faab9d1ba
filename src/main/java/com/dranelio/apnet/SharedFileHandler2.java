package com.dranelio.apnet;

import android.content.Context;
import android.os.Handler;

import com.dranelio.httpserver.FileResponse;
import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Serves a file a peer was offered (/waiter/downloadSharedFile?taskid=&fileurl=). The body is sent chunked by
 * FileResponse, which reports the upload's progress under the task id; the receiver also needs Content-Length.
 */
public class SharedFileHandler2 extends BaseWaiterHandler {

	private Handler handler;

	public SharedFileHandler2(Context ctx, Handler handler) {
		super(ctx);
		this.handler = handler;
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) throws FileNotFoundException {
		Map<String, String> parms = session.getParams();
		String filePathName = parms.get("fileurl");
		String taskId = parms.get("taskid");
		Logger.info("waiter", "------DownloadSharedFile--------- " + filePathName + " taskid=" + taskId);
		File file = new File(filePathName);
		if (!file.isFile() || file.length() <= 0) {
			Logger.info("waiter", "NO_FILEORDIR_EXISTS or file length is 0");
			return new Response2("-1");
		}
		Response2 res = new FileResponse(Status.OK, "application/octet-stream", file, taskId);
		res.addHeader("Content-Length", String.valueOf(file.length()));
		res.setChunked(true);
		return res;
	}

}
