package com.soltador.glassify;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenActivityTest extends AppTestCase {

    @Test
    public void firstLaunchUnpacksTheDataAndOpensMain() throws Exception {
        SplashScreenActivity splash = launchSplash();
        assertTrue(splash.getDatabasePath("glasses.db").exists());
        assertTrue(new File(AppManager.APP_FILE_DIR_PATH, "images/eyeglasses").isDirectory());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
