package com.dranelio.activity.weline.web.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A file read from where it is skipped to for at most dataLen bytes: the body of a Range response.
 */
class RangeFileInputStream extends FileInputStream {
	private long remaining;

	RangeFileInputStream(WebServer server, File file, long dataLen) throws FileNotFoundException {
		super(file);
		remaining = dataLen;
	}

	@Override
	public int available() {
		return (int) Math.min(remaining, Integer.MAX_VALUE);
	}

	@Override
	public int read() throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		int b = super.read();
		if (b >= 0) {
			remaining--;
		}
		return b;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (remaining <= 0) {
			return -1;
		}
		int read = super.read(b, off, (int) Math.min(len, remaining));
		if (read > 0) {
			remaining -= read;
		}
		return read;
	}
}
