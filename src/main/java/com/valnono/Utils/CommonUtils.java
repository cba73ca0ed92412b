package com.valnono.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valnono.R;
import com.valnono.base.DSApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Helpers shared by the screens: network state, permissions, pictures and maps.
 */
public class CommonUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager or no active network, the result is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the permission is granted; otherwise asks for it (request code 1) and returns false.
     */
    public static boolean checkPersiomion(Activity activity, String permission) {
        // Activity.checkSelfPermission and requestPermissions exist only from API 23 on.
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer arrives later in onRequestPermissionsResult with code 1, so the caller must
        // try again after that.
        activity.requestPermissions(new String[]{permission}, 1);
        return false;
    }

    /**
     * Downloads the file at url into the cache folder and returns its local path, or "" when the
     * download fails. It blocks: call it off the main thread.
     */
    public static String getFileAddr(String url, Context context) {
        // The file is named by the URL's last path segment, so two downloads with the same name
        // overwrite each other.
        File file = new File(context.getCacheDir(), Uri.parse(url).getLastPathSegment());
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Any non-2xx status gives "" and writes no file.
            if (!response.isSuccessful()) {
                return "";
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Loads a picture of the server, named relative to IMAGE_DOWNLOAD, into the view.
     */
    public static void MyGlid(Context context, String path, ImageView imageView) {
        // The placeholder shows while loading and stays if the load fails.
        Glide.with(context).load(DSApi.IMAGE_DOWNLOAD + path).centerCrop()
                .placeholder(R.mipmap.moren).error(R.mipmap.moren).into(imageView);
    }

    /**
     * The first picture of a comma-separated list, quotes left out.
     */
    public static String SplitImage(String photos) {
        // For example, "\"a.jpg\",\"b.jpg\"" gives "a.jpg", and an empty string gives "".
        return photos.replace("\"", "").split(",")[0];
    }

    /**
     * Shows the place in a map app.
     */
    public static void openMap(Activity activity, String lat, String lng, String name) {
        // For example, lat 31.2, lng 121.5 and name X give "geo:31.2,121.5?q=31.2,121.5(X)".
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + name + ")"));
        // Checking first avoids the ActivityNotFoundException that startActivity throws when no
        // app handles geo:.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtil.show(activity, "未找到地图应用");
        }
    }
}
