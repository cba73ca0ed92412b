/*
 * Reads and writes strings in the private preferences file "ttlock", apart from the app's other
 * settings. getStr gives "" for a missing key, and putStr saves in the background with apply.
 */
package com.valnono.TTlock.sp;

import android.content.Context;

/**
 * The lock cloud's login, kept in its own preferences file.
 */
public class MyPreference {

    public static final String ACCESS_TOKEN = "access_token";
    public static final String OPEN_ID = "openid";

    private static final String NAME = "ttlock";

    public static String getStr(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putStr(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
