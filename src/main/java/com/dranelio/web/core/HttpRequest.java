package com.dranelio.web.core;

import fi.iki.elonen.NanoHTTPD.CookieHandler;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.ResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * One request to a {@link NanoServer}, read by NanoHTTPD's session.
 */
public class HttpRequest
{
	private final IHTTPSession session;

	HttpRequest(IHTTPSession session)
	{
		this.session = session;
	}

	/** Header names are lower case; "http-client-ip" and "remote-addr" hold the client's address. */
	public Map<String, String> getHeaders()
	{
		return session.getHeaders();
	}

	@SuppressWarnings("deprecation")
	public Map<String, String> getParms()
	{
		return session.getParms();
	}

	public Map<String, String> getParams()
	{
		return getParms();
	}

	public Map<String, String> getSession()
	{
		return getParms();
	}

	public String getUri()
	{
		return session.getUri();
	}

	public Method getMethod()
	{
		return session.getMethod();
	}

	public String getQueryParameterString()
	{
		return session.getQueryParameterString();
	}

	public CookieHandler getCookies()
	{
		return session.getCookies();
	}

	public InputStream getInputStream()
	{
		return session.getInputStream();
	}

	/** Reads a POST body: form fields into the parameters, any other body into files["postData"]. */
	public void parseBody(Map<String, String> files) throws IOException, ResponseException
	{
		session.parseBody(files);
	}

	public void setParams(Map<String, String> files) throws IOException, ResponseException
	{
		parseBody(files);
	}
}
