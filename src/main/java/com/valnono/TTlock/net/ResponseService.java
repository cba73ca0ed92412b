package com.valnono.TTlock.net;

import com.valnono.TTlock.sp.MyPreference;
import com.valnono.base.AppApplication;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The lock cloud's web API. Each call blocks, so run it off the main thread; it gives the reply's
 * JSON text, or an errcode reply when the cloud can't be reached.
 */
public class ResponseService {

    /**
     * Comes from the lockcloud.server system property, else the default shown. It must end in "/"
     * because paths are appended directly, e.g. ".../lock/" + "oauth2/token".
     */
    public static final String SERVER = System.getProperty("lockcloud.server", "http://127.0.0.1:8080/lock/");

    /**
     * One client is shared by every call, so OkHttp can reuse its connections.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 登录门锁账号，得到 access_token 和 openid
     */
    public static String auth(String username, String password) {
        // Returns the reply text unparsed; the caller reads access_token and openid from it.
        return post("oauth2/token", new FormBody.Builder()
                .add("username", username)
                .add("password", password)
                .build());
    }

    /**
     * 同步钥匙，lastUpdateDate 为 0 时取全部
     */
    public static String syncData(long lastUpdateDate) {
        // The token is "" when none was saved. date is the phone's clock in milliseconds.
        return post("v3/key/syncData", new FormBody.Builder()
                .add("accessToken", MyPreference.getStr(AppApplication.mContext, MyPreference.ACCESS_TOKEN))
                .add("lastUpdateDate", String.valueOf(lastUpdateDate))
                .add("date", String.valueOf(System.currentTimeMillis()))
                .build());
    }

    private static String post(String path, FormBody body) {
        // try-with-resources closes the response. An HTTP error status does not throw, so its body
        // is returned as is.
        try (Response response = client.newCall(new Request.Builder().url(SERVER + path).post(body).build()).execute()) {
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception becomes this reply, so callers parse one shape; errcode -1 means the
            // cloud was not reached.
            return "{\"errcode\":-1,\"description\":\"网络连接失败！\"}";
        }
    }
}
