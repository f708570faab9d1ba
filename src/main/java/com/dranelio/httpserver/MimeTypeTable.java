package com.dranelio.httpserver;

import fi.iki.elonen.NanoHTTPD;

import java.util.HashMap;

/**
 * Mime types by lower-case file extension without the dot (NanoHTTPD's table).
 */
public class MimeTypeTable extends HashMap<String, String>
{
	public MimeTypeTable()
	{
		super(NanoHTTPD.mimeTypes());
	}
}
