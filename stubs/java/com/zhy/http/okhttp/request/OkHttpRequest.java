// Small replacement for okhttputils' OkHttpRequest (com.zhy.http.okhttp): holds the built okhttp3 request.
package com.zhy.http.okhttp.request;

import okhttp3.Request;

public class OkHttpRequest {
    final Request request;

    public OkHttpRequest(Request request) { this.request = request; }

    @Override
    public String toString() { return request.method() + " " + request.url() + " headers=" + request.headers().names(); }
}
