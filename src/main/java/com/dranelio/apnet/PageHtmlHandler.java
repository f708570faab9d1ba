package com.dranelio.apnet;

import android.content.Context;
import android.text.TextUtils;

import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.web.http.HttpRequest;
import com.dranelio.web.http.Response;
import com.dranelio.web.http.Status;

import java.util.Map;

/**
 * web服务器处理"获取预览文档"的请求
 */
public class PageHtmlHandler extends BaseWaiterHandler {

	public PageHtmlHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public Response serve(Map headers, HttpRequest session, String path) {
		String netPreviewPath = DranelioMainFragment.lastPath;
		
		if(TextUtils.isEmpty(netPreviewPath)) 
			return new Response("-1");
		else
			return new Response(Status.OK, "text/html;charset=utf-8", netPreviewPath);
	}

}
