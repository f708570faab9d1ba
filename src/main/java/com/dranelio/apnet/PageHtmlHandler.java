package com.dranelio.apnet;

import android.content.Context;
import android.text.TextUtils;

import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.util.Map;

/**
 * web服务器处理"获取预览文档"的请求
 */
public class PageHtmlHandler extends BaseWaiterHandler {

	public PageHtmlHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) {
		String netPreviewPath = DranelioMainFragment.lastPath;
		
		if(TextUtils.isEmpty(netPreviewPath)) 
			return new Response2("-1");
		else
			return new Response2(Status.OK, "text/html;charset=utf-8", netPreviewPath);
	}

}
