package com.dranelio.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dranelio.R;
import com.dranelio.util2.Logger;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "image-path" extra to the centred area of aspectX:aspectY, scales it to
 * outputX x outputY when "scale" is set, and on save writes it back to the same path and returns
 * RESULT_OK with "image-path".
 */
public class CropImage extends Activity implements View.OnClickListener {
    private String imagePath;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("image-path");
        Bitmap source = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (source == null) {
            Logger.error("crop_image", "cannot read " + imagePath);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int aspectX = intent.getIntExtra("aspectX", 0);
        int aspectY = intent.getIntExtra("aspectY", 0);
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        int outputX = intent.getIntExtra("outputX", 0);
        int outputY = intent.getIntExtra("outputY", 0);
        if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        ((ImageView) findViewById(R.id.image)).setImageBitmap(cropped);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.discard).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            try {
                FileOutputStream out = new FileOutputStream(imagePath);
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
            } catch (IOException e) {
                Logger.error("crop_image", "cannot write " + imagePath + " " + e);
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
