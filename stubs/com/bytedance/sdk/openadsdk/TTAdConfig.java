// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), an ad service no registry serves here:
// only what the app calls; init succeeds and every ad request answers that no ad is available.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {
    private final String appId;
    private boolean personalizedAd;

    private TTAdConfig(String appId, boolean personalizedAd) {
        this.appId = appId;
        this.personalizedAd = personalizedAd;
    }

    void setPersonalizedAd(boolean personalizedAd) {
        this.personalizedAd = personalizedAd;
    }

    public static class Builder {
        private String appId;
        private boolean personalizedAd = true;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder personalizedAd(boolean personalizedAd) {
            this.personalizedAd = personalizedAd;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId, personalizedAd);
        }
    }
}
