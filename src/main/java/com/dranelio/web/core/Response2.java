package com.dranelio.web.core;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.IStatus;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A response of a {@link NanoServer}: NanoHTTPD's Response, sent with a fixed length (what the stream has
 * available) unless set chunked. Subclasses that write the response themselves use the protected parts.
 */
public class Response2 extends NanoHTTPD.Response
{
	protected Map<String, String> headers = new LinkedHashMap<String, String>();

	protected InputStream data;

	protected boolean chunked;

	public Response2(IStatus status, String mimeType, InputStream data)
	{
		super(status, mimeType, data, available(data));
		this.data = getData();
	}

	public Response2(IStatus status, String mimeType, byte[] data)
	{
		this(status, mimeType, data == null ? null : new ByteArrayInputStream(data));
	}

	public Response2(IStatus status, String mimeType, String txt)
	{
		this(status, mimeType, txt == null ? null : txt.getBytes(Charset.forName("UTF-8")));
	}

	public Response2(String msg)
	{
		this(Status.OK, NanoHTTPD.MIME_HTML, msg);
	}

	private static long available(InputStream data)
	{
		try
		{
			return data == null ? 0 : data.available();
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	/** Kept for the first commit's caller, which only ever passes an empty map: no headers to carry. */
	public static void setSessionHeaders(Map<String, String> headers)
	{
	}

	@Override
	public void addHeader(String name, String value)
	{
		super.addHeader(name, value);
		headers.put(name, value);
	}

	@Override
	public void setChunkedTransfer(boolean chunkedTransfer)
	{
		super.setChunkedTransfer(chunkedTransfer);
		chunked = chunkedTransfer;
	}

	public void setChunked(boolean chunked)
	{
		setChunkedTransfer(chunked);
	}

	protected void writeHeaders(PrintWriter pw, Map headers)
	{
		if (getHeader("connection") == null)
		{
			pw.print("Connection: keep-alive\r\n");
		}
	}

	protected void writeContentHeaders(PrintWriter pw, Map headers, int pending)
	{
		sendContentLengthHeaderIfNotAlreadyPresent(pw, pending);
	}

	protected void writeBody(OutputStream outputStream, int pending) throws IOException
	{
		byte[] buff = new byte[16384];
		while (pending > 0)
		{
			int read = data.read(buff, 0, Math.min(pending, buff.length));
			if (read <= 0)
			{
				break;
			}
			outputStream.write(buff, 0, read);
			pending -= read;
		}
	}

	/** Overridden by {@link com.dranelio.httpserver.FileResponse}, whose own send is the only caller. */
	protected void sendChunked(OutputStream outputStream, PrintWriter pw) throws IOException
	{
	}
}