// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves here:
// only what the app calls; init succeeds and every ad request answers that no ad is available.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTFullScreenVideoAd {
    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdClose();
    }

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);
}
