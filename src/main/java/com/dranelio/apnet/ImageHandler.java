package com.dranelio.apnet;

import android.content.Context;

import com.dranelio.httpserver.ImageInfo;
import com.dranelio.httpserver.MimeTypeTable;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Serves an image of this device by path: the request's fields (imei, path, mime, size) are read into an
 * ImageInfo. "-1" when there is no such file.
 */
public class ImageHandler extends BaseWaiterHandler {

	private static final Map<String, String> MIME_TYPES = new MimeTypeTable();

	public ImageHandler(Context context) {
		super(context);
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String uri) throws FileNotFoundException {
		ImageInfo info = new ImageInfo();
		Map<String, String> parms = session.getParams();
		for (String name : parms.keySet()) {
			info.setField(name, parms.get(name));
		}
		String path = info.getPath();
		if (path == null || !new File(path).isFile()) {
			return new Response2("-1");
		}
		String mime = MIME_TYPES.get(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
		return new Response2(Status.OK, mime == null ? "image/jpeg" : mime, new FileInputStream(path));
	}

}
