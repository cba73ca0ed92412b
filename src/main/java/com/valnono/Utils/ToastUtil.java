package com.valnono.Utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param duration in milliseconds; over two seconds shows a long toast
     */
    public static void showToast(Context context, String text, int duration) {
        // A toast has only two lengths: 3000 becomes LENGTH_LONG, and 2000 or less becomes
        // LENGTH_SHORT.
        Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showCenterToast(Context context, String text, int duration) {
        // duration goes straight to makeText, so milliseconds are not converted here.
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCustomViewToast(Context context, String text) {
        showCenterToast(context, text, Toast.LENGTH_SHORT);
    }
}
