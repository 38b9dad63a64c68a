/*
 * Checks the splash launch flow. A first launch unpacks the glass data into a database and image
 * files, then opens MainActivity. Later launches show the logo and open MainActivity after a
 * delay, or PreviewActivity when a saved photo and selection exist. The EXTRACT_FINISHED
 * preference chooses between the two paths and stays false after a failed unpack, so the unpack
 * runs again on the next launch.
 */
package com.soltador.glassify;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.model.db.GlassDAO;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.enums.GlassTypes;
import com.soltador.glassify.model.vo.GlassesVo;
import com.soltador.promo.CrossPromotion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenActivityTest extends AppTestCase {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchUnpacksTheDataAndOpensMain() throws Exception {
        // Counted before launch, so exactly one new event is expected from the splash.
        int events = flurryEvents();
        SplashScreenActivity splash = launchSplash();
        assertTrue(CrossPromotion.IS_FIRST_LAUNCH);
        assertEquals(1, flurryEventsSince(events));
        // A progress of 100 shows the unpack ran to the end.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progres_bar)).getProgress());
        assertTrue(splash.getDatabasePath("glasses.db").exists());
        // The unpacked data must yield these non-female eyeglass categories, in this order.
        assertEquals(Arrays.asList(Category.BROWLINE, Category.PILLOWED_RECTANGLE, Category.RECTANGLE, Category.ROUND),
                GlassDAO.getInstance(mApp).getUniqueCategory(GlassTypes.EYEGLASSES, false));
        GlassesVo glass = new GlassesVo();
        glass.setGlassType("sunglasses");
        glass.setName("sun_aviator_1.png");
        // A sunglass image must decode from the unpacked files.
        assertNotNull(glass.getBitmap(mApp));
        assertStarted(MainActivity.class);
    }

    @Test
    public void anUnpackThatFailsIsRetriedOnTheNextLaunch() throws Exception {
        // A plain file named images in the files directory blocks a directory of that name, which
        // makes the unpack fail.
        File inTheWay = new File(mApp.getFilesDir(), "images");
        assertTrue(inTheWay.createNewFile());
        launchSplash();
        assertFalse(SharedPreference.getBoolean(mApp, SharedPreference.EXTRACT_FINISHED, false));
        inTheWay.delete();
        launchSplash();
        assertTrue(SharedPreference.getBoolean(mApp, SharedPreference.EXTRACT_FINISHED, false));
    }

    @Test
    public void laterLaunchShowsTheLogoAndOpensMain() throws Exception {
        SharedPreference.putBoolean(mApp, SharedPreference.EXTRACT_FINISHED, true);
        // Re-runs Application.onCreate so the app picks up the flag set above before the splash
        // starts.
        mApp.onCreate();
        int events = flurryEvents();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertFalse(CrossPromotion.IS_FIRST_LAUNCH);
        assertEquals(View.GONE, splash.findViewById(R.id.info_view).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo_container).getVisibility());
        // Nothing has started at 400 ms but MainActivity has started by 500 ms, so the logo shows
        // for 400 to 500 ms.
        idleFor(400);
        assertNull(shadowOf(mApp).getNextStartedActivity());
        idleFor(100);
        assertStarted(MainActivity.class);
        assertEquals(1, flurryEventsSince(events));
        // This path does no unpack, so no database file is created.
        assertFalse(splash.getDatabasePath("glasses.db").exists());
    }

    @Test
    public void laterLaunchWithASavedPhotoRestoresThePreview() throws Exception {
        // The first launch unpacks the data that restoring the preview needs.
        launchSplash();
        File photo = writePhoto("face.jpg");
        SharedPreference.putString(mApp, SharedPreference.PHOTO_PATH, photo.getAbsolutePath());
        SharedPreference.putBoolean(mApp, SharedPreference.IS_FEMALE_SELECTED, false);
        SharedPreference.putBoolean(mApp, SharedPreference.IS_EYE_GLASS_SELECTED, true);
        SharedPreference.putString(mApp, SharedPreference.CATEGORY_NAME, "Rectangle");
        SharedPreference.putInt(mApp, SharedPreference.CATEGORY_INDEX, 2);
        SharedPreference.putInt(mApp, SharedPreference.GLASS_INDEX, 1);
        // Only scale and degree are stored; the restored property must read scale 1.5.
        SharedPreference.putString(mApp, SharedPreference.GLASS_PROPERTY, "{\"mScale\":1.5,\"mDegree\":10}");
        relaunch(PreviewActivity.class);
        assertEquals(photo, AppManager.mPhotoFile);
        assertEquals(300, AppManager.mBitmapPhoto.getWidth());
        assertFalse(AppManager.isFemaleSelected);
        assertEquals(GlassTypes.EYEGLASSES, AppManager.mGlassType);
        assertEquals(Category.RECTANGLE, AppManager.mSelectedCategory);
        assertEquals(2, AppManager.mCategoryCurrentIndex);
        assertEquals(1, AppManager.mGlassIndex);
        assertEquals(1.5f, AppManager.mGlassPropertyVo.getScale(), 0f);

        // "Cat Eye" is not among the non-female eyeglass categories, so the restore falls back to
        // BROWLINE, rewrites CATEGORY_NAME and resets both indexes to 0.
        SharedPreference.putString(mApp, SharedPreference.CATEGORY_NAME, "Cat Eye");
        relaunch(PreviewActivity.class);
        assertEquals(Category.BROWLINE, AppManager.mSelectedCategory);
        assertEquals("Browline", SharedPreference.getString(mApp, SharedPreference.CATEGORY_NAME));
        assertEquals(0, AppManager.mCategoryCurrentIndex);
        assertEquals(0, AppManager.mGlassIndex);

        // Once the saved photo is gone, the splash opens MainActivity instead of the preview.
        assertTrue(photo.delete());
        relaunch(MainActivity.class);
    }

    private void relaunch(Class<?> expected) {
        // Clears earlier starts so the check sees only this launch's start.
        shadowOf(mApp).clearNextStartedActivities();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idleFor(500);
        assertStarted(expected);
    }

    private void assertStarted(Class<?> expected) {
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }
}
