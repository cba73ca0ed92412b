// Small replacement for the pretty-logger library's Logger (com.orhanobut.logger), over android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Logger";

    public static Settings init() { return new Settings(); }

    public static void e(String message, Object... args) {
        Log.e(TAG, args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args));
    }

    /** Returned by init(); there is nothing to set. */
    public static final class Settings { }
}
