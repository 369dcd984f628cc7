// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves here:
// only what the app calls; init succeeds and every ad request answers that no ad is available.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    /** Interaction type of an ad whose click downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}
