/*
 * Adapts a server request to the commons-fileupload RequestContext, reading lower-case header
 * keys. It always reports UTF-8 and wraps the body in ChunkedInputStream when transfer-encoding is
 * "chunked".
 */
package com.dranelio.httpserver;

import com.dranelio.web.core.HttpRequest;

import java.io.InputStream;
import java.util.Map;

import org.apache.commons.fileupload.RequestContext;

public class MultipartRequestContext implements RequestContext
{
	Map headers;
	HttpRequest session;

	public MultipartRequestContext(Map<String, String> headers, HttpRequest session)
	{
		this.session = session;
		this.headers = headers;
	}

	@Override
	public String getCharacterEncoding()
	{
		return "UTF-8";
	}

	@Override
	public int getContentLength()
	{
		// Returns -1 when content-length is missing or not a number.
		int cl = -1;
		try
		{
			cl = Integer.valueOf((String) headers.get("content-length"));
		}
		catch (Exception e)
		{
		}

		return cl;
	}

	@Override
	public String getContentType()
	{
		return (String) headers.get("content-type");
	}

	@Override
	public InputStream getInputStream()
	{
		if ("chunked".equals(headers.get("transfer-encoding")))
		{
			return new ChunkedInputStream(session.getInputStream());
		}
		return session.getInputStream();
	}

}
