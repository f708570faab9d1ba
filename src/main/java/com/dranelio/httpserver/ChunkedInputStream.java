package com.dranelio.httpserver;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the data of a request body sent with "Transfer-Encoding: chunked".
 */
public class ChunkedInputStream extends InputStream
{
	private final InputStream in;

	private int remaining;

	private boolean eof;

	public ChunkedInputStream(InputStream in)
	{
		this.in = in;
	}

	private String readLine() throws IOException
	{
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != '\n')
		{
			if (c < 0)
			{
				throw new IOException("chunked stream ended early");
			}
			if (c != '\r')
			{
				line.append((char) c);
			}
		}
		return line.toString();
	}

	private boolean nextChunk() throws IOException
	{
		if (remaining == 0 && !eof)
		{
			String size = readLine();
			if (size.length() == 0)
			{
				size = readLine();
			}
			int ext = size.indexOf(';');
			remaining = Integer.parseInt((ext < 0 ? size : size.substring(0, ext)).trim(), 16);
			if (remaining == 0)
			{
				eof = true;
				while (readLine().length() > 0)
				{
					// trailer headers
				}
			}
		}
		return !eof;
	}

	@Override
	public int read() throws IOException
	{
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (!nextChunk())
		{
			return -1;
		}
		int read = in.read(b, off, Math.min(len, remaining));
		if (read < 0)
		{
			throw new IOException("chunked stream ended early");
		}
		remaining -= read;
		// reads on to the next chunk's size, so that the body's end is consumed with its last byte
		nextChunk();
		return read;
	}
}
