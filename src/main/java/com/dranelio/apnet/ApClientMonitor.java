/*
 * Tracks devices that report in over HTTP while this one hosts the access point, and offers a
 * standalone HTTP probe. serve takes a JSON client description and a status from the request
 * session and updates the static clients map, which is keyed by imei. It then rebuilds a JSON list
 * with this device first, caches it in clientListJson, broadcasts it and starts an IpNotifyThread
 * for each known client ip. Both static fields are shared by every instance.
 */
package com.dranelio.apnet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dranelio.web.core.HttpRequest;
import fi.iki.elonen.NanoHTTPD.Method;
import com.dranelio.web.core.Response2;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApClientMonitor extends BaseWaiterHandler {
	public static Map clients = new ConcurrentHashMap();
	public static String clientListJson = "";

	public ApClientMonitor(Context context) {
		super(context);
	}

	/**
	 * Returns "1" for status 200, "-2" for 400 or 401, "-5" for 500, and "-1" in every other case:
	 * any other status, an empty url, a malformed url, or an I/O failure including a connect
	 * timeout.
	 */
	public static String probeUrl(String url) {
		String response = "-1";
		if (!TextUtils.isEmpty(url)) {
			URL obj = null;
			try {
				obj = new URL(url);
			} catch (MalformedURLException e1) {
				Logger.error("Exception", "MalformedURLException=" + e1);
				return "-1";
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) obj.openConnection();
			} catch (IOException e1) {
				Logger.error("Exception", "IOException=" + e1);
				return "-1";
			}
			conn.setConnectTimeout(6 * 1000);
			try {
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Logger.error("Step","conn.getResponseCode() == 200");
					response = "1";
				} else if (conn.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
					Logger.error("Exception",
							"ResponseCode=" + conn.getResponseCode() + ","
									+ url);
					response = "-2";
				} else if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
					Logger.error("Exception",
							"ResponseCode=" + conn.getResponseCode() + ","
									+ url);
					response = "-2";
				} else if (conn.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					Logger.error("Exception",
							"ResponseCode=" + conn.getResponseCode() + ","
									+ url);
					response = "-5";
				} else {
					Logger.error("ex",
							"ResponseCode=" + conn.getResponseCode() + ","
									+ url);
					response = "-1";
				}
			} catch (IOException e) {
				Logger.error("ex", "DataOutputStream.IOException=" + e);
				response = "-1";
			} finally {
				conn.disconnect();
			}
		} else {
			response = "-1";
		}
		return response;
	}

	/**
	 * Handles a client's online/offline report on the access point, rebuilds
	 * the client list, broadcasts it to the UI and notifies every client.
	 */
	public Response2 serve(Map paramsIgnored, HttpRequest r, String uri) {
		Logger.info("waiter", "-----------WaitingClientIPOnAP------------------"
				+ System.currentTimeMillis());
		Map session = r.getSession();
		String client_IP = (String) session.get("clientIP");
		String status = (String) session.get("status");
		// When clientIP is absent, a POST body is parsed and the session is read again so that
		// values sent in the body can be seen; parse failures are swallowed.
		if (client_IP == null) {
			try {
				if (r.getMethod() == Method.POST) {
					r.parseBody(new HashMap());
				}
			} catch (Exception e) {
			}
			session = r.getSession();
			client_IP = (String) session.get("clientIP");
			status = (String) session.get("status");
		}
		Logger.info("waiter", "session content is " + r);
		Logger.info("waiter", "some is change , client_IP=" + client_IP
				+ ",status=" + status);
		// The "AP" entry going offline empties the whole map and returns "1" with no broadcast or
		// notification. "offline".endsWith(status) holds when status is a suffix of "offline",
		// such as "offline" itself.
		if ("AP".equalsIgnoreCase(client_IP) && "offline".endsWith(status)) {
			clients.clear();
			return new Response2("1");
		}
		// clientIP must be JSON with an "imei" key; otherwise the answer is "-1" and the map is
		// untouched.
		String imei = "";
		try {
			JSONObject json = new JSONObject(client_IP);
			imei = json.getString("imei");
		} catch (JSONException e) {
			return new Response2("-1");
		}
		// The online test runs first. A repeat report for the same imei overwrites that entry,
		// whose value is the raw JSON string.
		if ("online".contains(status)) {
			clients.put(imei, client_IP);
		} else if ("offline".endsWith(status)) {
			clients.remove(imei);
		}
		String userIP1 = NetworkUtil.getLocalIpAddress(context);
		// Index 0 is always this device's own info, followed by the stored clients; stored strings
		// that fail to parse are skipped.
		JSONArray array = new JSONArray();
		JSONObject selfJson = AppUtils.buildUserInfoJson(context, userIP1);
		array.put(selfJson);
		for (Object item : clients.values()) {
			String client = (String) item;
			try {
				array.put(new JSONObject(client));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		clientListJson = array.toString();
		Logger.info("waiter", "iplist=" + clientListJson);
		Logger.debug("waiter", "-------I sent Broadcast to UI------------>iplist="
				+ clientListJson);
		Intent intent = new Intent("cn.andoumiao2.action.RECEIVE_FRIENDS_INFO");
		intent.putExtra("CurrentIpList", clientListJson);
		context.sendBroadcast(intent);
		Logger.info("waiter", "OneClient is ready ...");

		// Each client with a non-empty "ip" gets its own thread. A RuntimeException while starting
		// one is logged so the rest are still notified, and i only feeds the log.
		int i = 0;
		for (Object item : clients.values()) {
			String client = (String) item;
			String ip = "";
			try {
				JSONObject json = new JSONObject(client);
				ip = json.getString("ip");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.info("waiter", "i=" + i + ",ip=" + ip);
			try {
				if (!TextUtils.isEmpty(ip)) {
					new IpNotifyThread(this, ip).start();
				}
			} catch (RuntimeException e) {
				Logger.error("waiter", "OneClient Thread Exception ,e=" + e);
			}
			i++;

		}

		return new Response2("1");
	}
}
