package com.velrizo.video.ytwo.ad;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrizo.video.ytwo.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that show banners and the video ad.
 */
public abstract class AdActivity extends BaseActivity {
    /** When the last video ad was shown (ms since epoch); 0 on each launch. */
    public static long lastWatchVideo = 0;
    /** True until the first video ad of a launch was shown; that one may show at once. */
    public static boolean onlyOneVideo = true;
    /** Ms that must pass between two video ads; set from the server. */
    public static int WatchVideoDelay = 0;

    /**
     * Every banner loaded for this screen is kept here so onDestroy can destroy it.
     */
    private final List<TTNativeExpressAd> banners = new ArrayList<>();

    /** A 600x90 banner in bannerView and a 600x150 one in bannerView2 (may be null). */
    public void showSecondPageAd_TwoBanner(FrameLayout bannerView, ViewGroup bannerView2) {
        // Height follows width, e.g. at 360 dp wide the slots ask for 54 dp and 90 dp.
        loadBanner(bannerView, AdConfig.getBannerCodeId(), 90f / 600f);
        loadBanner(bannerView2, AdConfig.getBannerCodeId_600x150(), 150f / 600f);
    }

    public void showSecondPage_SmallBanner(FrameLayout bannerView) {
        loadBanner(bannerView, AdConfig.getBannerCodeId(), 90f / 600f);
    }

    /**
     * With no container or ads off nothing is requested, and the container is left as it was.
     */
    private void loadBanner(ViewGroup container, String codeId, float heightPerWidth) {
        if (container == null || AdConfig.adDisable) {
            return;
        }
        float width = UIUtils.getScreenWidthDp(this);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(width, width * heightPerWidth)
                .build();
        TTAdManagerHolder.get().createAdNative(this).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "banner: " + code + " " + message);
                // A failed load empties and hides the slot so no blank space stays.
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // The ad can arrive after the screen began closing; it is destroyed rather than
                // added to a dead view.
                if (isFinishing() || isDestroyed()) {
                    ad.destroy();
                    return;
                }
                // Added before showing so onDestroy releases it even if the screen closes during
                // render.
                banners.add(ad);
                container.removeAllViews();
                container.addView(ad.getExpressAdView());
                container.setVisibility(View.VISIBLE);
                ad.render();
            }
        });
    }

    /**
     * Shows the video ad when ads are on and it is due (the first of a launch, or WatchVideoDelay
     * ms after the last one); adCloseCallBack runs once it is closed, fails or is not shown.
     */
    public void showVideoAd() {
        // The first ad of a launch ignores the delay; later, with WatchVideoDelay 30000, the next
        // is due 30000 ms after onAdShow set lastWatchVideo.
        boolean due = onlyOneVideo || System.currentTimeMillis() - lastWatchVideo >= WatchVideoDelay;
        if (AdConfig.adDisable || !due) {
            adCloseCallBack();
            return;
        }
        // AdManager holds one callback, so a later call replaces the one set here.
        AdManager.getInstance().setActivity(this).setOnVideoDone(this::adCloseCallBack).loadFullVideoAd(true);
    }

    /** Called once the video ad asked for by showVideoAd is over. */
    protected void adCloseCallBack() {
    }

    @Override
    protected void onDestroy() {
        for (TTNativeExpressAd ad : banners) {
            ad.destroy();
        }
        banners.clear();
        // Banners are destroyed before the base class tears the screen down.
        super.onDestroy();
    }
}
