/*
 * Base for HTTP callbacks. TRequestUtil calls onSuccess or onError on the OkHttp thread; onSuccess
 * parses the response there with onParseResponse, and both methods then post onResponse or
 * onFailure to the main thread through one shared handler.
 */
package com.sytenix.timclientlib.common.http;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 网络请求回调：解析在请求线程，结果回到主线程
 */
public abstract class TCallBackUtil<T> {

    public static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public abstract T onParseResponse(Call call, Response response);

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    public void onProgress(float progress, long total) {
    }

    void onError(final Call call, final Exception e) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }

    void onSuccess(Call call, Response response) {
        final T t;
        try {
            t = onParseResponse(call, response);
        } finally {
            // The response is closed even when parsing throws.
            response.close();
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(t);
            }
        });
    }

    public abstract static class TCallBackJSONObject extends TCallBackUtil<JSONObject> {
        @Override
        public JSONObject onParseResponse(Call call, Response response) {
            try {
                // Any read or JSON error yields null, so onResponse has to accept a null object.
                return new JSONObject(response.body().string());
            } catch (Exception e) {
                return null;
            }
        }
    }
}
