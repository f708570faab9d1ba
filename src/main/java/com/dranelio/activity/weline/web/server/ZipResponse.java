package com.dranelio.activity.weline.web.server;

import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.web.core.Response2;

import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.List;

/**
 * A zip of the files, made while it is sent (chunked). The list's first element is the folder the
 * entry names are relative to.
 */
class ZipResponse extends Response2 {

	ZipResponse(String mimeType, List files) {
		super(Status.OK, mimeType, zipStream(files));
		setChunkedTransfer(true);
	}

	private static InputStream zipStream(final List files) {
		final PipedInputStream in = new PipedInputStream(64 * 1024);
		final PipedOutputStream out;
		try {
			out = new PipedOutputStream(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		new Thread("ZipResponse") {
			@Override
			public void run() {
				FileUtil.zipFiles(files, out);
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}.start();
		return in;
	}
}
