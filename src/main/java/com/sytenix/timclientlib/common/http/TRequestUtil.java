/*
 * Enqueues requests on one shared OkHttpClient and keeps each pending Call until it finishes, so
 * that cancelAllRequest can stop the ones still running. A finished call removes itself before its
 * callback runs.
 */
package com.sytenix.timclientlib.common.http;

import com.sytenix.timclientlib.common.http.header.HeaderInterceptor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 发起请求并持有其 Call，便于取消
 */
public class TRequestUtil {

    /**
     * Shared by all instances. A connect times out after 30 s, and a read or write after 60 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(new HeaderInterceptor())
            .build();

    /**
     * Copy-on-write, because OkHttp threads remove entries while cancelAllRequest may be iterating
     * over the list.
     */
    private final List<Call> calls = new CopyOnWriteArrayList<>();

    TRequestUtil execute(Request request, final TCallBackUtil callBack) {
        Call call = CLIENT.newCall(request);
        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(call);
                callBack.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                calls.remove(call);
                callBack.onSuccess(call, response);
            }
        });
        return this;
    }

    public void cancelAllRequest() {
        for (Call call : calls) {
            // A cancelled OkHttp call still reports failure, so the callback's onFailure runs for
            // it.
            call.cancel();
        }
        calls.clear();
    }
}
