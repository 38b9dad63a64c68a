/*
 * Tests the three ways a photo enters the app: gallery pick, camera intent and live camera. Each
 * one must end by starting PhotoCaptureDoneActivity with AppManager.mPhotoFile and mBitmapPhoto
 * set. The gallery and camera paths first request a runtime permission, which grantAndStart
 * answers. Photos answers media queries with a chosen file path. HeldCamera keeps the jpeg
 * callback so the test can feed it bytes.
 */
package com.soltador.glassify;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.soltador.glassify.view.fragments.LiveModeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoIntakeTest extends AppTestCase {

    /** The media store's answer to a pick: one row whose DATA column is mPath. */
    public static class Photos extends ContentProvider {
        /**
         * The value returned by every query; it must be set after the provider is registered and
         * before the activity queries, otherwise the row holds null.
         */
        String mPath;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The row holds one value, so the caller's projection must name exactly one column,
            // and that column then reads mPath.
            MatrixCursor cursor = new MatrixCursor(p);
            cursor.addRow(new Object[]{mPath});
            return cursor;
        }
        @Override public String getType(Uri u) { return "image/jpeg"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A camera that keeps the jpeg callback so the test can hand it real bytes. */
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        /**
         * Static because the test has no handle on the shadow instance; it survives between tests,
         * so the live test clears it first.
         */
        static Camera.PictureCallback sJpeg;
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only stores the callback and takes no picture, so nothing reaches the activity until
            // the test calls onPictureTaken itself.
            sJpeg = jpeg;
        }
    }

    /** Clicks the button, checks the permission asked, grants it and returns the started request. */
    private static Intent grantAndStart(Activity activity, int button, int code, String permission) {
        // The permission is not granted yet, so the click should request it rather than start the
        // photo action.
        activity.findViewById(button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        // Robolectric records the permission dialog as a started activity, so it is consumed here;
        // the next getNextStartedActivity then returns the real request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivity().getAction());
        // The permission is granted before the result is delivered, so any re-check inside the
        // activity passes.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(code, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpensFaceCheck(Activity activity) {
        assertEquals(PhotoCaptureDoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryPickOpensTheFaceCheckWithThePickedPhoto() throws Exception {
        PhotoCaptureActivity activity = Robolectric.buildActivity(PhotoCaptureActivity.class).setup().get();
        Intent pick = grantAndStart(activity, R.id.open_gallery_btn, 1001, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick must start nothing.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        File photo = writePhoto("picked.jpg");
        // Registers Photos under authority "media", the MediaStore authority, so the activity's
        // query for the picked uri reaches it.
        Robolectric.setupContentProvider(Photos.class, "media").mPath = photo.getPath();
        // Photos ignores the uri, so the row id 7 only has to form a valid media uri.
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertOpensFaceCheck(activity);
        assertEquals(photo, AppManager.mPhotoFile);
        // The test expects the photo from writePhoto to decode 300 pixels wide, so this width
        // shows the bitmap came from that file.
        assertEquals(300, AppManager.mBitmapPhoto.getWidth());
    }

    @Test
    public void cameraPhotoOpensTheFaceCheckWithItsFile() throws Exception {
        PhotoCaptureActivity activity = Robolectric.buildActivity(PhotoCaptureActivity.class).setup().get();
        Intent capture = grantAndStart(activity, R.id.capture_image_btn, 1003, Manifest.permission.CAMERA);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The activity hands the camera a FileProvider uri; the test writes the photo through that
        // uri as a camera app would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getString(R.string.file_provider_authority), output.getAuthority());
        OutputStream out = activity.getContentResolver().openOutputStream(output);
        out.write(Files.readAllBytes(writePhoto("shot.jpg").toPath()));
        out.close();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertOpensFaceCheck(activity);
        // Mapping the stored file back through the same authority must give the same uri, which
        // shows mPhotoFile is the file behind the output uri.
        assertEquals(output, FileProvider.getUriForFile(activity, output.getAuthority(), AppManager.mPhotoFile));
        assertEquals(300, AppManager.mBitmapPhoto.getWidth());
        // The first broadcast sent must carry the saved photo's file uri.
        assertEquals(Uri.fromFile(AppManager.mPhotoFile),
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getData());
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void liveCaptureSavesTheJpegAndOpensTheFaceCheck() throws Exception {
        // Cleared because a callback left from an earlier test would hide a missing takePicture
        // call.
        HeldCamera.sJpeg = null;
        PhotoCaptureLiveActivity activity = Robolectric.buildActivity(PhotoCaptureLiveActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LiveModeFragment);
        activity.findViewById(R.id.capture_image_btn).performClick();
        File shot = writePhoto("live.jpg");
        // Feeding the file's bytes to the held callback plays the camera's jpeg delivery; the
        // camera argument is null.
        HeldCamera.sJpeg.onPictureTaken(Files.readAllBytes(shot.toPath()), null);
        assertOpensFaceCheck(activity);
        // The app saves to its own file, so the path differs from the source while the size must
        // match.
        assertNotEquals(shot, AppManager.mPhotoFile);
        assertEquals(shot.length(), AppManager.mPhotoFile.length());
        assertEquals(300, AppManager.mBitmapPhoto.getWidth());
    }
}
