/*
 * Runs an embedded HTTP server on top of NanoServer, executing each request on a TaskExecutor
 * pool. serve hands an unmodifiable view of the headers to route. route sends "/" to respondMain
 * and every other path to dispatch, which picks a handler by path prefix and builds a fresh
 * handler instance per request. respondMain serves the entry page only while directUrlPath equals
 * "/", and that holds only after createNewDirectUrl has replaced the initial random value.
 * createNewDirectUrl also clears the client and session and returns the URL clients should open.
 */
package com.dranelio.httpserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.apnet.AllAppInfoHandler;
import com.dranelio.apnet.AlbumArtHandler;
import com.dranelio.apnet.ApClientMonitor;
import com.dranelio.apnet.ApkDownloadHandler;
import com.dranelio.apnet.AppIconHandler;
import com.dranelio.apnet.CanSlideHandler;
import com.dranelio.apnet.FreeSpaceHandler;
import com.dranelio.apnet.IconHandler;
import com.dranelio.apnet.ImageHandler;
import com.dranelio.apnet.ImageInfoHandler;
import com.dranelio.apnet.ImageThumbnailHandler;
import com.dranelio.apnet.InformationHandler;
import com.dranelio.apnet.InvitationJsonHandler;
import com.dranelio.apnet.NameCardVerificationHandler;
import com.dranelio.apnet.NameIpHandler;
import com.dranelio.apnet.PageHtmlHandler;
import com.dranelio.apnet.SharedFileHandler;
import com.dranelio.apnet.SharedFileHandler2;
import com.dranelio.apnet.SlideImageHandler;
import com.dranelio.apnet.StorageInfoHandler;
import com.dranelio.apnet.SystemLanguageHandler;
import com.dranelio.apnet.ThumbnailHandler;
import com.dranelio.apnet.VideoThumbnailHandler;
import com.dranelio.apnet.WifiIpListHandler;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.NanoServer;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.dranelio.util2.FileUtil;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Embedded HTTP server that routes client requests to the file sharing handlers.
 */
@SuppressLint("DefaultLocale")
public class LocalHttpServer extends NanoServer
{

	private static final String TAG = LocalHttpServer.class.getSimpleName();

	/**
	 * Maps lower-case file extensions to MIME types and is read by mimeTypeForFile.
	 */
	private static final Map MIME_TYPES = new MimeTypeTable();


	/**
	 * Set to true in the constructor and final, so the header and parameter logging in serve does
	 * not run.
	 */
	private final boolean quiet;

	private static String rootPath = "";

	/**
	 * Changed through setState, which also logs the new state; createNewDirectUrl moves it to
	 * WAITING.
	 */
	public ServerState state = ServerState.INITIAL;

	/**
	 * Starts as a random UUID, which can never equal "/", so the root page is forbidden until
	 * createNewDirectUrl sets this to "/".
	 */
	private String directUrlPath = UUID.randomUUID().toString();
	private String sessionKey = UUID.randomUUID().toString();

	private Context context;
	private int port;

	private ParamsListener listener;
	/**
	 * UI-thread Handler, passed on to the handlers that take one.
	 */
	private Handler handler;
	LocalBroadcastManager broadcastManager;

	/**
	 * Set when the root page is served and cleared by createNewDirectUrl.
	 */
	private String clientIp = null;
	private String sessionId = null;

	public void setState(ServerState state)
	{
		this.state = state;
		Logger.info(TAG, "state:" + state);
	}

	/**
	 * The temp-file parent directory is passed to NanoServer. The listener null check runs after
	 * the fields are assigned, but it still aborts construction before the executor is installed.
	 */
	public LocalHttpServer(Context context, String host, int port, ParamsListener listner, Handler ui)
	{
		super(host, port, FileUtil.createTempFile(context, "NanoHTTPD-").getParent());
		this.context = context;
		this.port = port;
		this.quiet = true;
		this.listener = listner;
		this.handler = ui;
		this.broadcastManager = LocalBroadcastManager.getInstance(context);

		if (listner == null)
		{
			throw new IllegalArgumentException("listner cann't be null");
		}

		initExecutor();
	}

	/**
	 * Builds a text response that also advertises Accept-Ranges: bytes.
	 */
	private Response2 newBytesResponse(Status status, String mimeType, String txt)
	{
		Response2 r = new Response2(status, mimeType, txt);
		r.addHeader("Accept-Ranges", "bytes");
		return r;
	}

	protected Response2 forbidden(String errorTxt)
	{
		return newBytesResponse(Status.FORBIDDEN, "text/plain", "FORBIDDEN: " + errorTxt);
	}

	/**
	 * A null URI yields 400, and exactly "/" goes to respondMain; everything else is dispatched.
	 */
	private Response2 route(Map<String, String> headers, HttpRequest session, String uri) throws IOException
	{
		if (uri == null)
		{
			return (new Response2(Status.BAD_REQUEST, "text/plain", "bad request"));
		}
		if ("/".equals(uri))
		{
			return respondMain(headers, session, uri);
		}
		else
		{
			return dispatch(headers, session, uri);
		}
	}

	/**
	 * The do/while(false) lets each matched branch break straight to the single return. An empty
	 * URI keeps the default 403, and an unmatched URI falls through to 400.
	 */
	private Response2 dispatch(Map headers, HttpRequest session, String uri) throws IOException
	{
		Response2 response = null;

		response = forbidden("Access is Forbidden");

		do
		{
			if (TextUtils.isEmpty(uri))
			{
				break;
			}

			// Normalizes separators and strips the query, e.g. "/waiter/icon?id=3" becomes
			// "/waiter/icon", so query text cannot affect prefix matching or the parent-segment
			// check.
			uri = uri.trim().replace(File.separatorChar, '/');
			if (uri.indexOf('?') >= 0)
			{
				uri = uri.substring(0, uri.indexOf('?'));
			}
			// hasParentSegment catches paths such as "/files/.." that contain no "../" substring.
			if (uri.startsWith("src/main") || uri.endsWith("src/main") || uri.contains("../") || hasParentSegment(uri))
			{
				response = forbidden("Won't serve ../ for security reasons.");
				break;
			}
			if (uri.startsWith("/5"))
			{
				ImageHandler handler = new ImageHandler(context);
				response = handler.serve(headers, session, uri);
				break;

			}

			if (uri.startsWith("/waiter/andouMessenger"))
			{
				ApkDownloadHandler handler = new ApkDownloadHandler(context);
				response = handler.serve(headers, session, uri);
				break;

			}
			if (uri.startsWith("/waiter/appinfo"))
			{
				AllAppInfoHandler handler = new AllAppInfoHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}
			if (uri.startsWith("/waiter/CanSlide"))
			{
				CanSlideHandler handler = new CanSlideHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}



			if (uri.startsWith("/waiter/count"))
			{
				FreeSpaceHandler handler = new FreeSpaceHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}



			if (uri.startsWith("/waiter/downloadAppIcon"))
			{
				AppIconHandler handler = new AppIconHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}



			if (uri.startsWith("/waiter/downloadSharedFile"))
			{
				SharedFileHandler2 handler = new SharedFileHandler2(context,this.handler);
				response = handler.serve(headers, session, uri);
				break;
			}

			if (uri.startsWith("/waiter/icon"))
			{
				IconHandler handler = new IconHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}

			if (uri.startsWith("/waiter/imageinfo"))
			{
				ImageInfoHandler handler = new ImageInfoHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}

			// This branch must come after "/waiter/imageinfo", because that path also starts with
			// "/waiter/image".
			if (uri.startsWith("/waiter/image"))
			{
				SlideImageHandler handler = new SlideImageHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}

			if (uri.startsWith("/waiter/inviteFriendOnRes"))
			{
				InvitationJsonHandler handler = new InvitationJsonHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}

			if (uri.startsWith("/waiter/lan"))
			{
				SystemLanguageHandler handler = new SystemLanguageHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}

			//名片校验服务
			if (uri.startsWith("/waiter/namecard"))
			{
				NameCardVerificationHandler handler = new NameCardVerificationHandler(context,this.handler);
				response = handler.serve(headers, session, uri);
				break;
			}

			// This branch must come after the namecard branch, because "/waiter/namecard" also
			// starts with "/waiter/name".
			if (uri.startsWith("/waiter/name"))
			{
				NameIpHandler handler = new NameIpHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}
			if (uri.startsWith("/waiter/shareSomethingOnMessage"))
			{
				InformationHandler handler = new InformationHandler(context,this.handler);
				response = handler.serve(headers, session, uri);
				break;
			}
			if (uri.startsWith("/waiter/stat"))
			{
				StorageInfoHandler handler = new StorageInfoHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}
			if (uri.startsWith("/waiter/waitingClientIPOnAP"))
			{
				ApClientMonitor handler = new ApClientMonitor(context);
				response = handler.serve(headers, session, uri);
				break;
			}
			if (uri.startsWith("/waiter/waitingAllIPOnWifi"))
			{
				WifiIpListHandler handler = new WifiIpListHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}

			// 本地分享ap 分享列表网页
			if (uri.startsWith("/apsharelist"))
			{
				PageHtmlHandler handler = new PageHtmlHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}

			// 本地网页配套下载服务
			if (uri.startsWith("/downloadApSharedFile"))
			{
				SharedFileHandler handler = new SharedFileHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}

			// 本地网页文件下载服务
			if (uri.startsWith("/download") || uri.startsWith("/web"))
			{
				// Reached only after "/downloadApSharedFile" has been tried, since that path also
				// starts with "/download". The leading slash is dropped to form an asset path,
				// e.g. "/web/app.js" becomes "web/app.js". A missing asset throws IOException,
				// which serve turns into an error response.
				uri = uri.substring(1);
				String mimeType = mimeTypeForFile(uri);
				// 内置网页默认打开方式，为直接打开在线阅读，如果带有download参数则强制下载
				String openWay = "inline";
				// Only the presence of a download parameter matters, not its value; it switches
				// Content-Disposition from inline to attachment.
				boolean download = session.getParms().get("download") != null;
				if (download)
				{
					openWay = "attachment";
				}
				Logger.error(TAG, "uri=" + uri + "-------mimeTypeForFile=" + mimeType);
				response = new Response2(Status.OK, mimeType, context.getAssets().open(uri));
				response.addHeader("Content-Encoding", "UTF-8");
				response.addHeader("Accept-Ranges", "bytes");
				// 对网页跨域的支持
				response.addHeader("Access-Control-Allow-Origin", "*");
				response.addHeader("Content-Disposition", openWay + ";filename=" + uri);
				break;
			}

			if (uri.startsWith("/images/fetch"))
			{
				ImageThumbnailHandler handler = new ImageThumbnailHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}
			if (uri.startsWith("/video/fetch"))
			{
				VideoThumbnailHandler handler = new VideoThumbnailHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}
			if (uri.startsWith("/audio/fetch"))
			{
				AlbumArtHandler handler = new AlbumArtHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}
			if (uri.startsWith("/other/fetch"))
			{
				ThumbnailHandler handler = new ThumbnailHandler(context);
				response = handler.serve(headers, session, uri);
				break;
			}

			// Reached only when no prefix matched, giving 400 instead of the default 403.
			response = new Response2(Status.BAD_REQUEST, "text/plain", "bad request");

		}

		while (false);

		return response;
	}

	/**
	 * Each segment is trimmed before comparison, so "/a/ .. /b" is detected as well.
	 */
	private static boolean hasParentSegment(String path)
	{
		for (String segment : path.split("/"))
		{
			if ("..".equals(segment.trim()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Build an URL for the given path of the resource on this server
	 */
	private String buildUrl(String path)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("http://" + NetworkUtil.getIpAddress(context));
		sb.append(this.port == 80 ? "" : ":" + this.port);
		sb.append(path);
		return sb.toString();
	}

	/**
	 * Get the mime type for a file name
	 */
	@SuppressLint("DefaultLocale")
	private String mimeTypeForFile(String uri)
	{
		// Uses the text after the last dot, lower-cased, e.g. "web/App.JS" looks up "js"; no dot
		// or an unknown extension gives application/octet-stream.
		int dot = uri.lastIndexOf('.');
		String mime = null;
		if (dot >= 0)
		{
			mime = (String) MIME_TYPES.get(uri.substring(dot + 1).toLowerCase());
		}
		return mime == null ? "application/octet-stream" : mime;
	}

	/**
	 * handle http request
	 */
	@Override
	public Response2 serve(HttpRequest request)
	{
		Map<String, String> headers = request.getHeaders();
		Map<String, String> parms = request.getParms();
		String uri = request.getUri();

		if (!this.quiet)
		{
			Logger.info(TAG, request.getMethod() + " '" + uri + "' ");

			Iterator<String> e = headers.keySet().iterator();
			while (e.hasNext())
			{
				String value = e.next();
				Logger.info(TAG, "  HDR: '" + value + "' = '" + headers.get(value) + "'");
			}
			e = parms.keySet().iterator();
			while (e.hasNext())
			{
				String value = e.next();
				Logger.info(TAG, "  PRM: '" + value + "' = '" + parms.get(value) + "'");
			}

		}

		Response2 response = null;
		try
		{
			// Handlers receive a read-only view of the headers. Any exception from routing,
			// including a failed asset open, is replaced by a generic "error" response.
			response = this.route(Collections.unmodifiableMap(headers), request, uri);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			response = new Response2("error");
		}
		return response;
	}

	Response2 respondMain(Map headers, HttpRequest session, String uri)
	{
		Log.d(TAG, "-----------------respondMain-----------------------");
		boolean handled = false;
		Response2 response = null;
		// route only calls this with "/", so the page is served only after createNewDirectUrl has
		// set directUrlPath to "/".
		if (directUrlPath.equals(uri))
		{
			{
				// Records the client address from the "http-client-ip" header, starts a new
				// session id, resets the shared session headers and sets an "id" cookie carrying
				// the session.
				clientIp = (String) headers.get("http-client-ip");
				sessionId = UUID.randomUUID().toString();
				Response2.setSessionHeaders(new HashMap<String, String>());
				session.getCookies().set("id", sessionId, 1);

				try
				{
					String indexUri = "download/index.html";
					// share.html is chosen instead of index.html when
					// DranelioMainFragment.lastPath is non-empty.
					if (!TextUtils.isEmpty(DranelioMainFragment.lastPath)) {
						indexUri = "download/share.html";
					}
					String mimeType = "text/html;charset=utf-8;boundary=xxxyyyzzzweline";
					response = new Response2(Status.OK, mimeType, context.getResources().getAssets().open(indexUri));
					// The page is sent chunked with caching disabled, so each visit fetches it
					// fresh.
					response.setChunked(true);
					response.addHeader("Cache-control", " no-cache, no-store, max-age=0, must-revalidate");
				}
				catch (Exception e)
				{
					e.printStackTrace();
					response = new Response2(Status.INTERNAL_ERROR, "text/plain", "open stream failed");
				}
			}
			handled = true;
		}

		if (!handled)
		{
			response = forbidden("Access is Forbidden");
		}

		return response;
	}

	public void initExecutor()
	{
		// Installs a pool of ten threads; the constructor calls this, so requests are never run
		// before it exists.
		this.setTaskRunner(new TaskExecutor(this));
	}

	public String createNewDirectUrl()
	{
		Log.d(TAG, "------------------createNewDirectUrl---------------------------------");
		// Setting "/" here is what enables respondMain; clearing the client and session means the
		// next root visit starts a new session.
		directUrlPath = "/";

		clientIp = null;
		sessionId = null;

		this.setState(ServerState.WAITING);
		return buildUrl(directUrlPath);
	}

}
