package com.valnono.Utils;

import android.content.res.Resources;

/**
 * Keeps the application's resources for code that has no Context.
 */
public class ResourcesUtil {

    private static Resources resources;

    /**
     * This must run before the resources are used, since they stay null until then.
     */
    public static void init(Resources res) {
        resources = res;
    }
}
