package com.dranelio.apnet;

import android.content.Context;

import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;
import fi.iki.elonen.NanoHTTPD.Method;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SharedFileHandler extends BaseWaiterHandler {

	public SharedFileHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) throws FileNotFoundException, UnsupportedEncodingException {
		Logger.info("waiter", "------DownloadApSharedFiles---------" + System.currentTimeMillis());
		
		Response2 res = null;
		
		Map<String, String> parms = session.getParams();
		String filePathName = parms.get("fileurl");
		if (filePathName == null) {
			try {
				if (session.getMethod() == Method.POST) {
					session.setParams(new HashMap<String, String>());
				}
			} catch (Exception e) {
			}
			parms = session.getParams();
			filePathName = parms.get("fileurl");
		}
		Logger.info("waiter", "filePathName=" + filePathName);
		File f2 = new File(filePathName);
		if (!f2.exists() || f2.length() <= 0) {
			Logger.info("waiter", "NO_FILEORDIR_EXISTS or file length is 0");
			return new Response2(Status.OK, "applicatioin/json;charset=utf-8", "-1");
		} else {
			FileInputStream fis = new FileInputStream(f2);
			res = new Response2(Status.OK, "applicatioin/OCTET-STREAM;charset=utf-8", fis);
			res.addHeader("Content-Disposition", "attachment;filename=\"" + URLEncoder.encode(f2.getName(), "utf-8") + "\"");
			res.addHeader("Content-Length", String.valueOf(f2.length()));
			
			return res;
		}
	}
	
}
