package com.valnono.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog with a message, shown and closed from anywhere.
 */
public class LoadingUtils {

    /**
     * There is only one dialog at a time, because show() closes the previous one first.
     */
    private static ProgressDialog dialog;

    public static void show(Context context, String msg) {
        dismiss();
        // The dialog is indeterminate and can't be cancelled, so it stays until dismiss().
        dialog = ProgressDialog.show(context, null, msg, true, false);
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
