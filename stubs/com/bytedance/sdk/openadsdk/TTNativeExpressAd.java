// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves here:
// only what the app calls; init succeeds and every ad request answers that no ad is available.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** An SDK-rendered (express) ad, e.g. a banner. */
public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();

    void destroy();
}
