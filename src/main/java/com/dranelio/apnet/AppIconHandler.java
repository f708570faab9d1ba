package com.dranelio.apnet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dranelio.R;
import com.dranelio.activity.dranelio.DranelioMainFragment;
import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * web服务器处理"获取APK第三方应用图标"的请求
 */
public class AppIconHandler extends BaseWaiterHandler {

	public AppIconHandler(Context ctx) {
		super(ctx);
	}

	/**
	 * 加载应用软件图标的bitmap位图
	 * @param pkgs 应用软件的包名
	 * @return 应用软件图标的bitmap位图
	 */
	private Bitmap loadAppIcon(String pkgs) {
		Bitmap icon = null;
		
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(pkgs, 0);
			Drawable d = pInfo.applicationInfo.loadIcon(pm);
			if (d instanceof BitmapDrawable) {
				icon = ((BitmapDrawable) d).getBitmap();
			} else if (d != null) {
				icon = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(icon);
				d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				d.draw(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return icon;
	}
	
	private void closeStream(OutputStream os) {
		if(os != null) {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public Response2 buildDefaultIconResponse(InputStream in) {
		// 默认应用图标资源
		in = context.getResources().openRawResource(R.drawable.default_app_icon);
		Response2 res = new Response2(Status.OK, "image/png", in);
		res.addHeader("Content-Disposition", "attachment;filename=\"" + "defaultApp.png" + "\"");
		res.setChunked(true);
		System.gc();
		return res;
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) {
		Map<String, String> parms = session.getParams();
		String pkgs = parms.get("ic");
		
		Logger.info("waiter", "---------DownloadAppIcon-----------pkgname--" + pkgs);
		
		InputStream in = null;
		
		if(TextUtils.isEmpty(pkgs)) {
			if(TextUtils.isEmpty(DranelioMainFragment.lastPath)) {
				return new Response2("-1");
			}
			in = null;
			return buildDefaultIconResponse(in);
		}
		else {
			Bitmap bitMap = loadAppIcon(pkgs);
			if(bitMap == null) {
				if(TextUtils.isEmpty(DranelioMainFragment.lastPath)) {
					return new Response2("-1");
				}
				in = null;
				return buildDefaultIconResponse(in);
			}
			else {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] byteArray = baos.toByteArray();
				in = new ByteArrayInputStream(byteArray);
				Response2 res = new Response2(Status.OK, "applicatioin/OCTET-STREAM;charset=utf-8", in);
				res.addHeader("Content-Disposition", "attachment;filename=\"" + pkgs + ".png\"");
				res.setChunked(true);
				closeStream(baos);
				
				return res;
			}
		}
	}

}
