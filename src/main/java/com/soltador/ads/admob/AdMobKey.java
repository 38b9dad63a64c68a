package com.soltador.ads.admob;

/**
 * The AdMob application id and the ad unit ids of the banner and the interstitial.
 */
public class AdMobKey {

    private String mAppId;
    private String mBannerKey;
    private String mInterstitialKey;

    public AdMobKey(String appId, String bannerKey, String interstitialKey) {
        mAppId = appId;
        mBannerKey = bannerKey;
        mInterstitialKey = interstitialKey;
    }

    public String getAdMobAppId() {
        return mAppId;
    }

    public String getAdMobBannerKey() {
        return mBannerKey;
    }

    public String getAdMobInterstitialKey() {
        return mInterstitialKey;
    }
}
