// Small replacement for the older okhttputils-style helper (package okhttp): the same form POST chain,
// built on the com.zhy.http.okhttp replacement, with callbacks that take no request id.
package okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import java.util.Map;
import okhttp.callback.Callback;
import okhttp3.Call;
import okhttp3.Response;

public class OkHttpUtils {
    public static Builder post() { return new Builder(); }

    public static class Builder {
        private final PostFormBuilder form = com.zhy.http.okhttp.OkHttpUtils.post();

        public Builder url(String url) { form.url(url); return this; }

        public Builder addHeader(String key, String value) { form.addHeader(key, value); return this; }

        public Builder addParams(String key, String value) { form.addParams(key, value); return this; }

        public Builder params(Map<String, String> params) {
            if (params != null) for (Map.Entry<String, String> e : params.entrySet()) form.addParams(e.getKey(), e.getValue());
            return this;
        }

        public RequestCall build() { return new RequestCall(form.build()); }
    }

    public static class RequestCall {
        private final com.zhy.http.okhttp.request.RequestCall call;

        RequestCall(com.zhy.http.okhttp.request.RequestCall call) { this.call = call; }

        public <T> void execute(final Callback<T> callback) {
            call.execute(new com.zhy.http.okhttp.callback.Callback<T>() {
                @Override
                public T parseNetworkResponse(Response response, int id) throws Exception { return callback.parseNetworkResponse(response); }

                @Override
                public void onError(Call c, Exception e, int id) { callback.onError(c, e); }

                @Override
                public void onResponse(T response, int id) { callback.onResponse(response); }
            });
        }
    }
}
