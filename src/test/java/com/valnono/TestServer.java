package com.valnono;

import android.content.Context;
import android.os.Looper;

import com.valnono.Utils.SpUtil;
import com.valnono.base.SystemConsts;

import org.json.JSONObject;

import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' replacement server: started once per Robolectric sandbox, before any app class reads
 * its address, and put back to its seed before each test.
 */
public final class TestServer {

    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    /**
     * Static, so it lives once per Robolectric sandbox, as the class comment says.
     */
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = StubServer.start(0, null);
            // These properties must be set before any app class reads the server addresses.
            System.setProperty("dsapi.server", server.url());
            System.setProperty("lockcloud.server", server.lockUrl());
        }
        // Every call resets the seed, including the one inside signIn, so a test must sign in
        // before it changes server state.
        server.reset();
        return server;
    }

    /** Signs the seed owner in on the server and keeps the token as LoginActivity does. */
    public static String signIn(Context context) throws Exception {
        Request request = new Request.Builder().url(get().url() + "owner/login")
                .post(new FormBody.Builder().add("phone", PHONE).add("password", PASSWORD).build()).build();
        // Reads the whole reply; a reply without data.token throws a JSONException.
        String body = new OkHttpClient().newCall(request).execute().body().string();
        String token = new JSONObject(body).getJSONObject("data").getString("token");
        SpUtil.getInstance(context).putString(SystemConsts.USER_TOKEN, token);
        SpUtil.getInstance(context).putString(SystemConsts.USER_PHONE, PHONE);
        return token;
    }

    /** Runs the main looper until the condition holds: replies come from worker threads through it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s, idling the main looper every 20 ms so replies posted from worker
        // threads are run.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // Checks once more after the deadline, so a condition that came true at the last moment
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
