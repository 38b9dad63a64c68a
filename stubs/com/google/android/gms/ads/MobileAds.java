package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's MobileAds: initialize does nothing, as no ad is ever
 * served.
 */
public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
