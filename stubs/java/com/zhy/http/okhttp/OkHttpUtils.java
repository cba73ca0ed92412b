// Small replacement for okhttputils' OkHttpUtils (com.zhy.http.okhttp): form POSTs through okhttp3,
// delivered to the callback on the main thread (see request.RequestCall).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {
    public static PostFormBuilder post() { return new PostFormBuilder(); }
}
