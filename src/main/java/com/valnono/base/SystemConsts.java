package com.valnono.base;

import android.os.Environment;

/**
 * Keys of the app's preferences, and the folder of its cached pictures.
 */
public class SystemConsts {
    public static final String USER_TOKEN = "user_token";
    public static final String USER_PHONE = "user_phone";
    public static final String SET_ALIAS = "set_alias";
    public static final String AVATAR = "avatar";
    public static final String IS_LOGINED = "is_logined";
    /**
     * The path is fixed when the class loads and points at external storage; ImageCompressUtils
     * creates the folder before writing.
     */
    public static final String Cach_Directory = Environment.getExternalStorageDirectory().getPath() + "/valnono/cache";
}
