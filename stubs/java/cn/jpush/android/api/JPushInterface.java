// Plain stand-in for the push service SDK (cn.jpush.android.api): no push; init does nothing and
// setAlias reports success (code 0) for the alias on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
    public static void setDebugMode(boolean debug) { }

    public static void init(Context context) { }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() { callback.gotResult(0, alias, null); }
        });
    }
}
