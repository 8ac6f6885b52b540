package com.velsafen.change.icon.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import m.e_2;
import m.f.b.b;
import m.f.i.r;

import okhttp3.OkHttpClient;

public class RxHttpManager {

    public static OkHttpClient simpleClient = new OkHttpClient.Builder().build();

    public static void init(Application context) {
        //使用okhttp-cookie，持久化Cookie
        File cacheDir = new File(context.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient
                .Builder()
                .cookieJar(new m.f.e.a(cacheDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        //配置全局 OkHttpClient
        r.n(okHttpClient);
        r.q(true, true);

        //配置缓存，网络请求失败时读取缓存
        File file = new File(context.getExternalCacheDir(), "RxHttpCache");
        e_2.h(file, 100000, b.REQUEST_NETWORK_FAILED_READ_CACHE);
        e_2.j("time");
    }

}
