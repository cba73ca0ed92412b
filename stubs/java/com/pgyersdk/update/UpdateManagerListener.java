// Plain stand-in for the app-update SDK (com.pgyersdk.update): there is never an update to download.
package com.pgyersdk.update;

import android.app.Activity;

public abstract class UpdateManagerListener {
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static void startDownloadTask(Activity activity, String url) { }
}
