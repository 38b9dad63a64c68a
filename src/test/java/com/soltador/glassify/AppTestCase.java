package com.soltador.glassify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.model.db.DBManager;
import com.soltador.glassify.model.db.FavoriteDAO;
import com.soltador.glassify.model.db.GlassDAO;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.enums.GlassTypes;
import com.soltador.glassify.model.proxy.FavoriteProxy;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. Robolectric gives every test a fresh application and data folder but
 * keeps the statics, so the shared state and the database singletons are reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetAppState() throws Exception {
        clearStatic(DBManager.class, "_instance");
        clearStatic(GlassDAO.class, "_instance");
        clearStatic(FavoriteDAO.class, "_instance");
        clearStatic(FavoriteProxy.class, "ourInstance");
        clearStatic(FavoriteProxy.class, "favoriteDAO");
        AppManager.mPhotoFile = null;
        AppManager.mBitmapPhoto = null;
        AppManager.isFemaleSelected = true;
        AppManager.mGlassType = GlassTypes.EYEGLASSES;
        AppManager.mSelectedFaceShape = null;
        AppManager.mSelectedCategory = null;
        AppManager.mFilterCategoryByGlassType = null;
        AppManager.mCategoryCurrentIndex = 0;
        AppManager.mGlassIndex = 0;
        AppManager.mGlassPropertyVo = null;
        AppConstants.isPaidVersion = false;
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, but every test has new folders.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs the launcher until it has unpacked files.zip: glasses.db and the glass images are then
     * where the app reads them.
     */
    protected static SplashScreenActivity launchSplash() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        return splash;
    }

    /**
     * Lets the main looper run what is due now, after background tasks had time to post.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for AsyncTasks on real threads to finish and deliver their results.
     */
    protected static void waitForTasks() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * How many events Flurry's SDK has recorded in this run: it numbers each one (fl.event.id).
     */
    protected static int flurryEvents() throws Exception {
        Field field = Class.forName("com.flurry.sdk.gm").getDeclaredField("a");
        field.setAccessible(true);
        return ((java.util.concurrent.atomic.AtomicInteger) field.get(null)).get();
    }

    /**
     * Waits up to 3 s for Flurry's worker to record events after count; returns how many it did.
     */
    protected static int flurryEventsSince(int count) throws Exception {
        for (int i = 0; i < 60 && flurryEvents() == count; i++) {
            Thread.sleep(50);
        }
        return flurryEvents() - count;
    }

    /**
     * Writes a plain JPEG photo (the face detector's stand-in finds a face in any picture).
     */
    protected static File writePhoto(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(230, 190, 160));
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Puts a photo in place as the face check leaves it: in AppManager and under PHOTO_PATH.
     */
    protected static File usePhoto(String name) throws Exception {
        File photo = writePhoto(name);
        AppManager.mPhotoFile = photo;
        AppManager.mBitmapPhoto = android.graphics.BitmapFactory.decodeFile(photo.getAbsolutePath());
        SharedPreference.putString(RuntimeEnvironment.getApplication(), SharedPreference.PHOTO_PATH, photo.getAbsolutePath());
        return photo;
    }

    /**
     * Makes the choices the screens before the preview make (gender, glass type, a category tile)
     * after the first launch, with a fresh photo.
     */
    protected static void choosePreview(GlassTypes type, boolean female, Category category) throws Exception {
        launchSplash();
        usePhoto("face.jpg");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SharedPreference.putBoolean(app, SharedPreference.IS_FEMALE_SELECTED, female);
        SharedPreference.putBoolean(app, SharedPreference.IS_EYE_GLASS_SELECTED, type == GlassTypes.EYEGLASSES);
        AppManager.isFemaleSelected = female;
        AppManager.mGlassType = type;
        AppManager.mFilterCategoryByGlassType = GlassDAO.getInstance(app).getUniqueCategory(type, female);
        AppManager.mSelectedCategory = category;
        AppManager.mCategoryCurrentIndex = AppManager.mFilterCategoryByGlassType.indexOf(category);
        SharedPreference.putString(app, SharedPreference.CATEGORY_NAME, category.getCategoryName());
        SharedPreference.putInt(app, SharedPreference.CATEGORY_INDEX, AppManager.mCategoryCurrentIndex);
    }

    /**
     * Opens the preview after choosePreview; returns once the delayed glass is placed.
     */
    protected static ActivityController<PreviewActivity> openPreview(GlassTypes type, boolean female, Category category)
            throws Exception {
        choosePreview(type, female, category);
        ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class).setup();
        idle();
        idleFor(1100);
        return preview;
    }
}
