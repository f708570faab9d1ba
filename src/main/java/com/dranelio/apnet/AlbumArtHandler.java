package com.dranelio.apnet;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import com.dranelio.R;
import com.dranelio.util2.Logger;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class AlbumArtHandler extends BaseWaiterHandler {

	public AlbumArtHandler(Context ctx) {
		super(ctx);
	}

	public Bitmap loadAlbumArt(String albumId, ContentResolver cr) {
		Bitmap map = null;
		Uri uri = ContentUris.withAppendedId(Uri
				.parse("content://media/external/audio/albumart"),
				Long.parseLong(albumId));
		InputStream in = null;
		try {
			in = cr.openInputStream(uri);
			map = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
		} finally {
			IOUtils.closeQuietly(in);
		}
		return map;
	}

	public Response2 buildPngResponse(InputStream data, String format) {
		// 默认封面图片资源
		InputStream stream = context.getResources().openRawResource(
				R.drawable.default_album_art);
		Response2 res = new Response2(Status.OK, "image/png", stream);
		res.addHeader("Content-Disposition", "attachment;filename=\"" + format
				+ ".png\"");
		res.setChunked(true);
		System.gc();
		return res;
	}

	@Override
	public Response2 serve(Map headers, HttpRequest session, String path) {
		Map<String, String> parms = session.getParams();
		String albumId = parms.get("id");
		Bitmap bmp = null;

		String now = "" + System.currentTimeMillis();
		try {
			if (TextUtils.isEmpty(albumId))
				return buildPngResponse(null, now);

			bmp = loadAlbumArt(albumId, contentResolver);
			if (bmp == null)
				return buildPngResponse(null, now);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// 构建缩放比例对象
			Matrix matrix = new Matrix();
			// 输入图像的宽度和高度
			int imageWidth = bmp.getWidth();
			int imageHeight = bmp.getHeight();

			// 计算输出图像大小相对于输入图像大小的比例，计算出Matrix的缩放比例
			// 例如：输入图像100*100，输出图像50*50，则x，y轴的缩放比例均为0.5
			matrix.postScale((float) 140 / imageWidth,
					(float) 120 / imageHeight);

			try {
				// 获得统一处理后的图像
				bmp = Bitmap.createBitmap(bmp, 0, 0, imageWidth, imageHeight,
						matrix, true);
			} catch (Exception e) {
			}

			bmp.compress(Bitmap.CompressFormat.PNG, 30, stream);
			ByteArrayInputStream is = new ByteArrayInputStream(
					stream.toByteArray());
			Response2 Res = new Response2(Status.OK, "image/png", is);

			Res.addHeader("Content-Disposition", "attachment;filename=\"" + now
					+ ".png\"");
			Res.setChunked(true);
			System.gc();

			stream.close();
			return Res;

		} catch (Exception e) {
			Logger.info("ex", "Failed to fetch media" + e);
			return new Response2("1");
		}
	}

}
