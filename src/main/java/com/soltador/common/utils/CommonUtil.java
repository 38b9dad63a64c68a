package com.soltador.common.utils;

import android.app.Activity;
import android.view.ViewGroup;

import com.soltador.ads.AdManager;
import com.soltador.glassify.R;

/**
 * The app's helpers on top of the common ones: puts the banner into a screen's ad container.
 */
public class CommonUtil extends com.soltador.common.util.CommonUtil {

    /**
     * Shows a banner in the activity's R.id.ad_container; AdManager skips it in the paid build or
     * when the screen has no container.
     */
    public static void refreshAd(Activity activity) {
        ViewGroup adContainer = (ViewGroup) activity.findViewById(R.id.ad_container);
        AdManager.showBannerAd(activity, adContainer);
    }
}
