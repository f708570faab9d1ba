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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A response of a {@link NanoServer}: NanoHTTPD's Response, sent with a fixed length (what the stream has
 * available) unless set chunked. Subclasses that write the response themselves use the protected parts.
 */
public class Response2 extends NanoHTTPD.Response
{
	private static Map<String, String> sessionHeaders = new HashMap<String, String>();

	protected Map<String, String> headers = new LinkedHashMap<String, String>();

	protected InputStream data;

	protected boolean chunked;

	public Response2(IStatus status, String mimeType, InputStream data)
	{
		super(status, mimeType, data, available(data));
		this.data = getData();
		for (Map.Entry<String, String> header : sessionHeaders.entrySet())
		{
			addHeader(header.getKey(), header.getValue());
		}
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

	/** Headers that each response made after this call starts with. */
	public static void setSessionHeaders(Map<String, String> headers)
	{
		sessionHeaders = headers;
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

	protected void sendChunked(OutputStream outputStream, PrintWriter pw) throws IOException
	{
		pw.print("Transfer-Encoding: chunked\r\n");
		pw.print("\r\n");
		pw.flush();
		byte[] buff = new byte[16384];
		int read;
		while ((read = data.read(buff)) > 0)
		{
			outputStream.write(String.format("%x\r\n", read).getBytes());
			outputStream.write(buff, 0, read);
			outputStream.write("\r\n".getBytes());
		}
		outputStream.write("0\r\n\r\n".getBytes());
	}
}
