/*
 * Live camera screen that hosts LiveModeFragment for taking the face photo, with a gallery button
 * as the other route. The capture button hands the work to the fragment, which reports back
 * through onCameraCaptureDone. That callback fills the shared AppManager file and bitmap and then
 * opens PhotoCaptureDoneActivity, the same screen that a successful gallery result leads to.
 */
package com.soltador.glassify;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.soltador.glassify.utils.GlassUtils;
import com.soltador.glassify.view.fragments.LiveModeFragment;

import java.io.File;

public class PhotoCaptureLiveActivity extends AppBaseActivity implements View.OnClickListener,LiveModeFragment.LiveModeListener{

    LiveModeFragment mLiveModeFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_capture_live);
        findViewById(R.id.open_gallery_btn).setOnClickListener(this);
        findViewById(R.id.capture_image_btn).setOnClickListener(this);
        mLiveModeFragment = new LiveModeFragment();
        // The listener is attached before the fragment is committed, so the capture callback can
        // reach this activity.
        mLiveModeFragment.setLiveModeListener(this);

        //Navigate to fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,mLiveModeFragment).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // image pick / capture request codes
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
            case REQUEST_CAPTURE_IMAGE:
                if (resultCode == RESULT_OK) {
                    startActivity(new Intent(this, PhotoCaptureDoneActivity.class));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.open_gallery_btn:
                callGalleryIntent();
                break;

            case R.id.capture_image_btn:
                // Hands the shot to the fragment, and this activity continues in
                // onCameraCaptureDone.
                mLiveModeFragment.onTakePicture();
                break;
        }
    }

    @Override
    public void onCameraCaptureDone(File photoFile, Bitmap bitmap) {
        // The broadcast about the new file goes out before the shared state is replaced.
        AppManager.sendBroadcast(this, photoFile);
        AppManager.mPhotoFile = photoFile;
        AppManager.mBitmapPhoto = bitmap;
        // Called after the file and bitmap are stored and before the next screen opens, since that
        // screen reads AppManager.mBitmapPhoto.
        GlassUtils.checkAndRotateImage();
        startActivity(new Intent(this, PhotoCaptureDoneActivity.class));
    }
}
