/*
 * Holds an image's imei, path, mime and size as strings, filled by field name through setField;
 * toString returns the path.
 */
package com.dranelio.httpserver;

import java.util.regex.Pattern;

public class ImageInfo
{
	String imei;
	String path;
	String mime;
	String size;

	static String prefix = "respImage";
	static Pattern pattern = Pattern.compile(prefix + "/(.+?)/(.*)");

	public ImageInfo()
	{

	}

	public String getPath()
	{
		return this.path;
	}

	/**
	 * Unknown names are silently ignored, and a null name throws NullPointerException.
	 */
	public void setField(String name, String value)
	{
		if (name.equals("imei"))
		{
			this.imei = value;
		}
		else if (name.equals("path"))
		{
			this.path = value;
		}
		else if (name.equals("mime"))
		{
			this.mime = value;
		}
		else if (name.equals("size"))
		{
			this.size = value;
		}
	}

	@Override
	public String toString()
	{
		return this.getPath();
	}
}
