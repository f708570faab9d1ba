/*
 * Android Service that runs the app's HTTP work: a four-thread pool for short-link, download and
 * upload workers, a one-thread pool for channel posts, and a PollWorker for the channel. onCreate
 * builds the HttpContext and cookie store that every worker shares. initNetwork clears session
 * state and queues a ShortUrlWorker, initWorkers derives endpoint URLs from baseUrl and starts
 * polling, and stopNetworking shuts the pools and the poller down. Per-task options sit in the
 * static requestParams map, keyed by task id. Each entry point recreates a pool if it has been
 * shut down.
 */
package com.dranelio.activity.weline.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.network.DeviceId;
import com.dranelio.activity.weline.network.HttpHelper;
import com.dranelio.util2.Logger;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NetworkService extends Service {

	/**
	 * requestQuota, lastQuotaTime and quotaWindowMillis form a static limiter shared by the whole
	 * process and read only by tryAcquireRequest; the window is 600,000 ms.
	 */
	public static int requestQuota = 10;
	public static long lastQuotaTime = 0l;
	public static int quotaWindowMillis = 1000 * 60 * 10;
	public WelineCommandHandler eventHub;
	public Map sessionCache;
	public String inviteUrl;
	/**
	 * Static map from task id to a Map of options such as fileType, savePath and path; putParam
	 * fills it, and nothing in this class removes entries.
	 */
	public static Map requestParams = new HashMap();
	String baseUrl;
	ExecutorService executor;
	ExecutorService postExecutor;
	private final String logTag = "NetworkService";
	public NetworkBinder binder;
	HttpContext httpContext;
	private String channelUrl;
	private String uploadUrl;
	private String convertUrl;
	CookieStore cookieStore;
	String deviceId;

	/**
	 * Null until onCreate; initWorkers calls it without a check, so initWorkers must come after
	 * onCreate.
	 */
	PollWorker channelHandler;

	/**
	 * Runs before onCreate: httpContext is still null here, and the cookie store made here is
	 * replaced in onCreate.
	 */
	public NetworkService() {
		executor = Executors.newFixedThreadPool(4);
		postExecutor = Executors.newFixedThreadPool(1);
		sessionCache = new HashMap();
		binder = new NetworkBinder(this);
		cookieStore = new BasicCookieStore();
		channelHandler = null;
		eventHub = null;
		deviceId = "";
	}

	/**
	 * Grants up to ten calls, then refuses them until more than quotaWindowMillis has passed since
	 * the last granted one, when the count resets to 10. Example: ten grants drain the quota to 0;
	 * a call five minutes later is refused and leaves requestQuota at -1; a call eleven minutes
	 * after the last grant resets the quota and succeeds.
	 */
	private static boolean tryAcquireRequest() {
		if (requestQuota <= 0 && ((System.currentTimeMillis() - lastQuotaTime) > quotaWindowMillis))
		{
			requestQuota = 10;
		}
		boolean r = false;

		if (requestQuota-- > 0)
		{
			lastQuotaTime = System.currentTimeMillis();
			r = true;
		}
		return r;
	}


    /**
     * Gives "file" when the task has no params or no fileType entry.
     */
    public String getSendFileType(String taskId) {
        String result = "file";
        Map param = (Map) requestParams.get(taskId);
        Logger.info(logTag, "getSendFileType，key:" + taskId + ",value:" + requestParams.get(taskId));
        if (param != null && param.containsKey("fileType")) {
            result = (String) param.get("fileType");
        }
        return result;
    }

	public String buildDebugInfo(final String url, String cookies, String note) {
		StringBuilder debugInfo = new StringBuilder();
		debugInfo.append("\r\n");
		debugInfo.append("post url:").append(url).append("\r\n");
		debugInfo.append("Cookies:").append(cookies).append("\r\n");
		debugInfo.append("invite url:").append(inviteUrl).append("\r\n");
		debugInfo.append("NOTE:").append(note).append("\r\n");
		return debugInfo.toString();
	}

	/**
	 * The context's cookie-store attribute must be a BasicCookieStore, as set in onCreate; a
	 * missing attribute or one of another type makes this throw.
	 */
	public String dumpCookies(HttpContext httpContext) {
		String debugInfo;
		final List<Cookie> cookies = ((BasicCookieStore) httpContext.getAttribute(ClientContext.COOKIE_STORE)).getCookies();
		StringBuilder cookiesBuilder = new StringBuilder();
		final Iterator<Cookie> cookieIter = cookies.iterator();

		while (cookieIter.hasNext()) {
			final Cookie next = cookieIter.next();
			// cookie values are session secrets and end up in logs, so only their names are listed
			cookiesBuilder.append(next.getName()).append(":").append("***").append(";\r\n");
		}
		debugInfo = cookiesBuilder.toString();
		return debugInfo;
	}

	/**
	 * postExecutor.shutdown lets queued posts finish, while executor.shutdownNow interrupts
	 * running downloads and uploads; later calls to the entry points recreate the pools.
	 */
	public void stopNetworking() {
		if (postExecutor != null) {
			postExecutor.shutdown();
		}
		if (executor != null) {
			executor.shutdownNow();
		}

		if (channelHandler != null) {
            channelHandler.stop();
		}

		stopForeground(true);

		Logger.info(logTag, logTag + ":stop");
	}

	/**
	 * Logs only the four connection-related exception types, and only while tryAcquireRequest
	 * grants quota. HttpHelper's reachability check picks which wrapper exception builds the
	 * logged message; the wrapper is never thrown.
	 */
	public void logNetworkError(Context ctx, Exception e, String curentOperation, String debugMsg) {
		if((e instanceof UnknownHostException || e instanceof HttpHostConnectException || e instanceof ServiceException
			|| e instanceof ConnectionException) && tryAcquireRequest()) {
			if(HttpHelper.isBaiduReachable()) {
				Logger.info(logTag, new WeLineNetworkException("WeLineNetworkException. status:" + debugMsg + " Real Exception:" + curentOperation + ": " + e.getMessage(), e).getMessage());
			}else {
				Logger.info(logTag, new WorkingWithoutNetworkException("WorkingWithoutNetworkException. status:" + debugMsg + " Real Exception:" + curentOperation + ": " + e.getMessage(), e).getMessage());
			}
		}
	}
	
	/**
	 * Each message gets its own DownFileWorker on the four-thread pool, sharing this service's
	 * httpContext and baseUrl.
	 */
	public void dispatchMessage(ChannelMessage msg) {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(4);
		}
		DownFileWorker runner = new DownFileWorker(this, this.httpContext, baseUrl, msg);
		executor.execute(runner);

	}

	public void putParam(String key, Object value) {
		requestParams.put(key, value);
	}

	public void uploadFiles(Map msg) {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(4);
		}
		FileUploadWorker runner = new FileUploadWorker(this, this.httpContext, this.deviceId,
                                                       new String[]{uploadUrl, convertUrl}, msg);
		executor.execute(runner);

	}
	/**
	 * Removes a leading segment that starts with /ts, so "/ts01/photos/a" becomes "/photos/a";
	 * gives an empty string when the task has no savePath.
	 */
	public String getSavePath(String taskId) {
		String dir = "";
		Map param = (Map) requestParams.get(taskId);
		if (param != null && param.containsKey("savePath")) {
			dir = (String) param.get("savePath");
			if (dir.startsWith("/ts")) {
				dir = dir.substring(dir.indexOf("/", 1));
			}
		}
		return dir;
	}

	/**
	 * Cuts the path at the first &, so "dir/a.jpg&v=2" becomes "dir/a.jpg"; empty when the task
	 * has no path entry.
	 */
	public String getFilePath(String taskId) {
		String dir = "";
		Map param = (Map) requestParams.get(taskId);
		if (param != null && param.containsKey("path")) {
			dir = (String) param.get("path");
			if (dir.indexOf("&") != -1) {
				dir = dir.substring(0, dir.indexOf("&"));
			}
		}
		return dir;
	}

	/**
	 * Clears session and cookie state before queuing the worker; if queuing throws, a fixed error
	 * code goes out through eventHub's receiver, so onCreate must have set eventHub.
	 */
	public void initNetwork(final String postUrl) {
		try {
			Logger.info(logTag, logTag + " init");
			sessionCache.clear();
			cookieStore.clear();
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newFixedThreadPool(4);
            }
            executor.execute(new ShortUrlWorker(this, postUrl));
        } catch (Exception e) {
            eventHub.receiver.send(new ChannelMessage(-1325400064));
        }

	}

	/**
	 * URLs that isShortLink rejects come back unchanged. Short links are fetched with a fresh
	 * client, and the response body becomes the result, or an empty string on IOException; the
	 * finally block shuts the client down either way.
	 */
	public String resolveShortUrl(String shortUrl) {
		String targetUrl = shortUrl;
		if (ServiceMessages.isShortLink(shortUrl)) {
			HttpClient client = new DefaultHttpClient();
			HttpGet shortGet = new HttpGet(shortUrl + "&imei=987654321");
			try {
				HttpResponse resp = client.execute(shortGet);
				targetUrl = EntityUtils.toString(resp.getEntity(), "utf-8");
			} catch (IOException e) {
				targetUrl = "";
				e.printStackTrace();
				logNetworkError(NetworkService.this, e, "getUrlForShort", buildDebugInfo(shortUrl, dumpCookies(httpContext), "getUrlForShort exception"));
			} finally {
				client.getConnectionManager().shutdown();
			}
		}
		return targetUrl;
	}

	/**
	 * Turns the local channel off before PollWorker.start. The channel, upload and convert URLs
	 * come from baseUrl, so baseUrl must already be set; postMessage and uploadFiles read those
	 * URLs.
	 */
	public void initWorkers(String redirectUrl) {
		Logger.info(logTag, logTag + " initWorkers");

        LocalChannel.getInstance().ready = false;
		LocalChannel.getInstance().setChannelEnabled(false);

		eventHub.direct = false;

		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(4);
		}
		channelUrl = baseUrl + "/channel";
		uploadUrl = baseUrl + "/upload";
		convertUrl = baseUrl + "/app/pdflib/convert";
		channelHandler.start(redirectUrl);

	}

	/**
	 * Drops empty or null content; the one-thread pool sends the rest one at a time, in call
	 * order.
	 */
	public void postMessage(final String content) {
		Logger.info(logTag, "postMessage:" + content);
		if (!TextUtils.isEmpty(content)) {
			if (postExecutor == null || postExecutor.isShutdown()) {
				postExecutor = Executors.newFixedThreadPool(1);
			}
			postExecutor.execute(new RemotePoster(this.httpContext, channelUrl, content));
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	/**
	 * The cookie store must be attached to httpContext before PollWorker gets the context, because
	 * the workers share cookies through that attribute and dumpCookies reads it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		eventHub = new WelineCommandHandler(this, DranelioApplication.getInstance());
		httpContext = new BasicHttpContext();
		cookieStore = new BasicCookieStore();
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		deviceId = DeviceId.getDeviceId2(this);
		channelHandler = new PollWorker(this, this.httpContext);
	}

	@Override
	public void onDestroy() {
		eventHub.stop();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

}
