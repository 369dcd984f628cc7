/*
 * Configures the app's HTTP stack: init builds the OkHttpClient that RxHttp uses, with file-backed
 * cookies and 10-second timeouts, then turns on debug logging and a global response cache.
 */
package com.velrizo.video.ytwo.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

public class RxHttpManager {
    /**
     * Default-configured client kept apart from RxHttp; it gets none of the cookies, timeouts or
     * cache set in init.
     */
    public static OkHttpClient simpleClient = new OkHttpClient.Builder().build();

    /**
     * Call once at startup, before any RxHttp request; the cookie and cache files live under the
     * external cache directory.
     */
    public static void init(Application application) {
        //设置Cookie缓存path
        File okCookie = new File(application.getExternalCacheDir(), "RxHttpCookie");

        //初始化RxHttp
        RxHttp.init(new OkHttpClient.Builder()
                .cookieJar(new CookieStore(okCookie))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build());

        //设置调试模式，如果正式环境，可手动关闭Debug模式
        RxHttp.setDebug(true, true);

        //设置全局缓存目录、缓存大小和缓存模式
        RxHttpPlugins.setCache(new File(application.getExternalCacheDir(), "RxHttpCache"), 100000, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        //设置过滤全局缓存key，若缓存key带有时间戳的value，可按此方式设置过滤key
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
