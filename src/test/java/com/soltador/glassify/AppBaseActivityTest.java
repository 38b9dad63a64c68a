/*
 * Checks two flows started from the app's screens. Tapping the maker's icon on the preview opens a
 * dialog, and its positive button starts a view intent. Sharing a bitmap from the main screen
 * saves one JPEG and offers it through a chooser.
 */
package com.soltador.glassify;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.soltador.glassify.model.enums.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppBaseActivityTest extends AppTestCase {

    @Test
    public void theMakersIconOffersTheStore() throws Exception {
        launchSplash();
        usePhoto("me.jpg");
        // Sets a category and a filter list holding it before the preview is built.
        AppManager.mSelectedCategory = Category.CAT_EYE;
        AppManager.mFilterCategoryByGlassType = new ArrayList<>(Arrays.asList(Category.CAT_EYE));
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        preview.findViewById(R.id.soltador_icon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted on the main looper before the started intent is read.
        idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(preview).getNextStartedActivity().getAction());
    }

    @Test
    public void shareWritesAWatermarkedJpegAndOffersIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onImageShare(BitmapFactory.decodeFile(writePhoto("share.jpg").getPath()));
        // Gives background tasks time to finish and post their results before the folder is
        // listed.
        waitForTasks();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Glassify").listFiles();
        assertEquals(1, saved.length);
        Bitmap shared = BitmapFactory.decodeFile(saved[0].getPath());
        // The photo is filled with red 230, so a corner pixel within 3 of that shows the photo
        // kept. A red below 180 near the lower left shows something darker drawn over it.
        assertEquals(230, Color.red(shared.getPixel(5, 5)), 3);
        assertTrue(Color.red(shared.getPixel(130, 370)) < 180);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream must equal the FileProvider URI of the saved file.
        Uri expected = FileProvider.getUriForFile(main, main.getString(R.string.file_provider_authority), saved[0]);
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
