/*
 * Wraps the Google Mobile Ads SDK for banner and interstitial ads, sharing one stored key object
 * and one interstitial across static calls. init must run first, because the banner and
 * interstitial paths both read the ad unit IDs from the stored key and fail on null otherwise. The
 * interstitial flow loads an ad, tries to show it once loading ends, and closes the calling screen
 * when the ad is dismissed.
 */
package com.soltador.admediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.soltador.ads.admob.AdMobKey;

public class AdMob {

    private static AdMobKey mAdMobKey;
    static InterstitialAd mInterstitialAd;
    public static boolean adFlag;

    public static void init(Context context, AdMobKey adMobKey){
        mAdMobKey = adMobKey;
        MobileAds.initialize(context, adMobKey.getAdMobAppId());
    }

    /**
     * Any views already in viewGroup are removed, so repeated calls replace the banner instead of
     * stacking banners; the banner hides itself with GONE if loading fails.
     */
    public static void showBanner(final Context context, final ViewGroup viewGroup, AdSize adSize){
        final AdView adView = new AdView(context);

        adView.setAdSize(adSize);
        adView.setAdUnitId(mAdMobKey.getAdMobBannerKey());

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
        viewGroup.removeAllViews();
        viewGroup.addView(adView);
    }

    /**
     * context must be an Activity, because closing the ad casts it and finishes that screen.
     */
    public static void initInterstialAd(final Context context) {

        MobileAds.initialize(context,mAdMobKey.getAdMobAppId());
        mInterstitialAd = new InterstitialAd(context);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(mAdMobKey.getAdMobInterstitialKey());

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showInterstitialAd(context);
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ((Activity) context).finish();
            }
        });
    }


    /**
     * The show is delayed by 500 ms and happens only while adFlag is true; clearing the flag means
     * one interstitial per flag set. A null interstitial, before initInterstialAd, is caught and
     * printed.
     */
    public static void showInterstitialAd(Context context) {
        try {
            if (mInterstitialAd.isLoaded()) {

                // Wait for some time  to view ad.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adFlag) {
                            adFlag = false;
                            mInterstitialAd.show();
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
