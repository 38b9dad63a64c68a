package com.soltador.glassify;

/**
 * Build switches and ad frequencies. This is the free build: ads and the share watermark are on.
 */
public class AppConstants {
    public static boolean isPaidVersion = false;
    public static boolean isWatermarkFree = false;
    /**
     * An interstitial shows on every fifth glass selection.
     */
    public static final int GLASS_CLICK_INTERSTITIAL_AD_SHOW_COUNT = 5;
    /**
     * An interstitial shows on every fifth category switch.
     */
    public static final int NAVIGATE_CLICK_INTERSTITIAL_AD_SHOW_COUNT = 5;
}
