package com.soltador.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.soltador.admediation.AdMob;
import com.soltador.glassify.AppConstants;

/**
 * Entry point of the screens to the ad network. AdMob is the only network.
 */
public class AdManager {

    /**
     * AdMob refreshes its banners itself, so the screens do not refresh them periodically.
     */
    public static final int AD_TYPE_ADMOB = 0;

    public static void onDestroy() {
        // AdMob's banners belong to their containers and go with them: nothing to release.
    }

    public static int getAdType(Context context) {
        return AD_TYPE_ADMOB;
    }

    /**
     * Shows a banner in container, except in the paid build or when there is no container.
     */
    public static void showBannerAd(Activity activity, ViewGroup container) {
        if (AppConstants.isPaidVersion || container == null) {
            return;
        }
        AdMob.showBanner(activity, container, AdSize.BANNER);
    }
}
