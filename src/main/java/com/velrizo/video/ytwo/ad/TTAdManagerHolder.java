/*
 * Starts the ad SDK with the stored app id and personalised-ads flag, and hands out its manager.
 * The flag sits in the same "ad_config" preferences as AdConfig's ids; updateNotice both stores it
 * and tells the running SDK, so the change applies now and after a restart.
 */
package com.velrizo.video.ytwo.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velrizo.video.ytwo.App;

/**
 * Initialises the ad SDK and keeps the personalised-ads switch (on by default) across launches.
 */
public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /**
     * An init before the server's id is saved runs with AdConfig's default "1".
     */
    public static void init(TTAdSdk.InitCallback callback) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(AdConfig.getAdAppId())
                .personalizedAd(getNoticeState())
                .build();
        TTAdSdk.init(App.getContext(), config, callback);
    }

    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    public static boolean getNoticeState() {
        return sp().getBoolean("personalizedAd", true);
    }

    public static void updateNotice(boolean on) {
        sp().edit().putBoolean("personalizedAd", on).apply();
        TTAdSdk.updatePersonalizedAd(on);
    }
}
