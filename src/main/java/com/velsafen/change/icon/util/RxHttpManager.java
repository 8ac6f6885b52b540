/*
 * Configures RxHttp once at application start. It installs a shared OkHttp client that persists
 * cookies under the external cache directory and has 10-second connect, read and write timeouts.
 * It also turns on debug logging and sets a response cache that is read when network requests
 * fail.
 */
package com.velsafen.change.icon.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.param.RxHttp;

import okhttp3.OkHttpClient;

public class RxHttpManager {

    /**
     * Separate client without the cookie jar or custom timeouts.
     */
    public static OkHttpClient simpleClient = new OkHttpClient.Builder().build();

    public static void init(Application context) {
        //使用okhttp-cookie，持久化Cookie
        File cacheDir = new File(context.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient okHttpClient = new OkHttpClient
                .Builder()
                .cookieJar(new rxhttp.wrapper.cookie.CookieStore(cacheDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        //配置全局 OkHttpClient
        RxHttp.init(okHttpClient);
        RxHttp.setDebug(true, true);

        //配置缓存，网络请求失败时读取缓存
        File file = new File(context.getExternalCacheDir(), "RxHttpCache");
        RxHttpPlugins.setCache(file, 100000, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        // Leaves a parameter named time out of cache keys, so requests differing only in it share
        // one cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }

}
