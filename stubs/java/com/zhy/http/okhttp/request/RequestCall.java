// Small replacement for okhttputils' RequestCall (com.zhy.http.okhttp): runs the request asynchronously
// on one shared okhttp3 client; parseNetworkResponse runs on the worker thread, a non-2xx status or an
// exception goes to onError, and onResponse/onError are delivered on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import com.zhy.http.okhttp.callback.Callback;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final OkHttpRequest okHttpRequest;

    public RequestCall(OkHttpRequest okHttpRequest) { this.okHttpRequest = okHttpRequest; }

    public OkHttpRequest getOkHttpRequest() { return okHttpRequest; }

    public <T> void execute(final Callback<T> callback) {
        // Always 0 here; the library passes on the id set on its builder, and this builder has
        // none.
        final int id = 0;
        CLIENT.newCall(okHttpRequest.request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) { error(call, e); }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + call.request().url());
                    final T result = callback.parseNetworkResponse(response, id);
                    onMain(new Runnable() { public void run() { callback.onResponse(result, id); } });
                } catch (Exception e) {
                    error(call, e);
                } finally {
                    response.close();
                }
            }

            private void error(final Call call, final Exception e) {
                onMain(new Runnable() { public void run() { callback.onError(call, e, id); } });
            }
        });
    }

    private static void onMain(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
