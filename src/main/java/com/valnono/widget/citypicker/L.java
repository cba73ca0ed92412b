package com.valnono.widget.citypicker;

import android.util.Log;

/**
 * The city picker's log.
 */
public class L {

    public static void d(String msg) {
        // Every line is logged at debug level under the tag "citypicker".
        Log.d("citypicker", msg);
    }
}
