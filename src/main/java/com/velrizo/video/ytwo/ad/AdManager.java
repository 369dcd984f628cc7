/*
 * Keeps one shared loader for full-screen video ads. A caller sets the activity and a done
 * callback, then calls loadFullVideoAd: with show false a loaded ad is cached, and with show true
 * a cached ad is shown at once or a fresh one is requested and shown on arrival. Showing stamps
 * AdActivity's timing fields, and a close, a failed load or a gone screen runs the done callback.
 */
package com.velrizo.video.ytwo.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.velrizo.video.ytwo.App;

import java.lang.ref.WeakReference;

/**
 * Loads full-screen video ads; a preloaded ad is kept until the next show request.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    /**
     * Weak, so the shared instance does not keep a closed screen from being collected; empty until
     * setActivity is called.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    /** Ad preloaded with loadFullVideoAd(false), shown by the next loadFullVideoAd(true). */
    private TTFullScreenVideoAd cachedAd;
    /** Runs once when the ad asked for with loadFullVideoAd(true) is closed or cannot be shown. */
    private Runnable onVideoDone;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdManager setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
        return this;
    }

    public AdManager setOnVideoDone(Runnable onVideoDone) {
        this.onVideoDone = onVideoDone;
        return this;
    }

    /**
     * Requests a full-screen video ad; show true shows it at once, false keeps it for later.
     */
    public void loadFullVideoAd(boolean show) {
        if (show && cachedAd != null) {
            TTFullScreenVideoAd ad = cachedAd;
            // Cleared before showing, so one preloaded ad is shown only once.
            cachedAd = null;
            showAd(ad);
            return;
        }
        // With no activity the application context is used for loading, but showAd will then end
        // at once without showing.
        Context context = activity.get() != null ? activity.get() : App.getContext();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getVideoCodeId())
                .build();
        TTAdManagerHolder.get().createAdNative(context).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "video: " + code + " " + message);
                // A failed preload (show false) is only logged and runs no callback.
                if (show) {
                    videoDone();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (show) {
                    showAd(ad);
                } else {
                    // A later preload replaces any ad cached before it.
                    cachedAd = ad;
                }
            }
        });
    }

    private void showAd(TTFullScreenVideoAd ad) {
        Activity act = activity.get();
        // A gone or finishing screen drops the ad and still runs the callback, so the caller is
        // not left waiting.
        if (act == null || act.isFinishing()) {
            videoDone();
            return;
        }
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                AdActivity.lastWatchVideo = System.currentTimeMillis();
                AdActivity.onlyOneVideo = false;
            }

            @Override
            public void onAdClose() {
                videoDone();
            }
        });
        ad.showFullScreenVideoAd(act);
    }

    private void videoDone() {
        Runnable done = onVideoDone;
        // Cleared before running, so one setOnVideoDone runs at most once.
        onVideoDone = null;
        if (done != null) {
            done.run();
        }
    }
}
