package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK: initializeSdk does nothing, as the app shows no AppLovin ads.
 */
public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
