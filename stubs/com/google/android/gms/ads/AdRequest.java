package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest: an empty request built by its Builder. No ad
 * is ever served for it; the views that load it report ERROR_CODE_NO_FILL.
 */
public class AdRequest {

    /**
     * The request went through but there was no ad to show.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
