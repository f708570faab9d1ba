/*
 * Serves a small PNG thumbnail for the media-store image whose id is in the request. serve gets
 * the system mini thumbnail through getThumbnail, stretches it to 140 by 120 pixels and streams
 * the compressed bytes. A missing id or thumbnail is answered by buildImageResponse with a bundled
 * placeholder. Any exception along the way becomes the plain "1" reply.
 */
package com.dranelio.apnet;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dranelio.R;
import com.dranelio.web.core.HttpRequest;
import com.dranelio.web.core.Response2;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.dranelio.util2.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

public class ImageThumbnailHandler extends BaseWaiterHandler {

    public ImageThumbnailHandler(Context context) {
        super(context);
    }

    public Bitmap getThumbnail(Context context, ContentResolver cr,
                               String origId) {
        // An id that does not parse, including null, leaves id at 0 and the lookup still runs with
        // that value.
        int id = 0;
        try {
            id = Integer.parseInt(origId);
        } catch (Exception ex) {

        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        // RGB_565 stores two bytes per pixel instead of four, halving the memory of the decoded
        // thumbnail.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return MediaStore.Images.Thumbnails.getThumbnail(cr, id,
                MediaStore.Images.Thumbnails.MINI_KIND, options);

    }

    /**
     * The stream argument is replaced by the placeholder resource, so callers can pass null.
     */
    public Response2 buildImageResponse(InputStream is, String fileShortName) {

        is = context.getResources().openRawResource(R.drawable.photo);

        Response2 ret = new Response2(Status.OK, "image/png", is);
        ret.addHeader("Content-Disposition", "attachment;filename=\"" + fileShortName + ".png\"");
        ret.setChunkedTransfer(true);

        System.gc();
        return ret;
    }

    @Override
    public Response2 serve(Map<String, String> headers, HttpRequest header_data, String body) {
        Map<String, String> param = header_data.getParams();
        String originId = param.get("id");
        // The download name comes from the millisecond clock, not from the requested id.
        String fileShortName = "" + System.currentTimeMillis();
        Response2 ret = null;
        try {
            InputStream is = null;
            if (TextUtils.isEmpty(originId)) {
                //文件不存在，返回默认的图标
                return buildImageResponse(is, fileShortName);
            }

            Bitmap bitmap = getThumbnail(context, this.resolver, originId);

            if (null == bitmap) {

                //文件不存在，返回默认的图标
                return buildImageResponse(is, fileShortName);

            } else {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int width = 140;
                int height = 120;

                int bitmap_width = bitmap.getWidth();
                int bitmap_height = bitmap.getHeight();
                // 计算缩放比例
                float scaleWidth = ((float) width / bitmap_width);
                // Width and height are scaled separately, so the aspect ratio is not kept: a 512
                // by 384 thumbnail gives factors 140/512 ≈ 0.273 and 120/384 = 0.3125.
                float scaleHeight = ((float) height / bitmap_height);

                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);

                // If scaling throws, bitmap still holds the unscaled thumbnail and that is
                // compressed instead.
                try {
                    // 得到新的图片
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap_width,
                            bitmap_height, matrix, true);
                } catch (Exception ex) {

                }

                // PNG is lossless, so the quality value 30 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 30, output);
                is = new ByteArrayInputStream(output.toByteArray());
                ret = new Response2(Status.OK, "image/png", is);
                ret.addHeader("Content-Disposition", "attachment;filename=\"" + fileShortName + ".png\"");
                ret.setChunkedTransfer(true);

                System.gc();
                output.close();
            }
        } catch (Exception ex) {
            Logger.info("ex", "Failed to fetch media" + ex);
            ret = new Response2("1");
        }

        return ret;

    }
}
