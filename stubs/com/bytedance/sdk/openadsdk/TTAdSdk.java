// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves here:
// only what the app calls; init succeeds and every ad request answers that no ad is available.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;
    private static boolean initSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    /** Keeps the config and answers success on the main thread. */
    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        config = adConfig;
        // The real SDK's init can report fail; this always reports success.
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = true;
            if (callback != null) callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Turns personalised ads on or off for the running SDK. */
    public static void updatePersonalizedAd(boolean on) {
        if (config != null) config.setPersonalizedAd(on);
    }
}
