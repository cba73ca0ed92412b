package com.valnono.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valnono.base.SystemConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a picture file down and saves bitmaps as JPEG files in the cache folder.
 */
public class BitmapUtil {

    /** The picture at path, scaled down by powers of two to fit within wh[0] x wh[1]. */
    public static Bitmap createNewBitmapAndCompressByFile(String path, int[] wh) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles until both sides fit. For example, 4000x3000 into 1080x1920 tries 1 and 2, then
        // stops at 4, giving 1000x750. An unreadable file reports -1 sizes, so the loop ends at
        // once.
        while (options.outWidth / options.inSampleSize > wh[0] || options.outHeight / options.inSampleSize > wh[1]) {
            options.inSampleSize *= 2;
        }
        // This second decode returns null when the file cannot be decoded.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Saves the bitmap and returns the file's path, or null when it cannot be saved. */
    public static String saveBitmapFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(SystemConsts.Cach_Directory);
        // The result of mkdirs is ignored. A missing folder then fails when the file is opened,
        // which returns null.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
