// Small replacement for okhttputils' OkHttpRequestBuilder (com.zhy.http.okhttp): url and headers of a request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) { this.url = url; return (T) this; }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String value) {
        // A null key or value is dropped here, whereas okhttputils stores every header as given.
        if (key != null && value != null) headers.put(key, value);
        return (T) this;
    }

    public abstract RequestCall build();
}
