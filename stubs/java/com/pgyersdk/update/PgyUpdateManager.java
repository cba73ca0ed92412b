// Plain stand-in for the app-update SDK (com.pgyersdk.update): there is never an update.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    public static void register(Activity activity, String appName, UpdateManagerListener listener) {
        if (listener != null) listener.onNoUpdateAvailable();
    }
}
