package com.valnono.Utils;

import android.util.Log;

/**
 * The app's log, written only in debug mode.
 */
public class LogUtil {

    private static final String TAG = "valnono";
    /**
     * This is false until setDebugMode(true), so nothing is logged by default.
     */
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
