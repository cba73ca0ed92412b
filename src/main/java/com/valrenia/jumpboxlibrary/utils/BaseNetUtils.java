/*
 * Sends HTTP POST and GET requests through one shared xUtils client, parses each response body
 * with fastjson into the caller's generic type, and reports the outcome through a two-method
 * callback. Both request methods build an anonymous BaseRequestCallBack whose onSuccess parses the
 * body and whose onFailure rewrites the message for some error codes. A parse error or null result
 * is sent to the caller's onFailure instead of onReturn, so each response reaches the caller on
 * exactly one path.
 */
package com.valrenia.jumpboxlibrary.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class BaseNetUtils {

    public static final String TAG = "VALRENIA";

    /**
     * Static and public, so every request shares this client and its 10 * 1000 millisecond
     * timeout, and reassigning it changes all later calls.
     */
    public static HttpUtils httpUtils = new HttpUtils(10 * 1000);

    /**
     * 基本网络请求，分装一次json解析和异常处理。
     * <p/>
     * 使用需要配合typeReference和onNetWorkCallBack两个类。
     * 需要返回的参数类型定义为OnNetWorkCallBack<T>中T的类型，包括T中封装的参数。
     * typeReference中传递的Type类型必须一致，才能成功序列化。
     * <p/>
     * eg：
     * <p/>
     * 传入处理：
     * TypeReference<ResponseData<Data<ApplyReaponse>>>  类型传入。
     * OnNetWorkCallBack<ResponseData<Data<ApplyReaponse>>>回调定义。
     * <p/>
     * 接收处理：
     * ResponseData {
     * int statueCode;
     * String message;
     * T data;//表示需要返回的类型
     * }
     * <p/>
     * Data {
     * String key;
     * T data;//表示需要返回的数据
     * }
     *
     * @param url
     * @param params
     * @param <T>
     */
    public static <T> void BasePost(String url, RequestParams params, final TypeReference<T> typeReference, final OnNetWorkCallBack<T> onNetWorkCallBack) {
        // The send call is asynchronous; the callback methods below run later, when the response
        // or error arrives.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new BaseRequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String content = responseInfo.result;
                // The whole response body is logged at error level under TAG.
                Log.e(TAG, content);
                T responseData;
                try {
                    // The TypeReference must describe the same generic type as the callback's T,
                    // or parsing fails or yields mismatched objects.
                    responseData = JSON.parseObject(content, typeReference);
                    // A body that parses to null is turned into an exception so it takes the same
                    // failure path as malformed JSON.
                    if (responseData == null) {
                        throw new RuntimeException("this result is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onNetWorkCallBack.onFailure(new HttpException("json parse wrong", new Throwable()), "json parse Wrong");
                    // The early return keeps onReturn from also being called with an unassigned
                    // result after a parse failure.
                    return;
                }
                // Called outside the try, so an exception thrown by the caller's onReturn is not
                // reported as a parse failure as well.
                onNetWorkCallBack.onReturn(responseData);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The base class's onFailure has an empty body, so this call does nothing.
                super.onFailure(e, s);
                Log.e(TAG, e.getMessage() + ",code:" + e.getExceptionCode());
                // Only codes 0 and 500 get a replacement message; any other code, such as 404,
                // keeps the library's message s unchanged.
                switch (e.getExceptionCode()) {
                    case 0:
                        s = "您的网络不太好哦";
                        break;
                    case 500:
                        s = "服务器出现错误";
                        break;
                }
                onNetWorkCallBack.onFailure(e, s);
            }
        });
    }


    /**
     * 基本网络请求，分装一次json解析和异常处理。
     * <p/>
     * 使用需要配合typeReference和onNetWorkCallBack两个类。
     * 需要返回的参数类型定义为OnNetWorkCallBack<T>中T的类型，包括T中封装的参数。
     * typeReference中传递的Type类型必须一致，才能成功序列化。
     * <p/>
     * eg：
     * <p/>
     * 传入处理：
     * TypeReference<ResponseData<Data<ApplyReaponse>>>  类型传入。
     * OnNetWorkCallBack<ResponseData<Data<ApplyReaponse>>>回调定义。
     * <p/>
     * 接收处理：
     * ResponseData {
     * int statueCode;
     * String message;
     * T data;//表示需要返回的类型
     * }
     * <p/>
     * Data {
     * String key;
     * T data;//表示需要返回的数据
     * }
     *
     * @param url
     * @param params
     * @param <T>
     */
    public static <T> void BaseGet(String url, RequestParams params, final TypeReference<T> typeReference, final OnNetWorkCallBack<T> onNetWorkCallBack) {
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new BaseRequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String content = responseInfo.result;
                Log.e(TAG, content);
                T responseData;
                try {
                    responseData = JSON.parseObject(content, typeReference);
                    if (responseData == null) {
                        throw new RuntimeException("this result is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Same as the POST parse failure, differing only in the message text given to
                    // the caller.
                    onNetWorkCallBack.onFailure(new HttpException("数据解析失败", new Throwable()), "数据解析失败");
                    return;
                }
                onNetWorkCallBack.onReturn(responseData);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Log.e(TAG, e.getMessage() + ",code:" + e.getExceptionCode());
                switch (e.getExceptionCode()) {
                    case 0:
                        s = "您的网络不太好哦";
                        break;
                    case 500:
                        s = "服务器出现错误";
                        break;
                }
                onNetWorkCallBack.onFailure(e, s);
            }
        });
    }


    /**
     * Implemented by callers; for each request exactly one of these methods is invoked by the
     * handlers above.
     */
    public interface OnNetWorkCallBack<T> {

        public void onReturn(T respnse);

        public void onFailure(HttpException error, String msg);

    }

    /**
     * Makes onSuccess abstract so each request must supply it, while onFailure defaults to doing
     * nothing.
     */
    public static abstract class BaseRequestCallBack extends RequestCallBack<String> {

        @Override
        public abstract void onSuccess(ResponseInfo<String> responseInfo);

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    }
}
