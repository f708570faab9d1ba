package com.dranelio.apnet;

import android.content.Context;

import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.dranelio.e.locale.LocaleHelper;

import java.util.Map;

public class SystemLanguageHandler extends BaseWaiterHandler {

	public SystemLanguageHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) {
		Logger.info("waiter", "------GetSystemLanguage---------" + System.currentTimeMillis());

		String languageStr = "";

		if (LocaleHelper.isZhCn()) {
			languageStr = "zh-cn";
		} else if (LocaleHelper.isItalian()) {
			languageStr = "it";
		} else if (LocaleHelper.isFarsi()) {
			languageStr = "fa";
		} else if (LocaleHelper.isFrench()) {
			languageStr = "fr";
		} else if (LocaleHelper.isArabic()) {
			languageStr = "ar";
		} else if (LocaleHelper.isSpanish()) {
			languageStr = "es";
		} else {
			languageStr = "en";
		}

		return new Response2(Status.OK, "text/html;charset=utf-8", languageStr);
	}

}
