package com.dranelio.server.core;

import android.content.ContentResolver;
import android.content.Context;

import com.dranelio.httpserver.MultipartRequestContext;
import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.util.Streams;

/**
 * Base of the handlers that the local server routes a path to.
 */
public abstract class BaseHandler
{
	public Context context;

	public ContentResolver contentResolver;

	public ContentResolver resolver;

	public BaseHandler(Context context)
	{
		this.context = context;
		this.contentResolver = context.getContentResolver();
		this.resolver = contentResolver;
	}

	public abstract Response2 serve(Map<String, String> headers, HttpRequest request, String uri) throws IOException;

	/**
	 * Saves the files of a multipart request into dir; returns their paths, or null when none was saved.
	 */
	public List<String> saveUploadedFiles(Map headers, HttpRequest request, String dir)
	{
		List<String> paths = new ArrayList<String>();
		try
		{
			FileItemIterator iter = new FileUpload().getItemIterator(new MultipartRequestContext(headers, request));
			while (iter.hasNext())
			{
				FileItemStream item = iter.next();
				if (item.isFormField())
				{
					continue;
				}
				File file = new File(dir, new File(item.getName()).getName());
				FileOutputStream out = new FileOutputStream(file);
				paths.add(file.getAbsolutePath());
				Streams.copy(item.openStream(), out, true);
			}
		}
		catch (Exception e)
		{
			Logger.error("BaseHandler", "upload failed: " + e);
			for (String path : paths)
			{
				new File(path).delete();
			}
			return null;
		}
		return paths.isEmpty() ? null : paths;
	}
}
