/*
 * Runs an embedded HTTP server through which one browser on the local network exchanges files and
 * messages with the device after the device approves it. Every request enters serve and then
 * routeByState, and the shared state field picks the handler. INITIAL serves only web assets and
 * moves to VERIFYING when the index page is asked for. VERIFYING blocks in verifyClient until
 * putVerifyResult answers. WAITING accepts only the one-time path made by createDirectUrl. In
 * DIRECT or OFFLINEMODE, handleServiceRequest admits only authorizedIp and dispatches to the file,
 * thumbnail, zip, stream, upload and channel handlers, while events for the app go out as local
 * broadcasts of ChannelMessage objects.
 */
package com.dranelio.activity.weline.web.server;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Base64InputStream;

import com.alibaba.fastjson.JSON;
import com.dranelio.R;
import com.dranelio.activity.weline.history.HistoryRecord;
import com.dranelio.activity.weline.network.FileUtil;
import com.dranelio.activity.weline.network.StringUtils;
import com.dranelio.activity.weline.photo.PhotoUtil;
import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.activity.weline.service.LocalChannel;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.activity.weline.service.ServiceMessages;
import com.dranelio.activity.weline.service.StoragePaths;
import com.dranelio.httpserver.MimeTypeTable;
import com.dranelio.httpserver.MultipartRequestContext;
import com.dranelio.httpserver.ServerState;
import com.dranelio.web.core.NanoServer;
import fi.iki.elonen.NanoHTTPD.Method;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.dranelio.messenger.media.MessageQueueManager;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.FileUtils2;
import com.dranelio.util2.Logger;
import com.dranelio.util2.MediaScanHelper;

import eu.bitwalker.useragentutils.Browser;
import eu.bitwalker.useragentutils.OperatingSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.util.Streams;

/**
 * Overrides serve and reaches the per-request handlers only through routeByState, so a new
 * endpoint must be placed in the branch for each state in which it should be reachable.
 */
@SuppressLint("DefaultLocale")
public class WebServer extends NanoServer {
	static final String TAG = WebServer.class.getSimpleName();
	/**
	 * Maps lowercased file extensions, without the dot, to MIME types; guessMimeType and serveZip
	 * (key "zip") read it.
	 */
	private static final Map MIME_TYPES = new MimeTypeTable();
	/**
	 * Set to true in the constructor, so the header and parameter dump in serve is skipped.
	 */
	private final boolean quiet;
	static String sharedName = "";
	/**
	 * Used to build the absolute URLs handed out by the build*Url methods; it can be changed later
	 * through setHost.
	 */
	private String host;
	private int port;
	private NetworkService service;
	private ClientEventListener listener;
	/**
	 * The current stage of the handshake, read by routeByState on every request; it is public, and
	 * setState is the path used inside this class.
	 */
	public ServerState state = ServerState.INITIAL;
	LocalBroadcastManager broadcastManager;

	/**
	 * Replaced by createDirectUrl with "/connect?id=<uuid>" before WAITING is entered;
	 * handleDirectConnect compares it with the request path plus "?" plus the query.
	 */
	private String connectPath = UUID.randomUUID().toString();
	/**
	 * /channel requests must carry this value as their id parameter; each createChannelUrl call
	 * replaces it, which makes every earlier channel URL return 403.
	 */
	private String channelId = UUID.randomUUID().toString();
	/**
	 * The one client IP that handleServiceRequest lets through; it is set by verifyClient on
	 * approval or by handleDirectConnect, and cleared by createDirectUrl.
	 */
	private String authorizedIp = null;
	/**
	 * Sent to the directly connected client as the "id" cookie.
	 */
	private String directConnectId = null;

	/**
	 * The parent directory of a freshly created cache file becomes NanoServer's temp directory,
	 * and host goes to super as null but is kept here for URL building.
	 */
	public WebServer(NetworkService service, String host, int port, ClientEventListener listner) {
		super(null, port, FileUtil.createTempCacheFile(service, "NanoHTTPD-").getParent());

		this.service = service;
		this.host = host;
		this.port = port;
		this.quiet = true;
		this.listener = listner;
		broadcastManager = LocalBroadcastManager.getInstance(service);
		// The null check runs after the broadcast manager lookup but before registerListener, so a
		// null listener fails construction with IllegalArgumentException and no observer is added.
		if (listener == null) {
			throw new IllegalArgumentException("listner cann't be null");
		}
		registerListener();
	}

	/**
	 * Serves a bundled asset with a wildcard CORS origin; a download parameter with any value
	 * switches Content-Disposition to attachment.
	 */
	private Response2 serveWebResource(HttpRequest request, String url) {
		Response2 response = serveWebAsset(url, guessMimeType(url), request.getParms().get("download") != null);
		if (response == null) {
			response = notFoundResponse();
		}
		response.addHeader("Access-Control-Allow-Origin", "*");
		return response;
	}
	
	/**
	 * Both response factories advertise "Accept-Ranges: bytes", and serveFileWithRange is where
	 * Range headers are honored.
	 */
	private Response2 newStreamResponse(Status status, String mimeType, InputStream response) {
		Response2 res = new Response2(status, mimeType, response);
		res.addHeader("Accept-Ranges", "bytes");
	    return res;
	}
	
	private Response2 newTextResponse(Status status, String mimeType, String message) {
		Response2 res = new Response2(status, mimeType, message);
	    res.addHeader("Accept-Ranges", "bytes");
	    return res;
	}

	/**
	 * Clears the service's session cache and refills it with the browser name, OS name and client
	 * IP, and sets AppUtils.productId to "PC" followed by the MD5 hex of authorizedIp concatenated
	 * with the user agent. action=logout drops back to INITIAL and redirects to the logout page.
	 * Any other action returns JSON holding a new channel URL plus invite and QR fields.
	 */
	private Response2 handleWebClient(Map headers, HttpRequest request) {
		long connectionId = Thread.currentThread().getId();
		String action = request.getParms().get("action");
		Logger.info(TAG, String.format("webclient, action is %s.", action));
		service.sessionCache.clear();
		final String userAgent = (String) headers.get("user-agent");
		Logger.info(TAG, "webclient userAgent:" + userAgent);
		AppUtils.productId = "PC" + FileUtil.md5Hex(authorizedIp + userAgent);
		service.sessionCache.put("browser", Browser.parseUserAgentString(userAgent).getName());
		service.sessionCache.put("os", OperatingSystem.parseUserAgentString(userAgent).getName());
		service.sessionCache.put("clientip", headers.get("http-client-ip"));
		Response2 response;
		if ("logout".equals(action)) {
			Logger.info(TAG, String.format("webclient enter logout"));
			setState(ServerState.INITIAL);
			response = new Response2(Status.REDIRECT, "text/plain", "");
			response.addHeader("Location", "/web/logout.html");
			Logger.info(TAG, String.format("Thread %d : webclient log out 2, redirect to /web/index.html",
					connectionId));
			ChannelMessage msg = new ChannelMessage(-1325400056);
			postServiceEvent(msg);
			Logger.info(TAG, String.format("Thread %d : after send BrowserDisconnected", connectionId));
		} else {
			Logger.info(TAG, String.format("webclient enter inviteurl"));
			Map<String, ? super Object> result = new HashMap<String, Object>();
			// createChannelUrl regenerates channelId, so a page still polling with the previous id
			// now gets 403 from handleChannel.
			String channelurl = createChannelUrl();
			result.put("channelurl", channelurl);
			String inviteurl = "http://test.invite-host.example/invite?id=1t02tb6a9booq1ez461ha9r4wa&cid=null";
			result.put("inviteurl", inviteurl);
			String qrcodeurl = "data:image/gif;base64,R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";
			result.put("qrcodeurl", qrcodeurl);

			ChannelMessage msg = new ChannelMessage(-1325400044);
			postServiceEvent(msg);
			response = jsonResponse(headers, result);
		}
		return response;
	}

	/**
	 * /web/langcode.js is answered in every state, before the state switch, and any state without
	 * a case gets 403; cacheUrl exists only for the log line.
	 */
	private Response2 routeByState(Map headers, HttpRequest request, String url) {
		Response2 response;
		String queryString = request.getQueryParameterString();
		String cacheUrl = StringUtils.isBlank(queryString) ? url : url + "?" + queryString;
		Logger.info(TAG, String.format("url:%s, state:%s", cacheUrl, describeState()));
		if (url.startsWith("/web/langcode.js")) {
			response = serveLangCode(headers);
		} else {
			switch (state) {
			case INITIAL:
				response = handleInitialRequest(request, url);
				break;
			case WAITING:
				response = handleDirectConnect(headers, request, url);
				break;
			case VERIFYING:
				response = routeVerifying(headers, request, url);
				break;
			case DIRECT:
			case OFFLINEMODE:
				response = handleServiceRequest(headers, request, url);
				break;
			default:
				response = forbiddenResponse("Access is Forbidden");
			}
		}
		return response;
	}
	
    /**
     * Serializes the map with fastjson as UTF-8 JSON, and allowedOrigin decides the CORS origin.
     */
    private Response2 jsonResponse(Map headers, Map map) {
        Response2 r = new Response2(Status.OK, "application/json;charset=utf-8",
        		JSON.toJSONString(map));
        r.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
        return r;
    }
    
    /**
     * Reads the whole field value as a UTF-8 string into formFields. handleUpload reads formFields
     * when it reaches a file part, so text fields such as the file path must come before the file
     * in the multipart body.
     */
    private void readFormField(FormFields formFields, FileItemStream item) throws IOException {
		InputStream inputStream = item.openStream();
		formFields.setField(item.getFieldName(), Streams.asString(inputStream, "utf-8"));
    }

	/**
	 * Delivered only to receivers inside this app process through LocalBroadcastManager, with the
	 * message attached under the extra "type".
	 */
	private void postServiceEvent(ChannelMessage message) {
		Intent intent = new Intent("cn.beancloud.channel.services");
		intent.putExtra("type", message);
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Failures of the media scan are logged and swallowed, so a file that is already written is
	 * not reported as a failed upload because of scanning.
	 */
	private void scanMediaFile(File mFile) {
		try {
			int result = MediaScanHelper.scanFile(mFile, service);
			if (result == 1) {
				Logger.info(TAG, "Re-run-media-scanner, File is [" + mFile.getName() + "]");
			}
		} catch (Exception e) {
			Logger.error(TAG, "MediaFileScanner.sanning(output, androidContext) , output=" + mFile);
		}
	}

	/**
	 * Streams one multipart part to path and tracks it as a FileEntry in MessageQueueManager,
	 * reporting progress through postUploadProgress. A part named base64file is Base64-decoded on
	 * the fly. On success the file is media-scanned, and an "app" file is installed. On failure
	 * the partial file is deleted and a status picked from the exception text is reported. The
	 * finally block saves the entry and closes the streams on every exit.
	 */
	private void saveUploadedFile(FileItemStream item, FormFields formFields, String path) {
		RandomAccessFile outputStream = null;
		OutputStream fos = null;
		File output = null;
		InputStream inputStream = null;
		FileEntry item2 = new FileEntry();
		try {
			if (item.getFieldName().equals("base64file")) {
				inputStream = new Base64InputStream(item.openStream(), Base64.DEFAULT);
			} else {
				inputStream = item.openStream();
			}

			// A return here still runs the finally block, which saves the entry in its initial
			// state.
			if (null == inputStream)
				return;
			long cruTime = System.currentTimeMillis();
			String filename = FileUtil.getFileName(formFields.getFilePath());
			String mimetype = AppUtils.getFileType(filename);
			String mFileSize = formFields.getFileSize();
			long totalSize;
			// A missing or non-numeric size gives 0, and with 0 the progress percentage below
			// stays 0 for the whole upload.
			if (mFileSize != null) {
				totalSize = TextUtils.isDigitsOnly(mFileSize) ? Long.valueOf(mFileSize) : 0;
			} else {
				totalSize = 0;
			}

			// Several entry fields carry values other than their names suggest: createTime holds
			// the expected total size, totalBytes the start time, url the file name, thumbnail the
			// target path and path the sender label.
			item2.size = 0;
			item2.md5 = AppUtils.formatDate(cruTime, AppUtils.dateFormatPattern);
			item2.mimeType = mimetype;
			item2.packageName = "";
			item2.thumbnail = path;
			item2.type = 0;
			item2.createTime = totalSize;
			item2.url = filename;
			item2.path = service.getString(R.string.pc_sender_name);
			item2.name = "";
			item2.version = AppUtils.productId;
			item2.priority = 1;
			item2.selected = false;
			item2.totalBytes = cruTime;
			item2.progress = 0;
			item2.icon = "";
			item2.rating = 0;
			item2.flags = 0;
			item2.source = service.getPackageName();
			item2.tag = "PC";
			item2.target = "PC";
			item2.remark = "PC";

			// The entry is queued and announced before any bytes are written, so listeners see the
			// transfer before data arrives.
			MessageQueueManager manager = MessageQueueManager.getInstance();
			manager.enqueue(item2);
			postUploadProgress("/upload", formFields.getFilePath(), path, 0, 0, 0, -1610350591);
			long dstPos = 0;
			// Any file already at path is deleted, so the write starts into a fresh file.
			output = new File(path);
			if (output.exists()) {
				output.delete();
			}

			// On Lollipop and later, paths on a separate volume are written through a DocumentFile
			// stream. If no stream can be opened, the IOException sends the upload into the
			// failure branch.
			if (FileUtils2.isLollipopOrLater() && FileUtils2.isPathOnVolume(path, service)) {
				// removable volumes are written through the storage access framework
				DocumentFile outputDocFile = FileUtils2.getDocumentFile(output, false, true);
				fos = outputDocFile != null ? service.getContentResolver().openOutputStream(outputDocFile.getUri())
						: null;
				if (fos == null) {
					throw new IOException("cannot open output for " + path);
				}
			} else {

				output.createNewFile();
				outputStream = new RandomAccessFile(output, "rw");
				// Seeking to the current length appends; after the delete and createNewFile above,
				// the file normally starts empty, so dstPos and receivedSize start at 0.
				dstPos = output.length();
				outputStream.seek(dstPos);
			}
			long beginTime = System.currentTimeMillis();
			long lastUpdateTime = System.currentTimeMillis();
			byte[] buf = new byte[4096];
			int tmp;
			long receivedSize = dstPos, tempSize = 0;

			// The MD5 is computed over the bytes as written, which for base64file parts means
			// after decoding.
			MessageDigest md5Digest = null;
			try {
				md5Digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException ne) {
				ne.printStackTrace();
			}
			item2.priority = 1;
			MessageQueueManager.getInstance().notifyAdded(item2);
			// Exactly one of the two outputs was opened above, and each chunk goes to that one.
			while ((tmp = inputStream.read(buf)) != -1) {
				if (outputStream != null)
					outputStream.write(buf, 0, tmp);
				if (fos != null)
					fos.write(buf, 0, tmp);
				md5Digest.update(buf, 0, tmp);
				receivedSize += tmp;
				long curTime = System.currentTimeMillis();
				long duration = curTime - beginTime;
				// report progress at most every 200 ms
				if (curTime - lastUpdateTime < 200) {
					continue;
				}
				// Gives KB/s over the current window. For example, 512000 bytes received since
				// tempSize over 500 ms is 500 KB / 0.5 s = 1000.
				int per = (int) (((receivedSize - tempSize) / 1024.0) / (duration / 1000.0));
				item2.scale = per;
				// Gives a percentage truncated to two decimals. For example, 1234567 of 10000000
				// bytes gives 10000*1234567/10000000 = 1234 with long division, then 1234/100 =
				// 12.34.
				item2.rating = totalSize > 0 ? 10000L * receivedSize / totalSize / 100.0F : 0;
				item2.lastModified = receivedSize;
				// The updated entry is passed to notifyRemoved, and a progress event carrying the
				// byte count follows.
				MessageQueueManager.getInstance().notifyRemoved(item2);
				postUploadProgress("/upload", formFields.getFilePath(), path, receivedSize, 0, 0,
						-1325400061);
				lastUpdateTime = curTime;
				// the speed window is restarted every 2 seconds
				if (duration < 2000) {
					continue;
				}
				Logger.error(TAG, "uploading size:" + receivedSize + "--totalSize=" + totalSize);
				beginTime = curTime;
				tempSize = receivedSize;
			}

			if (md5Digest != null) {
				// Signum 1 makes the digest read as positive, and toString(16) drops leading
				// zeros, so a digest whose first byte is 0x0f yields fewer than 32 hex digits.
				BigInteger bi = new BigInteger(1, md5Digest.digest());
				item2.status = bi.toString(16);
			}
			
			scanMediaFile(output);
			item2.speed = System.currentTimeMillis();
			// Priority 2 marks success and 3 marks failure; flags is 1 in both.
			item2.priority = 2;
			item2.lastModified= receivedSize;
			item2.flags = 1;
			// For an "app" file the icon field holds the APK's package name, which is then passed
			// to installApp.
			if (mimetype.equalsIgnoreCase("app")) {
				item2.icon = AppUtils.getApkPackageName(service, path);
				AppUtils.installApp(service, path, item2.icon, null, true);
			}
		
			// The final event reports the on-disk length, 100 percent and status 1.
			postUploadProgress("/upload", formFields.getFilePath(), path, output.length(), 100, 1,
					-1325400062);

		} catch (Exception e) {
			item2.speed = System.currentTimeMillis();
			item2.priority = 3;
			item2.flags = 1;
			int status;
			// The status comes from the exception text: no space left gives -1 and sets retryCount
			// to 201, an "open failed: E" message gives -3, and anything else gives -2. Size is
			// reported as -1 in all three cases.
			if (e.toString().contains("ENOSPC (No space left on device)")) {
				status = -1;
				item2.retryCount = 201;
			} else if (e.toString().contains("open failed: E")) {
				status = -3;
			} else {
				status = -2;
			}
			postUploadProgress("/upload", formFields.getFilePath(), path, -1, 100, status, -1325400060);
			e.printStackTrace();
			if (output != null) {
				FileUtils2.deleteFile(output, true);
			}
		} finally {
			// Runs on success, on failure and on the early return, so the entry's final state is
			// always saved.
			MessageQueueManager.getInstance().saveItem(item2);
			try {
				if (outputStream != null)
					outputStream.close();
				if (fos != null)
					fos.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				Logger.error(TAG, "@closeStream close stream failure :" + e);
			}
		}
	}

	/**
	 * The origin whose pages may read an answer: the request's own when it is the relay's page
	 * (WEB_ADDR), else the phone's, whose pages need no such leave.
	 */
	private String allowedOrigin(Map headers) {
		String origin = (String) headers.get("origin");
		return origin != null && origin.equals(AppPrefs.getWebAddr(service)) ? origin : buildLocalUrl("");
	}

	/**
	 * Compares the http-client-ip header with authorizedIp as exact strings; true means the
	 * request is rejected.
	 */
	private boolean isUnauthorizedClient(Map headers) {
		String client = (String) headers.get("http-client-ip");
		boolean isUnautoriedClient = !authorizedIp.equals(client);
		Logger.info(TAG, String.format("client: %s, authorizedIp:%s", client, authorizedIp));
		return isUnautoriedClient;
	}

	/**
	 * Both "/" and "/web/index.html" move to VERIFYING, and the index URL is answered with the
	 * content of verify.html. The later startsWith check only sees longer URLs that begin with the
	 * index path, because the exact path is caught by its own case.
	 */
	private Response2 handleInitialRequest(HttpRequest request, String url) {
		Response2 response;
		switch (url) {
		case "/":
			setState(ServerState.VERIFYING);
			response = new Response2(Status.REDIRECT, "text/plain", "");
			response.addHeader("Location", "/web/index.html");
			break;
		case "/web/index.html":
			setState(ServerState.VERIFYING);
			response = serveWebResource(request, "/web/verify.html");
			break;
		default:
			if (url.startsWith("/web/")) {
				response = serveWebResource(request, url);
				if (url.startsWith("/web/index.html")) {
					response.addHeader("Cache-Control", "no-cache,no-store");
				} else {
					// max-age is in seconds, so 86400000 lets browsers cache these assets for
					// 86400000 / 86400 = 1000 days.
					response.addHeader("Cache-Control", "max-age=86400000");
				}
			} else {
				response = forbiddenResponse("Access is Forbidden");
			}
		}
		return response;
	}

	/**
	 * Broadcasts a verification event carrying the client IP and blocks this handler thread until
	 * putVerifyResult supplies an answer.
	 */
	private Response2 verifyClient(Map headers) {
		Logger.info(TAG, "verify begin");
		// This runs while verifyQueue still refers to the previous queue, so an earlier request
		// still waiting there is released as rejected before this request replaces the queue.
		putVerifyResult(false);
		verifyQueue = new LinkedBlockingQueue();
		ChannelMessage msg = new ChannelMessage(-1325400046, headers.get("http-client-ip"));
		postServiceEvent(msg);
		boolean verifyResult = false;
		try {
			// blocks until the device side answers the verification request
			verifyResult = (Boolean) verifyQueue.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		final String verifyMsg = ServiceMessages.httpResponseJson(verifyResult);
		Logger.info(TAG, "verifyMsg:" + verifyMsg);
		// Approval records the caller's IP as the only authorized client and enables service
		// routes through OFFLINEMODE; rejection starts the handshake over.
		if (verifyResult) {
			authorizedIp = (String) headers.get("http-client-ip");
			setState(ServerState.OFFLINEMODE);
		} else {
			setState(ServerState.INITIAL);
		}
		Response2 response = new Response2(Status.OK, "application/json;charset=utf-8", verifyMsg);
		response.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
		return response;
	}

	/**
	 * Answers CORS preflight requests, rejects POSTs whose Origin differs from allowedOrigin, and
	 * parses a multipart POST with the commons-fileupload streaming API. Each file part is saved
	 * as soon as it is reached, because a streamed item must be consumed before the iterator moves
	 * on. Other methods get 400, and any exception gets 500.
	 */
	private Response2 handleUpload(Map headers, HttpRequest request) {
		Response2 response;
		try {
			if (request.getMethod() == Method.OPTIONS) {
				response = new Response2(Status.OK, "text/plain", "options ok.");
				response.addHeader("Access-Control-Allow-Credentials", "true");
				response.addHeader("Access-Control-Allow-Headers",
						"X-Requested-With, X-Prototype-Version, Content-Type, Origin, Allow");
				response.addHeader("Access-Control-Allow-Methods", "OPTIONS, GET, POST");
				response.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
				response.addHeader("Access-Control-Max-Age", "1728000");
			} else if (request.getMethod() == Method.POST && headers.get("origin") != null
					&& !headers.get("origin").equals(allowedOrigin(headers))) {
				response = forbiddenResponse("foreign origin");
			} else if (request.getMethod() == Method.POST) {

				FileItemIterator iter = new FileUpload().getItemIterator(new MultipartRequestContext(headers, request));

				FormFields formFields = new FormFields();
				while (iter.hasNext()) {
					FileItemStream item = iter.next();
					// A base64file part is written as a file even though it arrives as a form
					// field.
					if (!item.isFormField() || item.getFieldName().equals("base64file")) {
						String path = service.getSavePath(formFields.getFilePath());
						String fileName = FileUtil.getFileName(formFields.getFilePath());
						int type = HistoryRecord.typeCode(service.getSendFileType(formFields.filePath));
						// The target folder comes from the service. Empty means the default folder
						// for the file's type, "camera" means DCIM, a value starting with
						// "uploadpath" is resolved against the copy path, and "root:tail" is split
						// at the first colon into root and tail.
						if (TextUtils.isEmpty(path)) {
							path = StoragePaths.getDirByType(type);
						} else if (path.equalsIgnoreCase("camera")) {
							path = StoragePaths.getDcimDir();
						} else if (path.startsWith("uploadpath")) {
							String copyPath = service.getFilePath(formFields.getFilePath());
							path = StoragePaths.resolveDownloadPath(path, copyPath);
						} else if (path.indexOf(":") != -1) {
							String copyPath = service.getFilePath(formFields.getFilePath());
							String tailPath = path.substring(path.indexOf(":") + 1);
							String root = path.substring(0, path.indexOf(":"));
							path =  StoragePaths.resolveDownloadPathIn(tailPath, copyPath, root);
						}
						// fall back to a default folder of the file's type when the target can't be written
						if (!StoragePaths.isDirWritable(path)) {
							if(!FileUtils2.isLollipopOrLater() || !FileUtils2.isPathOnVolume(path, service)){
								switch (type) {
									case -1073217536: {
										path = StoragePaths.getDcimDir();
										break;
									}
									case -1073217534: {
										path = StoragePaths.getDocumentsDir();
										break;
									}
									case -1073217533: {
										path = StoragePaths.getMoviesDir();
										break;
									}
									case -1073217535: {
										path = StoragePaths.getMusicDir();
										break;
									}
								}
							}
						}
						String filePath = path + File.separator + fileName;
						String downloadFilePath = FileUtil.getUniqueFilePath(filePath);
						saveUploadedFile(item, formFields, downloadFilePath);
					} else {
						readFormField(formFields, item);
					}
				}
				// Success is returned once the parts are read, even if a single file failed,
				// because saveUploadedFile catches its own exceptions and reports them through
				// events.
				response = new Response2(Status.OK, "text/plain", "success");
				response.addHeader("Access-Control-Allow-Credentials", "true");
				response.addHeader("Access-Control-Allow-Headers",
						"X-Requested-With, X-Prototype-Version, Content-Type, Origin, Allow");
				response.addHeader("Access-Control-Allow-Methods", "OPTIONS, GET, POST");
				response.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
				response.addHeader("Access-Control-Max-Age", "1728000");
			} else {
				response = new Response2(Status.BAD_REQUEST, "text/plain",
						"unsupport request method " + request.getMethod().name());
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = new Response2(Status.INTERNAL_ERROR, "text/plain", "internal error");
		}
		return response;
	}

	/**
	 * Rejects every client but authorizedIp, strips any query string, and refuses URIs containing
	 * "../" or starting or ending with "src/main". The more specific /static prefixes are tested
	 * before the plain "/static" branch, so they must stay ahead of it, or their requests would be
	 * treated as file paths.
	 */
	private Response2 handleServiceRequest(Map headers, HttpRequest request, String request_uri) {
		Response2 response = null;
		if (isUnauthorizedClient(headers)) {
			return forbiddenResponse("illegal client");
		}
		String uri = request_uri.trim().replace(File.separatorChar, '/');
		if (uri.indexOf('?') >= 0) {
			uri = uri.substring(0, uri.indexOf('?'));
		}
		Logger.info(TAG, "handelServices uri:" + uri);
		if (uri.startsWith("src/main") || uri.endsWith("src/main") || uri.contains("../")) {
			return forbiddenResponse("Won't serve ../ for security reasons.");
		}

		if (uri.startsWith("/static/small")) {
			response = serveSmallImage(headers, request, uri);
		} else if (uri.startsWith("/static/cutimage")) {
			response = serveCutImage(headers, request, uri);
		} else if (uri.startsWith("/static/app")) {
			response = serveAppFile(headers, request, uri);
		} else if (uri.startsWith("/upload")) {
			response = handleUpload(headers, request);
		} else if (uri.startsWith("/static/stream")) {
			response = serveStream();
		} else if (uri.startsWith("/static/zip")) {
			response = serveZip(headers, request, uri);
		} else if (uri.startsWith("/static")) {
			response = serveStaticFile(headers, request, uri);
		} else if (uri.startsWith("/channel")) {
			response = handleChannel(headers, request);
		} else if (uri.endsWith("/stream")) {
			response = serveStream();
		} else if (uri.equals("/")) {
			response = new Response2(Status.REDIRECT, "text/plain", "");
			response.addHeader("Location", "/web/index.html");
		} else if (uri.startsWith("/web/")) {
			response = serveWebResource(request, uri);
			if (uri.startsWith("/web/index.html")) {
				response.addHeader("Cache-Control", "no-cache,no-store");
			} else {
				response.addHeader("Cache-Control", "max-age=86400000");
			}
		} else if (uri.startsWith("/webclient")) {
			response = handleWebClient(headers, request);
		} else {
			response = new Response2(Status.BAD_REQUEST, "text/plain", "bad request");
		}
		return response;
	}

	/**
	 * Returns a JavaScript assignment of the locale string, for example var langcode='xx',
	 * labelled with a JSON content type.
	 */
	private Response2 serveLangCode(Map headers) {
		String json = "var langcode='" + AppUtils.getLocaleString() + "'";
		Response2 r = new Response2(Status.OK, "application/json;charset=utf-8", json);
		r.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
		return r;
	}

	/**
	 * The id parameter must equal the current channelId, or the request gets 403. A POST hands the
	 * body's postData entry to LocalChannel. A GET enables the channel if needed and returns the
	 * next outgoing message from takeOutMessage.
	 */
	private Response2 handleChannel(Map headers, HttpRequest request) {
		Response2 response;
		if (!channelId.equals(request.getParms().get("id"))) {
			response = forbiddenResponse("channel is illegal!");
			return response;

		}
		try {
			if (request.getMethod() == Method.POST) {
				Map files = new HashMap();
				request.parseBody(files);
				String postData = (String) files.get("postData");
				LocalChannel.getInstance().postInMessage(postData);
				response = new Response2(Status.OK, "text/plain", "success");
				response.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
			} else if (request.getMethod() == Method.OPTIONS) {
				response = new Response2(Status.OK, "text/plain", "options ok.");
				response.addHeader("Access-Control-Allow-Credentials", "true");
				response.addHeader("Access-Control-Allow-Headers",
						"X-Requested-With, X-Prototype-Version, Content-Type, Origin, Allow");
				response.addHeader("Access-Control-Allow-Methods", "OPTIONS, GET, POST");
				response.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
				response.addHeader("Access-Control-Max-Age", "1728000");
			} else if (request.getMethod() == Method.GET) {
				if (!LocalChannel.getInstance().isChannelEnabled()) {
					LocalChannel.getInstance().setChannelEnabled(true);
				}
				String message = LocalChannel.getInstance().takeOutMessage();

				Logger.info(TAG, "send channel msg:" + message);
				// large messages are sent gzip-compressed
				if (message.length() > 5 * 1024) {
					ByteArrayOutputStream obj = new ByteArrayOutputStream();
					GZIPOutputStream gzipOut = new GZIPOutputStream(obj);
					OutputStreamWriter out = new OutputStreamWriter(gzipOut, "utf-8");
					out.write(message);
					out.close();
					response = new Response2(Status.OK, "application/json", obj.toByteArray());
					response.addHeader("Content-Encoding", "gzip");
				} else {
					response = new Response2(Status.OK, "application/json", message);

				}
				response.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
			} else {
				response = new Response2(Status.BAD_REQUEST, "text/plain",
						"unsupport request method " + request.getMethod().name());
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = new Response2(Status.INTERNAL_ERROR, "text/plain", "internal error");
		}
		return response;
	}

	/**
	 * Expects /static/app/<package>/<name>: the package is the text before the next slash, the APK
	 * path is looked up for it, and the rest of the path becomes the download name.
	 */
	private Response2 serveAppFile(Map headers, HttpRequest request, String uri) {
		Response2 response;
		String fpath = uri.substring("/static/app/".length());
		String pkgName = fpath.substring(0, fpath.indexOf("/"));
		Logger.info(TAG, "AppFile Package Name :" + pkgName);
		String apkPath = com.dranelio.activity.weline.apps.AppUtils.getApkPath(service, pkgName);
		File f = new File(apkPath);
		if (f.isDirectory()) {
			return forbiddenResponse("Access to directories is Forbinddened.");
		}
		if (!f.exists()) {
			return notFoundResponse();
		}
		String mimeType = guessMimeType(uri);
		boolean downloadFlag = request.getParms().get("download") != null;
		String urlEncode;
		try {
			// URLEncoder encodes spaces as "+", so they are rewritten to "%20" for the
			// filename*=UTF-8'' header form.
			urlEncode = URLEncoder.encode(FileUtil.getFileName(fpath), "utf-8").replace("+", "%20");
		} catch (Exception e) {
			e.printStackTrace();
			urlEncode = f.getName();
		}
		response = serveFileWithRange(headers, f, urlEncode, mimeType, downloadFlag);

		if (response == null) {
			response = notFoundResponse();
		}
		response.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
		return response;
	}

	/**
	 * "/" and the index page go back through handleInitialRequest, and /verify or /web/verify run
	 * verifyClient. The /verify check must come before the generic /web branch, or /web/verify
	 * would be served as an asset.
	 */
	private Response2 routeVerifying(Map headers, HttpRequest request, String url) {
		if (url.equals("/") || url.startsWith("/web/index.html")) {
			return handleInitialRequest(request, url);
		} else if (url.equals("/verify") || url.equals("/web/verify")) {
			return verifyClient(headers);
		} else if (url.startsWith("/web")) {
			return serveWebResource(request, url);
		} else
			return forbiddenResponse("Access is Forbidden");
	}

	/**
	 * The rest of the URI is an absolute device path, with an optional "/ts…" segment removed. For
	 * example, "/ts123/sdcard/a.jpg" has its next slash at index 6 and becomes "/sdcard/a.jpg". A
	 * missing file or an undecodable image gets the default image rather than 404.
	 */
	private Response2 serveCutImage(Map headers, HttpRequest request, String uri) {
		String fpath = uri.substring("/static/cutimage".length());
		if (fpath.startsWith("/ts")) {
			fpath = fpath.substring(fpath.indexOf("/", 1));
		}
		Logger.info(TAG, "file path:" + fpath);
		File f = new File(fpath);
		if (f.isDirectory()) {
			return forbiddenResponse("Access to directories is Forbinddened.");
		}
		if (!f.exists()) {
			return defaultImageResponse();
		}
		String mimeType = guessMimeType(uri);
		if (!mimeType.startsWith("image")) {
			return forbiddenResponse("isn't image");
		}
		Bitmap bmap = PhotoUtil.decodeThumbnail(fpath);
		if (bmap == null) {
			return defaultImageResponse();
		}
		boolean downloadFlag = request.getParms().get("download") != null;
		Response2 response = serveBitmap(headers, f, bmap, mimeType, downloadFlag);

		if (response == null) {
			response = notFoundResponse();
		}
		response.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
		return response;
	}

	/**
	 * Uses the same path rules as serveCutImage, but the bitmap comes from createThumbnail with
	 * the argument 180.
	 */
	private Response2 serveSmallImage(Map headers, HttpRequest request, String uri) {
		String fpath = uri.substring("/static/small".length());
		if (fpath.startsWith("/ts")) {
			fpath = fpath.substring(fpath.indexOf("/", 1));
		}
		Logger.info(TAG, "file path:" + fpath);
		File f = new File(fpath);
		if (f.isDirectory()) {
			return forbiddenResponse("Access to directories is Forbinddened.");
		}
		if (!f.exists()) {
			return defaultImageResponse();
		}
		String mimeType = guessMimeType(uri);
		if (!mimeType.startsWith("image")) {
			return forbiddenResponse("isn't image");
		}
		Bitmap bmap = PhotoUtil.createThumbnail(fpath, 180);
		if (bmap == null) {
			return defaultImageResponse();
		}
		boolean downloadFlag = request.getParms().get("download") != null;
		Response2 response = serveBitmap(headers, f, bmap, mimeType, downloadFlag);

		if (response == null) {
			response = notFoundResponse();
		}
		response.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
		return response;
	}

	/**
	 * The key is the URI after /static/zip, leading slash included, and must match an entry in
	 * pendingFiles. The listed files are streamed as one ZipResponse, and the last part of the key
	 * becomes the attachment name.
	 */
	private Response2 serveZip(Map headers, HttpRequest request, String uri) {
		Logger.info(TAG, "-----------------serverZip-----------------------");
		String key = uri.substring("/static/zip".length());
		Logger.info(TAG, "zip key:" + key);
		List files = (List) service.eventHub.pendingFiles.get(key);
		String mimeType = (String) MIME_TYPES.get("zip");
		boolean downloadFlag = request.getParms().get("download") != null;
		Response2 response = files == null ? null : new ZipResponse(mimeType, files);

		if (response == null) {
			response = notFoundResponse();
		} else {
			response.addHeader("Content-Disposition", "attachment;filename*=UTF-8''" + FileUtil.getFileName(key));
			response.addHeader("Cache-Control", "max-age=0");
		}
		response.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
		return response;
	}


	private String buildLocalUrl(String path) {
		return "http://" + host + (port == 80 ? "" : ":" + port) + path;
	}

	/**
	 * Uses the same "/ts…" stripping as the image handlers. A missing file of any type also gets
	 * the default PNG.
	 */
	private Response2 serveStaticFile(Map headers, HttpRequest request, String uri) {
		String fpath = uri.substring("/static".length());
		if (fpath.startsWith("/ts")) {
			fpath = fpath.substring(fpath.indexOf("/", 1));
		}
		Logger.info(TAG, "file path:" + fpath);
		File f = new File(fpath);
		if (f.isDirectory()) {
			return forbiddenResponse("Access to directories is Forbinddened.");
		}
		if (!f.exists()) {
			return defaultImageResponse();
		}
		String mimeType = guessMimeType(uri);
		boolean downloadFlag = request.getParms().get("download") != null;
		String urlEncode;
		try {
			urlEncode = URLEncoder.encode(f.getName(), "utf-8").replace("+", "%20");
		} catch (Exception e) {
			e.printStackTrace();
			urlEncode = f.getName();
		}

		Response2 response = serveFileWithRange(headers, f, urlEncode, mimeType, downloadFlag);

		if (response == null) {
			response = notFoundResponse();
		}
		response.addHeader("Access-Control-Allow-Origin", allowedOrigin(headers));
		return response;
	}

	/**
	 * Splits on "/" and " " while keeping the delimiters, so slashes survive and spaces become
	 * "%20" rather than the "+" URLEncoder would produce. For example, "/My Files/a+b.txt" becomes
	 * "/My%20Files/a%2Bb.txt".
	 */
	private String urlEncodePath(String path) {
		String escapedString = "";
		StringTokenizer stringTokenizer = new StringTokenizer(path, "/ ", true);
		while (stringTokenizer.hasMoreTokens()) {
			String token = stringTokenizer.nextToken();
			switch (token) {
			case "/":
				escapedString = escapedString + "/";
				break;
			case " ":
				escapedString = escapedString + "%20";
				break;
			default: {
				try {
					escapedString = escapedString + URLEncoder.encode(token, "UTF-8");
				} catch (UnsupportedEncodingException uee) {
				}
				break;
			}
			}
		}
		return escapedString;
	}

	/**
	 * Only a request whose path plus "?" plus query equals connectPath is accepted. It records the
	 * caller's IP, sets the id cookie, moves to DIRECT and notifies the listener with an empty
	 * map; anything else in WAITING gets 403.
	 */
	private Response2 handleDirectConnect(Map headers, HttpRequest request, String url) {
		Response2 response;
		if (connectPath.equals(url + "?" + request.getQueryParameterString())) {
			authorizedIp = (String) headers.get("http-client-ip");
			directConnectId = UUID.randomUUID().toString();
			request.getCookies().set("id", directConnectId, 1);
			response = new Response2(Status.OK, "text/plain", "direct connection is ok");
			response.addHeader("Access-Control-Allow-Origin", "*");
			setState(ServerState.DIRECT);

			Map map = new HashMap();
			listener.onDirectConnected(map);
		} else
			response = forbiddenResponse("Access is Forbidden");
		return response;
	}

	@SuppressLint("DefaultLocale")
	private String guessMimeType(String uri) {
		int dot = uri.lastIndexOf('.');
		String mime = null;
		if (dot >= 0) {
			mime = (String) MIME_TYPES.get(uri.substring(dot + 1).toLowerCase());
		}
		return mime == null ? "application/octet-stream" : mime;
	}

	private void registerListener() {
		// The observer is given this server.
		super.addObserver(new SessionObserver(this));
	}

	/**
	 * Streams the bundled PNG in chunks as an attachment named default.png, and requests a garbage
	 * collection before returning.
	 */
	private Response2 defaultImageResponse() {
		InputStream stream = service.getResources().openRawResource(R.drawable.default_image);
		Response2 response = new Response2(Status.OK, "image/png", stream);
		response.addHeader("Content-Disposition", "attachment;filename=\"default.png\"");
		response.setChunkedTransfer(true);
		System.gc();
		return response;
	}

	/**
	 * Each request gets its own MjpegStream under a multipart/x-mixed-replace type whose boundary
	 * must match the one the stream writes.
	 */
	private Response2 serveStream() {
		Logger.info(TAG, "-----------------serverStream-----------------------");
		Response2 response;
		try {
			String boundary = "xxxyyyzzzweline";
			response = new Response2(Status.OK, "multipart/x-mixed-replace;boundary=" + boundary,
					new MjpegStream(boundary));
			response.setChunkedTransfer(true);
			response.addHeader("Cache-control", " no-cache, no-stroe, max-age=0, must-revalidate");
		} catch (Exception ex) {
			ex.printStackTrace();
			response = new Response2(Status.INTERNAL_ERROR, "text/plain", "open stream failed");
		}
		return response;
	}

	@Override
	public Response2 serve(HttpRequest request) {
		Map headers = request.getHeaders();
		Map parms = request.getParms();
		String uri = request.getUri();

		if (!quiet) {
			Logger.info(TAG, request.getMethod() + " '" + uri + "' ");

			for (String key : (Set<String>) headers.keySet()) {
				Logger.info(TAG, "  HDR: '" + key + "' = '" + (String) headers.get(key) + "'");
			}

			for (String key : (Set<String>) parms.keySet()) {
				Logger.info(TAG, "  PRM: '" + key + "' = '" + (String) parms.get(key) + "'");
			}

		}
		// The header map is wrapped read-only before it reaches the handlers, so they cannot
		// change it.
		return routeByState(Collections.unmodifiableMap(headers), request, uri);
	}

	/**
	 * Strips the leading slash to get the asset path. For .js and .css it first tries "<path>.wl"
	 * marked as gzip-encoded, then the plain asset; if both fail, the result is 403 "Reading file
	 * failed.". The ETag is the hash of the path alone, so it does not change when the content
	 * changes.
	 */
	Response2 serveWebAsset(String url, String mimeType, boolean isDownload) {
		url = url.substring("/".length());
		Logger.info(TAG, "web url:" + url);
		String etag = Integer.toHexString(url.hashCode());
		Response2 res = null;
		// scripts and styles are preferably served from their gzip-compressed ".wl" variant
		if (url.endsWith(".js") || url.endsWith(".css")) {
			try {
				InputStream is = service.getAssets().open(url + ".wl");
				res = newStreamResponse(Status.OK, mimeType, is);
				res.addHeader("Content-Encoding", "gzip");
			} catch (IOException e) {
				e.printStackTrace();
				res = null;
			}
		}

		if (res == null) {
			try {
				InputStream is = service.getAssets().open(url);
				res = newStreamResponse(Status.OK, mimeType, is);
			} catch (Exception e) {
				e.printStackTrace();
				res = forbiddenResponse("Reading file failed.");
			}
		}
		String disposition = isDownload ? "attachment" : "inline";

		res.addHeader("ETag", etag);
		res.addHeader("Content-Disposition", disposition + ";filename=" + url);

		return res;
	}

	/**
	 * The ETag covers the path, modification time, length and bitmap size, and a matching
	 * If-None-Match gives 304 unless download is set. Otherwise the bitmap is re-encoded in memory
	 * as JPEG at quality 85 and labelled image/jpeg whatever mimeType says.
	 */
	Response2 serveBitmap(Map header, File file, Bitmap bitmap, String mimeType, boolean download) {
		String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + "" + file.length()
				+ bitmap.getHeight() + bitmap.getWidth()).hashCode());
		Response2 res = null;
		if (etag.equals(header.get("if-none-match")) && !download) {
			res = newTextResponse(Status.NOT_MODIFIED, mimeType, "");
		} else {
			ByteArrayOutputStream outstr = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outstr);
			ByteArrayInputStream bs = new ByteArrayInputStream(outstr.toByteArray());
			res = newStreamResponse(Status.OK, "image/jpeg", bs);
			res.addHeader("ETag", etag);
			String disposition = download ? "attachment" : "inline";
			res.addHeader("Content-Length", "" + outstr.size());
			res.addHeader("Content-Disposition", disposition + ";filename=" + file.getName());
			res.addHeader("Cache-Control", "max-age=86400000");
		}
		return res;
	}

	/**
	 * Only "bytes=a-b" forms with a start are parsed. For a 1000-byte file, "bytes=100-" fails on
	 * the empty end after startFrom is set, so the result is 100-999 with 900 bytes. "bytes=-500"
	 * has its dash at 0, is not parsed, and yields 206 for 0-999.
	 */
	Response2 serveFileWithRange(Map headers, File file, String name, String mimeType, boolean download) {
		Response2 res = null;
		try {
			String etag = Integer
					.toHexString((file.getAbsolutePath() + file.lastModified() + "" + file.length()).hashCode());
			long startFrom = 0;
			long endAt = -1;
			String range = (String) headers.get("range");
			if (range != null) {
				if (range.startsWith("bytes=")) {
					range = range.substring("bytes=".length());
					int minus = range.indexOf('-');
					try {
						if (minus > 0) {
							startFrom = Long.parseLong(range.substring(0, minus));
							endAt = Long.parseLong(range.substring(minus + 1));
						}
					} catch (NumberFormatException ignored) {
					}
				}
			}
			long fileLen = file.length();

			if (range != null && startFrom >= 0) {
				// A start at or beyond the end gets 416 with the file length in Content-Range.
				if (startFrom >= fileLen) {
					res = newTextResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
					res.addHeader("Content-Range", "bytes 0-0/" + fileLen);
					res.addHeader("ETag", etag);
				} else {
					if (endAt < 0 || endAt >= fileLen) {
						endAt = fileLen - 1;
					}
					long newLen = endAt - startFrom + 1;
					// An end before the start, as in "bytes=500-100", would give a negative
					// length, so it is clamped to 0.
					if (newLen < 0) {
						newLen = 0;
					}
					final long dataLen = newLen;
					// The stream receives dataLen, and skip then moves it to startFrom.
					FileInputStream fis = new RangeFileInputStream(this, file, dataLen);
					fis.skip(startFrom);

					res = newStreamResponse(Status.PARTIAL_CONTENT, mimeType, fis);
					res.addHeader("Content-Length", "" + dataLen);
					res.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
					res.addHeader("ETag", etag);
				}
			} else {
				// Without a Range header, a matching If-None-Match gives 304 unless download is
				// set; otherwise the whole file is sent with its length.
				if (etag.equals(headers.get("if-none-match")) && !download) {
					res = newTextResponse(Status.NOT_MODIFIED, mimeType, "");
				} else {
					res = newStreamResponse(Status.OK, mimeType, new FileInputStream(file));
					res.addHeader("Content-Length", "" + fileLen);
					res.addHeader("ETag", etag);
					String disposition = download ? "attachment" : "inline";
					res.addHeader("Content-Disposition", disposition + ";filename*=UTF-8''" + name);
				}
			}
			// Every outcome of this method, 206, 416, 304 and 200 alike, carries the long cache
			// lifetime.
			res.addHeader("Cache-Control", "max-age=86400000");
		} catch (IOException ioe) {
			ioe.printStackTrace();
			res = forbiddenResponse("Reading file failed.");
		}

		return res;
	}

	public void setState(ServerState state) {
		this.state = state;
		Logger.info(TAG, "state:" + state);
	}

	/**
	 * Wraps a HistoryRecord as JSON in a ChannelMessage with the given event code and broadcasts
	 * it. The percent goes into priority, direction is 1, and a leading "/ts…" segment is removed
	 * from path as in the static handlers.
	 */
	public void postUploadProgress(String url, String srcPath, String path, long size, int persent, int status,
			int event) {
		HistoryRecord record = new HistoryRecord();
		record.url = url;
		record.srcPath = srcPath;
		record.name = FileUtil.getFileName(path);
		record.size = size;
		record.path = path.startsWith("/ts") ? path.substring(path.indexOf("/", 1)) : path;
		record.type = HistoryRecord.typeCode(service.getSendFileType(srcPath));
		record.date = System.currentTimeMillis();
		record.priority = persent;
		record.direction = 1;
		record.status = status;
		record.isRanges = 0;
		ChannelMessage msg = new ChannelMessage(event, record.toJson());
		postServiceEvent(msg);
	}

	/**
	 * Replaced by each verifyClient call and null before the first one.
	 */
	LinkedBlockingQueue verifyQueue = null;

	/**
	 * Releases a verifyClient call that is waiting. The queue is unbounded, so put does not block.
	 * An answer given while nobody waits stays queued until the next verifyClient replaces the
	 * queue, and with no queue yet the answer is dropped.
	 */
	public void putVerifyResult(boolean verify) {
		try {
			if (verifyQueue != null) {
				Logger.info(TAG, "verifybox:" + verify);
				verifyQueue.put(verify);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setSharedName(String sharedName) {
		WebServer.sharedName = sharedName;
	}

	public String buildStaticUrl(String uri) {
		return "http://" + host + (port == 80 ? "" : ":" + port) + "/static" + urlEncodePath(uri);
	}

	/**
	 * Makes a new one-time connect path, clears any authorized client and enters WAITING, so only
	 * that exact path is accepted until a client uses it.
	 */
	public String createDirectUrl() {
		Logger.info(TAG, "------------------createNewDirectUrl---------------------------------");
		this.connectPath = "/connect" + "?id=" + UUID.randomUUID().toString();

		authorizedIp = null;
		directConnectId = null;
		setState(ServerState.WAITING);
		return buildLocalUrl(connectPath);
	}

	/**
	 * The key is encoded with urlEncodePath, and serveZip looks it up in pendingFiles.
	 */
	public String buildZipUrl(String key) {
		return "http://" + host + (port == 80 ? "" : ":" + port) + "/static/zip" + urlEncodePath(key);
	}

	/**
	 * The body includes the current state, which helps tell from the client side which stage
	 * refused the request.
	 */
	protected Response2 forbiddenResponse(String s) {
		Logger.info(TAG, describeState());
		return newTextResponse(Status.FORBIDDEN, "text/plain", "FORBIDDEN: " + s + " state:" + state);
	}


	/**
	 * Returns a relative URL without a leading slash, and each call makes every earlier channel id
	 * invalid.
	 */
	public String createChannelUrl() {
		Logger.info(TAG, "createChannelUrl");
		channelId = UUID.randomUUID().toString();
		return "channel" + "?id=" + channelId;
	}

	/**
	 * Calls createChannelUrl, so building this URL also rotates the channel id.
	 */
	public String buildChannelUrl() {
		return "http://" + host + (port == 80 ? "" : ":" + port) + "/" + createChannelUrl();
	}

	public String buildUploadUrl() {
		return "http://" + host + (port == 80 ? "" : ":" + port) + "/upload";
	}

	public String getAuthorizedIp() {
		return authorizedIp;
	}

	protected Response2 notFoundResponse() {
		return newTextResponse(Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
	}

	protected String describeState() {
		return String.format("state: %s, authorizedIp: %s", state, authorizedIp);
	}

}
