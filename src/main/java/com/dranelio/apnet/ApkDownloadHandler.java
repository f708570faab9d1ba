package com.dranelio.apnet;

import android.content.Context;

import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * web服务器处理"获取Anroid版本本地工具apk文件流"的请求
 */
public class ApkDownloadHandler extends BaseWaiterHandler {

	public ApkDownloadHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) throws FileNotFoundException, UnsupportedEncodingException {
		Logger.info("waiter", "------DownloadAndoumiaoMessenger---------");
		
		Response2 res = null;
		
		String filePathName = context.getApplicationInfo().sourceDir; // 软件本身路径名
		Logger.info("waiter", "filePathName=" + filePathName);
		File f2 = new File(filePathName);
		
		if (!f2.exists()) {
			Logger.info("waiter", "NO_FILEORDIR_EXISTS");
			return new Response2("-1");
		}
		if (f2.isDirectory()) {
			return new Response2("-1");
		} else {
			File apkFile = null;
			if (f2.isFile()) {
				apkFile = f2;
			}
			FileInputStream fis = new FileInputStream(apkFile);
			res = new Response2(Status.OK, "applicatioin/OCTET-STREAM;charset=utf-8", fis);
			res.addHeader("Content-Disposition", "attachment;filename=\"" + URLEncoder.encode(apkFile.getName(), "utf-8") + "\"");
			res.addHeader("Content-Length", String.valueOf(f2.length()));
			res.setChunked(true);
			
			return res;
		}
	}
	
}
