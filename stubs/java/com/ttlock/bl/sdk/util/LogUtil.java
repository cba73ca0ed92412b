// Plain stand-in for the smart-lock BLE SDK (com.ttlock.bl.sdk, a device): its log helper, over android.util.Log.
package com.ttlock.bl.sdk.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "BleLock";

    public static void d(String msg, boolean show) { if (show) Log.d(TAG, String.valueOf(msg)); }

    public static void w(String msg, boolean show) { if (show) Log.w(TAG, String.valueOf(msg)); }
}
