/*
 * Confirmation screen that shows the chosen photo inside a face overlay and decides where to go
 * next from the overlay's callbacks. onCreate hands AppManager.mBitmapPhoto to FaceOverlayView,
 * which reports back through onVisionApiNotPresent or onFaceDetectionSuccess, and these callbacks
 * set two flags. The next button reads the flags. Without the vision API it goes to the glass type
 * choice. With it, a detected face leads to FaceShapeNewActivity, while a failed detection only
 * shows a message. A successful detection also saves the photo path, so later launches can reload
 * the photo.
 */
package com.soltador.glassify;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.soltador.ads.AdManager;
import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.utils.GlassUtils;
import com.soltador.glassify.view.components.FaceOverlayView;

public class PhotoCaptureDoneActivity extends AppBaseActivity implements View.OnClickListener, FaceOverlayView.FaceOverlayListener {

    FaceOverlayView mFaceOverlayShapeView;
    Button mNext;
    /**
     * Both flags start false, so pressing next before any callback arrives behaves as if the
     * vision API were absent and opens GlassOptionChooseActivity.
     */
    boolean isVisionApiPresent, isFaceDetectionSuccess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_capture_done);

        TextView mTxtPhotoCaptureDesc = (TextView) findViewById(R.id.photo_capture_description);

        String mStrMessage = getString(R.string.photo_capture_view_info_1);
        // The resource text is parsed as HTML, so any markup in it is shown as styling.
        mTxtPhotoCaptureDesc.setText(Html.fromHtml(mStrMessage));

        ((Button) findViewById(R.id.back_btn)).setOnClickListener(this);
        mNext = (Button) findViewById(R.id.next_btn);
        mNext.setOnClickListener(this);

        mFaceOverlayShapeView = (FaceOverlayView) findViewById(R.id.face_shape_overlay_photo_capture);
        // The listener is set before setBitmap, so callbacks that the bitmap triggers reach this
        // activity.
        mFaceOverlayShapeView.setListener(this);
        // Applied again before the overlay gets the bitmap, whichever screen loaded the photo.
        GlassUtils.checkAndRotateImage();
        // With no shared bitmap, setBitmap is skipped, and the flags stay false unless a callback
        // sets them.
        if (AppManager.mBitmapPhoto != null) {
            mFaceOverlayShapeView.setBitmap(AppManager.mBitmapPhoto, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAd();
    }

    @Override
    protected void onDestroy() {
        AdManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.next_btn:


                if (!isVisionApiPresent) {
                    startActivity(new Intent(this, GlassOptionChooseActivity.class));
                } else {
                    if (isFaceDetectionSuccess) {
                        startActivity(new Intent(this, FaceShapeNewActivity.class));
                    } else {
                        Toast.makeText(this, R.string.face_detection_failed, Toast.LENGTH_SHORT).show();
                    }

                }

                break;
        }
    }

    @Override
    public void onVisionApiNotPresent() {
        isVisionApiPresent = false;
        isFaceDetectionSuccess = false;
    }

    @Override
    public void onFaceDetectionSuccess(Point pointLeft, Point pointRight, float eyeDistance, boolean isMultipleFaces) {
        isVisionApiPresent = true;
        // Both eye points are needed. Example: if one point is null, detection counts as failed,
        // and the toast shows face_detection_failed, or the multiple-faces message when
        // isMultipleFaces is true.
        if (pointLeft != null && pointRight != null) {
            isFaceDetectionSuccess = true;
            // Only a successful detection stores the path, which SplashScreenActivity and
            // PhotoCaptureActivity later use to reload the photo. This line relies on
            // AppManager.mPhotoFile having been set.
            SharedPreference.putString(this, SharedPreference.PHOTO_PATH, AppManager.mPhotoFile.getAbsolutePath());
            if (isMultipleFaces) {
                // Several faces still count as success when both points are present. The toast
                // only warns.
                Toast.makeText(this, R.string.more_than_one_faces_found, Toast.LENGTH_SHORT).show();
            }
        } else {
            int resId = isMultipleFaces ? R.string.more_than_one_faces_found : R.string.face_detection_failed;
            Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
            isFaceDetectionSuccess = false;

        }
    }
}
