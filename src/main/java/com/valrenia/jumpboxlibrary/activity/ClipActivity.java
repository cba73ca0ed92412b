/*
 * Loads the picture named by the path extra at reduced size, cuts out the largest centred square
 * and shows it. A tap on the commit view writes the square as a PNG in the cache folder and
 * returns its path. A tap on the cancel view returns RESULT_CANCELED. If the file cannot be
 * decoded, the screen closes at once without setting a result.
 */
package com.valrenia.jumpboxlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valrenia.jumpboxlibrary.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at the "path" extra to its centre square. 确定 saves the square and returns
 * RESULT_OK with its "path"; 取消 returns RESULT_CANCELED.
 */
public class ClipActivity extends Activity implements View.OnClickListener {

    /**
     * Decoding halves the picture until its shorter side is at most this many pixels.
     */
    private static final int MAX_SIDE = 800;
    /**
     * Holds the cropped square from onCreate until the commit tap.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipimage);
        String path = getIntent().getStringExtra("path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the picture's size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // For a 3000x4000 picture, 3000 and then 1500 are both above 800, so the loop stops at
        // inSampleSize 4, about 750x1000. An unreadable file leaves both sizes at -1, so the loop
        // stops at 1.
        while (Math.min(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // This second pass decodes the pixels at the chosen sample size.
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            finish();
            return;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // For 750x1000, side is 750 and the square starts at (0, 125).
        bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        ((ImageView) findViewById(R.id.id_clipImageLayout)).setImageBitmap(bitmap);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            // A millisecond timestamp names the file, so each commit writes a new one.
            File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
                // If writing fails, the screen stays open with no result set.
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
