package com.valnono.base;

import android.content.Context;

import com.google.gson.Gson;
import com.valnono.base.bean.BaseBean;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of the server's requests. The default parse reads the body into a BaseBean whose data
 * is plain JSON (a string as String, a number as Double); onResponse hands every reply, whatever
 * its code, to onSuccessed, and callers test the code themselves.
 */
public abstract class ObjectCallBack<T> extends Callback<BaseBean<T>> {

    protected Context mContext;

    public ObjectCallBack() {
    }

    public ObjectCallBack(Context context) {
        this.mContext = context;
    }

    @Override
    public BaseBean<T> parseNetworkResponse(Response response, int id) throws Exception {
        // The raw BaseBean.class loses T, so Gson fills data with strings, Doubles, maps and
        // lists; a caller that needs typed data overrides this.
        return new Gson().fromJson(response.body().string(), BaseBean.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Errors of the request and of this parse both end up in onFailed.
        onFailed(call, e, id);
    }

    @Override
    public void onResponse(BaseBean<T> response, int id) {
        // No code is checked here.
        onSuccessed(response, id);
    }

    protected abstract void onSuccessed(BaseBean<T> response, int id);

    protected abstract void onFailed(Call call, Exception e, int id);
}
