package com.dranelio.apnet;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * web服务器处理"获取所有应用软件信息"的请求
 */
public class AllAppInfoHandler extends BaseWaiterHandler {

	public AllAppInfoHandler(Context ctx) {
		super(ctx);
	}
	
	/**
	 * 构建所有应用软件信息的json字符串
	 * @param ip_addr 本机Ip地址
	 * @return 所有应用软件信息的json字符串
	 */
	private String buildAppListJson(String ip_addr) {
		PackageManager manager = context.getPackageManager();

		List<PackageInfo> packs = manager.getInstalledPackages(0);
		JSONArray jArr = new JSONArray();
		JSONObject jObj = null;
		
		for(int i = 0; i < packs.size(); i++) {
			jObj = new JSONObject();
			
			// 身份：true表示系统软件；false表示第三方软件
			boolean isSys = true;
			
			PackageInfo p = packs.get(i);
			if((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				isSys = false;
			}
			
			if(!(isSys)) {
				// 是第三方软件
				ApplicationInfo appInfo = p.applicationInfo;
				if(appInfo == null) continue;
				
				// 软件名
				String appName = appInfo.loadLabel(manager).toString();
				// 软件实际大小
				long realSize = new File(appInfo.sourceDir).length(); // 单位：字节
			
				try {
					// json的数据来源分类（main文档、文件、软件等）
					jObj.put("category", "app");
					// apk的软件绝对路径
					jObj.put("file_path", appInfo.sourceDir);
					// apk的资源文件名
					jObj.put("res_name", appName + ".apk");
					// 设备的ip地址
					jObj.put("ip_addr", ip_addr);
					// 设备端昵称
					String nickName = AppPrefs.getNickname(context);
					jObj.put("spirit_name", nickName);
					// 设备的IMEI码
					String imei = AppPrefs.getDeviceId(context);
					jObj.put("imei", imei);
					// 该应用软件的包名
					jObj.put("package_name", p.packageName);
					// 该应用软件的版本号
					jObj.put("version", p.versionCode);
					// 该应用软件的总大小
					jObj.put("file_size", realSize);
					jArr.put(jObj);
				} catch (JSONException e) {
				}
			}
		}

		if(jArr.length() <= 0) return "";
		return jArr.toString();
	}
	
	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) {
		// 加载apk第三方应用列表
		String appsJsonStr = buildAppListJson(NetworkUtil.getLocalIpAddress(context));
		
		Logger.info("waiter", "AllAppInfo---" + appsJsonStr);
		
		if(TextUtils.isEmpty(appsJsonStr)) 
			return new Response2("-1");
		else
			return new Response2(Status.OK, "applicatioin/json;charset=utf-8", appsJsonStr);
	}

}
