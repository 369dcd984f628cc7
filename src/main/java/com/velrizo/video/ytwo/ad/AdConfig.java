package com.velrizo.video.ytwo.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrizo.video.ytwo.App;

/**
 * Ad settings: the ids handed out by the config server are kept across launches; adDisable and
 * vacation only live for the current process.
 */
public class AdConfig {
    /** Analytics key, a setting (system property umeng.appkey); empty when not set. */
    public static String UmengId = System.getProperty("umeng.appkey", "");
    /** True when no ad may be shown. */
    public static boolean adDisable;
    /**
     * Like adDisable, this is only kept in memory.
     */
    public static int vacation;

    /**
     * TTAdManagerHolder uses the same "ad_config" file for its boolean, so key names here must
     * stay distinct from it.
     */
    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    private static String get(String key, String def) {
        return sp().getString(key, def);
    }

    private static void set(String key, String value) {
        // apply writes in the background; a get right after still returns the new value.
        sp().edit().putString(key, value).apply();
    }

    /** "1" until the server handed out an app id. */
    public static String getAdAppId() {
        // Until setAdAppId is called, TTAdManagerHolder.init starts the SDK with this default.
        return get("AdAppId", "1");
    }

    public static void setAdAppId(String id) {
        set("AdAppId", id);
    }

    public static String getSplashCodeId() {
        // Empty until the server sets it; the other code ids default the same way.
        return get("SplashCodeId", "");
    }

    public static void setSplashCodeId(String id) {
        set("SplashCodeId", id);
    }

    public static String getVideoCodeId() {
        return get("VideoCodeId", "");
    }

    public static void setVideoCodeId(String id) {
        set("VideoCodeId", id);
    }

    public static String getDialogCodeId() {
        return get("DialogCodeId", "");
    }

    public static void setDialogCodeId(String id) {
        set("DialogCodeId", id);
    }

    public static String getBannerCodeId() {
        return get("BannerCodeId", "");
    }

    public static void setBannerCodeId(String id) {
        set("BannerCodeId", id);
    }

    public static String getBannerCodeId_600x150() {
        return get("BannerCodeId_600x150", "");
    }

    public static void setBannerCodeId_600x150(String id) {
        set("BannerCodeId_600x150", id);
    }
}
