package com.soltador.glassify;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.soltador.admediation.AdMob;
import com.soltador.ads.admob.AdMobKey;
import com.soltador.common.util.CommonUtil;
import com.soltador.common.utils.SharedPreference;
import com.soltador.promo.CrossPromotion;

/**
 * Sets, before any screen opens, what the app's statics need: paths and sizes, the context of the
 * common helpers, analytics, ads and the first-launch flag.
 */
public class GlassifyApplication extends Application {

    // Placeholders: the real Flurry API key and AdMob ids go here.
    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
    private static final String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    private static final String ADMOB_BANNER_KEY = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String ADMOB_INTERSTITIAL_KEY = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.init(this);
        CommonUtil.init(this);
        new FlurryAgent.Builder().build(this, FLURRY_API_KEY);
        AdMob.init(this, new AdMobKey(ADMOB_APP_ID, ADMOB_BANNER_KEY, ADMOB_INTERSTITIAL_KEY));
        // The splash sets EXTRACT_FINISHED after the first unpacking, so this holds on the first
        // launch only.
        CrossPromotion.IS_FIRST_LAUNCH = !SharedPreference.getBoolean(this, SharedPreference.EXTRACT_FINISHED, false);
    }
}
