package com.dranelio.apnet;

import android.content.Context;
import android.text.TextUtils;

import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;
import java.util.Map;

/**
 * web服务器处理"获取文档所在盘的可用空间"的请求
 */
public class FreeSpaceHandler extends BaseWaiterHandler {

	public FreeSpaceHandler(Context ctx) {
		super(ctx);
	}

	@SuppressWarnings("deprecation")
	private long getFreeSpace2(String path) {
		long blockSize = 0;
		long availCount = 0;

		try {
			android.os.StatFs statFs = new android.os.StatFs(path);

			blockSize = statFs.getBlockSize();
			availCount = statFs.getAvailableBlocks();
		} catch (Exception e) {
			e.printStackTrace();
			File dir = new File(path);
			return dir.getFreeSpace();
		}

		return blockSize * availCount;
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) {
		Map<String, String> parms = session.getParams();
		String currentPath = parms.get("currentPath");
		
		Logger.info("waiter", "currentPath=" + currentPath);
		
		if(TextUtils.isEmpty(currentPath)) {
			Logger.info("waiter", "isEmpty ");
			return new Response2("-1");
		}
		else {
			return new Response2(Status.OK, "applicatioin/json;charset=utf-8", "" + getFreeSpace2(currentPath));
		}
	}

}
