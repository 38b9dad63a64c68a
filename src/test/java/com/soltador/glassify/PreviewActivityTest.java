/*
 * Drives PreviewActivity, which lays a GlassView over a face photo in face_overlay_container. The
 * tests cover placement, glass switching, gestures, category arrows, bookmarks, sharing, new
 * photos and back handling. The helpers build raw multi-pointer MotionEvents, fetch the glass by
 * child position, rebuild the photo's fit from FaceOverlayView, and compare bitmaps by the share
 * of clearly different pixels. Much of the checked state lives in static AppManager fields and
 * SharedPreference keys, which later launches read back. For that reason some tests finish by
 * reopening activities to see what was restored.
 */
package com.soltador.glassify;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltador.admediation.AdMob;
import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.model.enums.Category;
import com.soltador.glassify.model.enums.GlassTypes;
import com.soltador.glassify.model.proxy.FavoriteProxy;
import com.soltador.glassify.model.vo.FavoriteVo;
import com.soltador.glassify.model.vo.GlassPropertyVo;
import com.soltador.glassify.model.vo.PhotoVo;
import com.soltador.glassify.utils.GlassUtils;
import com.soltador.glassify.view.components.FaceOverlayView;
import com.soltador.glassify.view.components.GlassView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewActivityTest extends AppTestCase {

    /** Sends one event with the given pointers (x, y pairs) at time t ms. */
    static void send(View v, int action, long t, float... xy) {
        // Pointers arrive as x, y pairs, so n is half the argument count; an odd trailing value is
        // dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow pair order, so a pointer's index and id are equal, which
            // pointer-down actions that carry an index rely on.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time 0 and event time t give the views one timeline across a gesture; x and y
        // precision are 1 and the remaining fields are 0.
        MotionEvent e = MotionEvent.obtain(0, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled right after dispatch, so a view must not keep a reference to it.
        e.recycle();
    }

    /**
     * One finger moving sideways over 40 ms, with a midpoint move so the view sees motion; for
     * example 50 to 250 passes through 150.
     */
    static void swipe(View v, float fromX, float toX, float y) {
        send(v, MotionEvent.ACTION_DOWN, 0, fromX, y);
        send(v, MotionEvent.ACTION_MOVE, 20, (fromX + toX) / 2, y);
        send(v, MotionEvent.ACTION_UP, 40, toX, y);
    }

    static GlassView glassOf(Activity a) {
        // Assumes the glass is the container's child at index 1.
        return (GlassView) ((ViewGroup) a.findViewById(R.id.face_overlay_container)).getChildAt(1);
    }

    /** The photo as the preview fits it. */
    static PhotoVo photoOf(PreviewActivity a) {
        FaceOverlayView face = a.findViewById(R.id.face_overlay);
        PhotoVo photo = new PhotoVo();
        photo.setBitmap(AppManager.mBitmapPhoto);
        // Copies the face view's current scale and offsets so a composed image uses the same fit
        // as the screen.
        photo.setScale(face.getScale());
        photo.setOffsetX(face.getOffsetX());
        photo.setOffsetY(face.getOffsetY());
        return photo;
    }

    /** Share of the pixels whose colour differs clearly, over white, in the given area. */
    static float differ(Bitmap x, Bitmap y, int left, int top, int right, int bottom) {
        // Both bitmaps are drawn onto white so transparent pixels compare as white instead of by
        // their hidden colour.
        Bitmap[] b = {x, y};
        for (int i = 0; i < 2; i++) {
            // Both copies take x's size, so y is cropped or padded with white to match.
            Bitmap white = Bitmap.createBitmap(x.getWidth(), x.getHeight(), Bitmap.Config.ARGB_8888);
            white.eraseColor(Color.WHITE);
            new Canvas(white).drawBitmap(b[i], 0, 0, null);
            b[i] = white;
        }
        int count = 0;
        for (int px = left; px < right; px++) {
            for (int py = top; py < bottom; py++) {
                int p = b[0].getPixel(px, py), q = b[1].getPixel(px, py);
                // A pixel counts when the summed RGB difference exceeds 60; for example
                // (200,170,150) against (180,150,130) sums to exactly 60 and is not counted.
                if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q)) > 60) count++;
            }
        }
        // Divides by the area to give a share from 0 to 1; an empty area gives NaN, which fails
        // both the < and > checks.
        return count / (float) ((right - left) * (bottom - top));
    }

    @Test
    public void tryOnPlacesChangesMovesAndRestoresTheGlass() throws Exception {
        ActivityController<PreviewActivity> c = openPreview(GlassTypes.EYEGLASSES, true, Category.CAT_EYE);
        PreviewActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.glasses_recycle_view);
        // The cat-eye eyeglass list is expected to hold three glasses.
        assertEquals(3, list.getAdapter().getItemCount());
        FaceOverlayView face = a.findViewById(R.id.face_overlay);
        Point l = face.getLeftEye(), r = face.getRightEye();
        GlassView glass = glassOf(a);
        PointF centre = glass.getGlassData().getCenterPoint();
        // The glass is centred midway between the eyes and at the left eye's height, within 2 px.
        assertEquals((l.x + r.x) / 2f, centre.x, 2);
        assertEquals(l.y, centre.y, 2);
        // The glass is editable just after placement and no longer editable after a further 2.5 s,
        // so edit mode times out on its own.
        idleFor(400);
        assertTrue(glass.getEditable());
        idleFor(2500);
        assertFalse(glass.getEditable());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping item 2 selects that glass and stores its index under GLASS_INDEX.
        assertEquals(2, SharedPreference.getInt(a, "GLASS_INDEX", 0));
        assertEquals(a.mGlassesList.get(2), a.mGlassesVo);
        View box = a.findViewById(R.id.face_overlay_container);
        float y = box.getHeight() - 5;
        // A 200 px swipe to the right steps back one glass and a swipe to the left steps forward:
        // index 2 goes to 1, then back to 2.
        swipe(box, 50, 250, y);
        assertEquals(a.mGlassesList.get(1), a.mGlassesVo);
        swipe(box, 250, 50, y);
        assertEquals(a.mGlassesList.get(2), a.mGlassesVo);

        // Dragging from the glass centre by (30, 20) moves the glass by the same amount.
        send(box, MotionEvent.ACTION_DOWN, 0, centre.x, centre.y);
        send(box, MotionEvent.ACTION_MOVE, 20, centre.x + 30, centre.y + 20);
        send(box, MotionEvent.ACTION_UP, 40, centre.x + 30, centre.y + 20);
        // Tearing down the activity must save the glass property as JSON under GLASS_PROPERTY with
        // the moved centre.
        c.pause().stop().destroy();
        GlassPropertyVo saved = new Gson().fromJson(SharedPreference.getString(a, "GLASS_PROPERTY", null), GlassPropertyVo.class);
        assertEquals(centre.x + 30, saved.getCenterPoint().x, 0.5);
        assertEquals(centre.y + 20, saved.getCenterPoint().y, 0.5);

        // Clearing the in-memory property makes the next preview rely only on what the splash
        // restores from preferences.
        AppManager.mGlassPropertyVo = null;
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        idleFor(600);
        // With a saved photo, the splash is expected to start PreviewActivity within 600 ms.
        assertEquals(PreviewActivity.class.getName(), shadowOf(a.getApplication()).getNextStartedActivity().getComponent().getClassName());
        PreviewActivity next = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        idle();
        // Runs queued work and then waits 1.1 s so the new glass is placed before its restored
        // centre is read.
        idleFor(1100);
        assertEquals(centre.x + 30, glassOf(next).getGlassData().getCenterPoint().x, 0.5);
        assertEquals(a.mGlassesList.get(2).getName(), next.mGlassesVo.getName());
    }

    @Test
    public void withoutTheDetectorTheGlassSitsAtFixedEyesAndWithoutAFaceControlsAreOff() throws Exception {
        choosePreview(GlassTypes.EYEGLASSES, true, Category.CAT_EYE);
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class).create().get();
        // With no vision support, the glass is expected at fixed eye points, centred at (187.5,
        // 250).
        a.onVisionApiNotPresent();
        PointF centre = glassOf(a).getGlassData().getCenterPoint();
        assertEquals(187.5, centre.x, 2);
        assertEquals(250, centre.y, 2);
        // A null face result must disable the favourite, share, grid and next-category controls,
        // dim each to alpha 0.3 and show the failure toast.
        a.onFaceDetectionSuccess(null, null, 0, false);
        for (int id : new int[]{R.id.favorite, R.id.btn_share, R.id.radio_grid, R.id.next_category}) {
            assertFalse(a.findViewById(id).isEnabled());
            assertEquals(0.3f, a.findViewById(id).getAlpha(), 0.01);
        }
        assertEquals(a.getString(R.string.face_detection_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void glassViewDrawsWhereTheComposedImageHasItAfterPinching() throws Exception {
        PreviewActivity a = openPreview(GlassTypes.SUNGLASSES, false, Category.AVIATOR).get();
        idleFor(2500);
        View box = a.findViewById(R.id.face_overlay_container);
        PointF c = glassOf(a).getGlassData().getCenterPoint();
        send(box, MotionEvent.ACTION_DOWN, 0, c.x - 10, c.y);
        // The action carries pointer index 1 in its shifted bits, so the view sees the second
        // finger go down.
        send(box, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, c.x - 10, c.y, c.x + 10, c.y);
        send(box, MotionEvent.ACTION_MOVE, 20, c.x, c.y - 20, c.x, c.y + 20);
        GlassPropertyVo data = glassOf(a).getGlassData();
        assertEquals(2, data.getScale(), 0.01);
        assertEquals(90, data.getDegree(), 0.5);
        a.findViewById(R.id.btn_drawer_up).performClick(); // leaves editing: no border

        FaceOverlayView face = a.findViewById(R.id.face_overlay);
        // The screen must differ from the bare face by over 5%, while the composed image must
        // match the screen within 0.5%, so the glass is drawn and placed the same way in both.
        Bitmap composed = GlassUtils.getUserBitmapWithGlass(photoOf(a), data, box.getWidth(), box.getHeight(),
                AppManager.ITEM_GRID_WIDTH).getBitmapShare();
        Bitmap shown = GlassUtils.getBitmapFromView(box);
        Bitmap bare = GlassUtils.getBitmapFromView(face);
        assertTrue(differ(shown, bare, 0, 0, box.getWidth(), box.getHeight()) > 0.05);
        assertTrue(differ(shown, composed, 0, 0, box.getWidth(), box.getHeight()) < 0.005);
    }

    /** Records the activities a task stack starts, which Robolectric itself leaves out. */
    @Implements(Instrumentation.class)
    public static class StackShadow extends ShadowInstrumentation {
        @Implementation
        protected int execStartActivitiesAsUser(Context c, IBinder t, IBinder b, Activity a, Intent[] i, Bundle o, int u) {
            // Returning 0 reports the start to the caller as successful.
            execStartActivities(c, t, b, a, i, o);
            return 0;
        }
    }

    @Test
    @Config(shadows = StackShadow.class)
    public void arrowsSwitchCategoryDimAtTheEndsAndBackGoesUp() throws Exception {
        PreviewActivity a = openPreview(GlassTypes.EYEGLASSES, true, Category.BROWLINE).get();
        ArrayList<Category> categories = AppManager.mFilterCategoryByGlassType;
        // The previous arrow starts dimmed to 0.3, so BROWLINE is expected at index 0 of the
        // category list.
        assertEquals(0.3f, a.findViewById(R.id.previous_category).getAlpha(), 0.01);
        RecyclerView list = a.findViewById(R.id.glasses_recycle_view);
        // Each next click moves one category forward, updates the title and CATEGORY_NAME, and
        // resets the selection to the list's first glass.
        for (int i = 1; i < categories.size(); i++) {
            assertEquals(1f, a.findViewById(R.id.next_category).getAlpha(), 0.01);
            a.findViewById(R.id.next_category).performClick();
            assertEquals(categories.get(i), AppManager.mSelectedCategory);
            assertEquals(categories.get(i).getCategoryName(), ((TextView) a.findViewById(R.id.preview_glass_name)).getText());
            assertEquals(categories.get(i).getCategoryName(), SharedPreference.getString(a, "CATEGORY_NAME", null));
            assertEquals(a.mGlassesList.get(0), a.mGlassesVo);
        }
        assertEquals(0.3f, a.findViewById(R.id.next_category).getAlpha(), 0.01);
        // At the last category, a click on the dimmed next arrow leaves the index unchanged.
        a.findViewById(R.id.next_category).performClick();
        assertEquals(categories.size() - 1, AppManager.mCategoryCurrentIndex);
        a.findViewById(R.id.previous_category).performClick();
        assertEquals(categories.get(categories.size() - 2), AppManager.mSelectedCategory);
        // Lets the list lay out after the category change, so each glass in the new list has a
        // child view.
        idle();
        assertEquals(a.mGlassesList.size(), list.getChildCount());

        a.findViewById(R.id.back_btn).performClick();
        a.findViewById(R.id.back_btn).performClick();
        // After two presses of the back button, FrameListActivity is expected as the next start,
        // recorded through StackShadow.
        Intent up = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(FrameListActivity.class.getName(), up.getComponent().getClassName());
    }

    @Test
    public void starBookmarksFollowsTheGlassAndUnstarRemoves() throws Exception {
        PreviewActivity a = openPreview(GlassTypes.EYEGLASSES, true, Category.CAT_EYE).get();
        CheckBox star = a.findViewById(R.id.favorite);
        // Starring adds one favourite row holding the glass name and photo path, copies the photo
        // to favorite/face.jpg, and writes a thumbnail ITEM_GRID_WIDTH wide named after the row
        // id.
        star.performClick();
        idleFor(500);
        assertEquals(a.getString(R.string.bookmarked), ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
        ArrayList<FavoriteVo> rows = FavoriteProxy.getInstance(a).getFavoriteData();
        assertEquals(1, rows.size());
        assertEquals(a.mGlassesList.get(0).getName(), rows.get(0).getGlassFileName());
        assertEquals(AppManager.mPhotoFile.getAbsolutePath(), rows.get(0).getFilePath());
        File copy = new File(a.getFilesDir(), "favorite/face.jpg");
        File thumb = new File(a.getFilesDir(), "fav_thumbnail/" + rows.get(0).getId() + ".jpg");
        assertTrue(copy.exists());
        assertEquals(AppManager.ITEM_GRID_WIDTH, BitmapFactory.decodeFile(thumb.getPath()).getWidth());

        RecyclerView list = a.findViewById(R.id.glasses_recycle_view);
        // Selecting another glass clears the star and returning to the first sets it again, so the
        // star shows whether the current glass is bookmarked.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(star.isChecked());
        idleFor(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(star.isChecked());
        // Unstarring must remove the row, the photo copy and the thumbnail.
        star.performClick();
        assertTrue(FavoriteProxy.getInstance(a).getFavoriteData().isEmpty());
        assertFalse(copy.exists() || thumb.exists());
    }

    @Test
    public void shareSavesAWatermarkedJpegAndOpensAChooser() throws Exception {
        PreviewActivity a = openPreview(GlassTypes.EYEGLASSES, true, Category.CAT_EYE).get();
        idleFor(2500);
        View box = a.findViewById(R.id.face_overlay_container);
        // Captured before sharing, so it holds only what the screen shows.
        Bitmap shown = GlassUtils.getBitmapFromView(box);
        a.findViewById(R.id.btn_share).performClick();
        // The share runs as a background task, and the chooser is expected only after it
        // completes.
        waitForTasks();
        Intent chooser = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Exactly one jpeg must appear in the Glassify folder on external storage, and the sent
        // uri must end with its name.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Glassify").listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getName(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        int w = shown.getWidth(), h = shown.getHeight();
        // The top-left quarter matches the screen within 1%, while the bottom-right quarter must
        // differ by over 5%, where the watermark is expected.
        assertTrue(differ(shown, jpeg, 0, 0, w / 2, h / 2) < 0.01);
        assertTrue(differ(shown, jpeg, w / 2, h / 2, w, h) > 0.05);
    }

    @Test
    public void galleryAndCameraBringANewPhotoThatGetsTheGlass() throws Exception {
        PreviewActivity a = openPreview(GlassTypes.EYEGLASSES, true, Category.CAT_EYE).get();
        GlassView old = glassOf(a);
        // A plain 400×240 photo gives the new image a different shape from the default test photo.
        Bitmap wide = Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.rgb(200, 170, 150));
        File picked = new File(a.getExternalFilesDir(null), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        wide.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        final String path = picked.getAbsolutePath();
        Uri uri = Uri.parse("content://gallery/images/7");
        // The cursor answers any column name with index 0 and returns path, so the query for the
        // picked uri resolves to the file written above.
        shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
            public int getColumnIndex(String name) { return 0; }
            public boolean moveToFirst() { return true; }
            public String getString(int i) { return path; }
            public void close() { }
        });
        // Both permissions are granted up front, so the buttons start their intents directly.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        a.findViewById(R.id.preview_gallery_btn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        idleFor(1100);
        assertEquals(path, SharedPreference.getString(a, "PHOTO_PATH", null));
        // Changing the photo replaces the GlassView with a new instance, centred again between the
        // eyes.
        assertNotSame(old, glassOf(a));
        FaceOverlayView face = a.findViewById(R.id.face_overlay);
        assertEquals((face.getLeftEye().x + face.getRightEye().x) / 2f, glassOf(a).getGlassData().getCenterPoint().x, 2);

        a.findViewById(R.id.preview_camera_btn).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera click is expected to create its output file in the gallery location first;
        // the test fills that file with the test photo before returning the result.
        File shot = AppManager.getGalleryFileLocation().listFiles()[0];
        writePhoto("x.jpg").renameTo(shot);
        old = glassOf(a);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        idleFor(1100);
        assertEquals(shot.getAbsolutePath(), SharedPreference.getString(a, "PHOTO_PATH", null));
        assertEquals(300, AppManager.mBitmapPhoto.getWidth());
        assertNotSame(old, glassOf(a));
        assertEquals(face.getLeftEye().y, glassOf(a).getGlassData().getCenterPoint().y, 2);
    }

    @Test
    public void backLeavesGridThenAsksForAnAdAndClosesOnASecondPress() throws Exception {
        ActivityController<PreviewActivity> c = openPreview(GlassTypes.EYEGLASSES, true, Category.CAT_EYE);
        PreviewActivity a = c.get();
        // Cleared so the test can see whether a later back press sets it.
        AdMob.adFlag = false;
        a.findViewById(R.id.radio_grid).performClick();
        idle();
        // With the grid open, back returns to single view, hides the grid container and removes
        // its fragments.
        a.onBackPressed();
        idle();
        assertTrue(((CompoundButton) a.findViewById(R.id.radio_sinle)).isChecked());
        assertEquals(View.GONE, a.findViewById(R.id.grid_container).getVisibility());
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());

        // The next back requests an ad through AdMob.adFlag and does not finish the activity.
        a.onBackPressed();
        assertTrue(AdMob.adFlag);
        assertFalse(a.isFinishing());
        // After 2.1 s with the paid flag set, back shows the press-again toast and only the
        // following press finishes, saving GLASS_PROPERTY with the centre point.
        idleFor(2100);
        AppConstants.isPaidVersion = true;
        a.onBackPressed();
        assertEquals(a.getString(R.string.press_again_to_close), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertTrue(SharedPreference.getString(a, "GLASS_PROPERTY", "").contains("mCenterPoint"));
    }
}
