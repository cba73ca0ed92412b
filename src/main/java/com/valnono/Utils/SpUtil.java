/*
 * Reads and writes strings and booleans in one private preferences file named valnono, always
 * opened through the application context.
 */
package com.valnono.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, in one SharedPreferences file of the application.
 */
public class SpUtil {

    public static final String FIRST_TI_SHI = "first_ti_shi";
    private static final String NAME = "valnono";

    private final SharedPreferences sp;

    private SpUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new wrapper, but all wrappers read and write the same file, so instances
     * can be made and dropped freely.
     */
    public static SpUtil getInstance(Context context) {
        return new SpUtil(context);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() saves in the background, and a read made right after it already sees the new
        // value.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
