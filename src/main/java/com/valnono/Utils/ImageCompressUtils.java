package com.valnono.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valnono.base.SystemConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller JPEG copy of a picture in the cache folder, for upload.
 */
public class ImageCompressUtils {

    /** A picture for upload: at most 1280 pixels a side. */
    public static File compressImage(String path) {
        return compress(path, 1280);
    }

    /** An avatar: at most 400 pixels a side. */
    public static File compressImage2(String path) {
        return compress(path, 400);
    }

    private static File compress(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the picture's size, no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // inSampleSize doubles until the longer side fits. For example, a 4000-pixel side with
        // maxSide 1280 tries 1, 2 and then 4, which gives 1000 pixels.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        File dir = new File(SystemConsts.Cach_Directory);
        dir.mkdirs();
        // The millisecond prefix keeps copies of one picture apart; the old extension is replaced
        // by .jpg.
        File file = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName().replaceAll("\\.\\w+$", "") + ".jpg");
        // An IOException is only printed; the file is returned either way.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
