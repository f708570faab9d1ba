package com.dranelio.apnet;

import android.content.Context;

import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;

import java.util.Map;

/**
 * web服务器处理"可以播放下一页事件"的请求
 */
public class CanSlideHandler extends BaseWaiterHandler {

	public CanSlideHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) {
		Logger.info("waiter", "--------Waiter.CanSlide-------");
		
		imageReturned = true;
		return new Response2("1");
	}

}
