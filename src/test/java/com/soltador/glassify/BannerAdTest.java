/*
 * Checks that the main screen's ad container holds exactly one AdView whose visibility is GONE
 * after idle(). It also checks that once AppConstants.isPaidVersion is true, a newly built
 * MainActivity leaves the container with no child at all.
 */
package com.soltador.glassify;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BannerAdTest extends AppTestCase {

    @Test
    public void mainShowsABannerThatHidesWithoutFillAndNoneWhenPaid() {
        ViewGroup ads = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ad_container);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        idle();
        assertEquals(View.GONE, ads.getChildAt(0).getVisibility());

        // The static flag is set before the second activity is built, and that build must add no
        // banner.
        AppConstants.isPaidVersion = true;
        ads = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ad_container);
        assertEquals(0, ads.getChildCount());
    }
}
