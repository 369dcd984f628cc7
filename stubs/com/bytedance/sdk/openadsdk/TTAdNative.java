// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves here:
// only what the app calls; init succeeds and every ad request answers that no ad is available.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class TTAdNative {
    /** Error code of every request: no ad to fill the slot. */
    public static final int ERROR_NO_AD = 20001;
    private static final String NO_AD = "no ad available";

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative() {
    }

    /**
     * Ignores slot and timeout; the real SDK fetches an ad, while this always reports none.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        main.post(() -> listener.onError(ERROR_NO_AD, NO_AD));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        main.post(() -> listener.onError(ERROR_NO_AD, NO_AD));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        main.post(() -> listener.onError(ERROR_NO_AD, NO_AD));
    }
}
