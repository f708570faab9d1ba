package com.dranelio.apnet;

import android.content.Context;

import com.dranelio.R;
import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.InputStream;
import java.util.Map;

/**
 * web服务器处理"获取缩略图"的请求，返回固定的默认图片
 */
public class ThumbnailHandler extends BaseWaiterHandler {

	public ThumbnailHandler(Context ctx) {
		super(ctx);
	}
	
	public Response2 buildPngResponse(InputStream data, String format) {
		InputStream stream = context.getResources().openRawResource(R.drawable.default_file_thumb);
		Response2 res = new Response2(Status.OK, "image/png", stream);
		res.addHeader("Content-Disposition", "attachment;filename=\"" + format + ".png" + "\"");
		res.setChunked(true);
		System.gc();
		return res;
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) {
		String now = "" + System.currentTimeMillis();
		
		try {
			return buildPngResponse(null, now);
		} catch (Exception e) {
			Logger.info("ex", "Failed to fetch media" + e);
			return new Response2("1");
		}
	}

}
