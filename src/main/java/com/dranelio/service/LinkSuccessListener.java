/*
 * Callback that, whatever map it receives, only logs a fixed link-success message under the
 * Shanchuan_server tag.
 */
package com.dranelio.service;

import com.dranelio.httpserver.ParamsListener;
import com.dranelio.util2.Logger;

import java.util.Map;

class LinkSuccessListener implements ParamsListener{

	final ShanchuanService service;
	LinkSuccessListener(ShanchuanService service){
		this.service = service;
	}
	@Override
	public void onParams(Map map) {
		Logger.info("Shanchuan_server", "链接成功!");
	}
}
