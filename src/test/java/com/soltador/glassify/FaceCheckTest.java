/*
 * Exercises the face-check screens on a generated 300x400 photo. open() sets AppManager's static
 * photo fields before the activity is built, so the screen picks them up during setup. The tests
 * check the overlay's drawing and its mapping of photo-space eye points into view coordinates.
 * They also check the callbacks for no face, no detector and several faces, and the face-shape
 * pager that sizes and places outline images from the eye positions. next() clicks the next button
 * and reports which activity, if any, was started.
 */
package com.soltador.glassify;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.model.enums.FaceShape;
import com.soltador.glassify.view.components.FaceOverlayView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FaceCheckTest extends AppTestCase {

    /** Opens the screen on a fresh 300x400 photo and lets the detection run. */
    private static <T extends Activity> T open(Class<T> type) throws Exception {
        File photo = writePhoto("face.jpg");
        // Both the file and its decoded bitmap go into AppManager before buildActivity, because
        // the screen is fully set up by the time this method returns.
        AppManager.mPhotoFile = photo;
        AppManager.mBitmapPhoto = BitmapFactory.decodeFile(photo.getPath());
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    private static String next(Activity activity) {
        activity.findViewById(R.id.next_btn).performClick();
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        // Gives null when the click started nothing, which is how the no-face case proves that
        // Next is blocked.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void aFoundFaceSavesThePhotoAndNextOpensTheFaceShape() throws Exception {
        PhotoCaptureDoneActivity done = open(PhotoCaptureDoneActivity.class);
        FaceOverlayView overlay = done.findViewById(R.id.face_shape_overlay_photo_capture);
        // The overlay is drawn into an off-screen bitmap of its own size, so its centre pixel can
        // be sampled; its red channel must be 230, give or take 3.
        Bitmap drawn = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(drawn));
        assertEquals(230, Color.red(drawn.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2)), 3);
        assertEquals(AppManager.mPhotoFile.getAbsolutePath(), SharedPreference.getString(done, "PHOTO_PATH", null));
        assertEquals(FaceShapeNewActivity.class.getName(), next(done));
    }

    @Test
    public void eyesAreTheDetectorsMappedIntoTheView() throws Exception {
        FaceOverlayView view = open(PhotoCaptureDoneActivity.class).findViewById(R.id.face_shape_overlay_photo_capture);
        float scale = view.getScale();
        // The scale is the fit-inside factor, the smaller of width/300 and height/400. For a
        // 600x600 view it is min(2, 1.5) = 1.5, and the offsets centre the scaled photo: (600 -
        // 450) / 2 = 75 across and 0 down.
        assertEquals(Math.min(view.getWidth() / 300f, view.getHeight() / 400f), scale, 1e-4);
        assertEquals(Math.round((view.getWidth() - 300 * scale) / 2), view.getOffsetX());
        assertEquals(Math.round((view.getHeight() - 400 * scale) / 2), view.getOffsetY());
        // Both eyes are expected on photo row 160 and mapped as photo * scale + offset, then
        // rounded. With the example above, the left eye is round(157.5 + 75) = 233 and the right
        // eye is round(292.5 + 75) = 368, both at y = 240.
        int y = Math.round(160 * scale + view.getOffsetY());
        assertEquals(new Point(Math.round(105 * scale + view.getOffsetX()), y), view.getLeftEye());
        assertEquals(new Point(Math.round(195 * scale + view.getOffsetX()), y), view.getRightEye());
        // Eyes on the same row must give a tilt of exactly 0 degrees.
        assertEquals(0f, view.getDegree(), 0);
    }

    @Test
    public void noFaceBlocksNextNoDetectorSkipsTheShapeAndSeveralFacesWarn() throws Exception {
        PhotoCaptureDoneActivity done = open(PhotoCaptureDoneActivity.class);
        String failed = done.getString(R.string.face_detection_failed);
        // The success callback with null eye points must raise the detection-failed toast.
        done.onFaceDetectionSuccess(null, null, 0, false);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // Clearing the toast record proves that the next assertion sees a toast raised again by
        // Next itself.
        ShadowToast.reset();
        assertNull(next(done));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // Once the detector is reported missing, Next skips the face-shape screen and opens the
        // glass-type chooser.
        done.onVisionApiNotPresent();
        assertEquals(GlassOptionChooseActivity.class.getName(), next(done));
        // With the last argument true, the several-faces warning is shown, yet Next still opens
        // the face-shape screen.
        done.onFaceDetectionSuccess(new Point(100, 200), new Point(200, 200), 100, true);
        assertEquals(done.getString(R.string.more_than_one_faces_found), ShadowToast.getTextOfLatestToast());
        assertEquals(FaceShapeNewActivity.class.getName(), next(done));
    }

    /**
     * Fakes a leftward fling. The finger goes down at 0.9 of the width, makes ten moves of 0.07 of
     * the width every 10 ms to reach 0.2 at 100 ms, and lifts at 110 ms. idleFor(1000) then runs
     * before the pager's page is read.
     */
    private static void swipeLeft(ViewPager pager) {
        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0.9f * w, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, (0.9f - 0.07f * i) * w, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0.2f * w, y, 0));
        idleFor(1000);
    }

    @Test
    public void thirdShapeIsOvalAndNextOpensTheGlassType() throws Exception {
        FaceShapeNewActivity shapes = open(FaceShapeNewActivity.class);
        ViewPager pager = shapes.findViewById(R.id.view_pager);
        FaceOverlayView overlay = shapes.findViewById(R.id.face_overlay);
        // Five face shapes are offered.
        assertEquals(5, pager.getAdapter().getCount());
        Point left = overlay.getLeftEye(), right = overlay.getRightEye();
        int distance = right.x - left.x;
        ImageView first = pager.getChildAt(0).findViewById(R.id.face_shape_image);
        Bitmap outline = ((BitmapDrawable) first.getDrawable()).getBitmap();
        // The outline width comes from the eye distance d as 2d + d/5, with integer division. For
        // d = 90 that is 180 + 18 = 198 pixels.
        assertEquals(2 * distance + distance / 5, outline.getWidth());
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) first.getLayoutParams();
        // The outline is centred horizontally on the eyes' midpoint, within 1 pixel, and placed so
        // that the eye row falls in its upper half.
        assertEquals((left.x + right.x) / 2f, place.leftMargin + outline.getWidth() / 2f, 1);
        assertTrue(place.topMargin < left.y && left.y < place.topMargin + outline.getHeight() / 2);
        swipeLeft(pager);
        swipeLeft(pager);
        // Two swipes from page 0 leave page 2, which Next must save as FaceShape.OVAL.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(GlassOptionChooseActivity.class.getName(), next(shapes));
        assertEquals(FaceShape.OVAL, AppManager.mSelectedFaceShape);
    }
}
