package com.dranelio.httpserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class PushbackStream extends PushbackInputStream
{

	public PushbackStream(InputStream in, int size)
	{
		super(in, size);
	}

	private IOException closedError() throws IOException
	{
		throw new IOException("PushbackInputStream is closed");
	}

	public static void checkBounds(int len, int offset, int count)
	{
		if ((offset | count) < 0 || offset > len || len - offset < count)
			throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * Read bytes from this stream, storing them in {@code buffer} starting at
	 * the offset {@code offset}. Bytes are copied from the pushback buffer
	 * first; the wrapped {@code InputStream} is only read when no bytes were
	 * available in the pushback buffer.
	 * 
	 * @param buffer
	 *            the byte array in which to store the bytes read.
	 * @param offset
	 *            the offset in {@code buffer} to store the bytes.
	 * @param len
	 *            the maximum number of bytes to store in {@code buffer}.
	 * @return the number of bytes actually read or -1 if the end of the stream
	 *         has been reached.
	 * @throws java.io.IOException
	 *             if the stream is closed or another IOException occurs.
	 */
	@Override
	public int read(byte[] buffer, int offset, int len) throws IOException
	{
		if (buf == null)
		{
			throw closedError();
		}
		checkBounds(buffer.length, offset, len);
		int read = 0;
		if (pos < buf.length)
		{
			int copylen = buf.length - pos >= len ? len : buf.length - pos;
			System.arraycopy(buf, pos, buffer, offset, copylen);
			pos += copylen;
			offset += copylen;
			read += copylen;
		}
		if (read > 0)
		{
			return read;
		}
		read = in.read(buffer, offset, len - read);
		return read;
	}
}
