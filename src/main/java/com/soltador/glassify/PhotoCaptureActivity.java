/*
 * Screen where the user chooses the source of the face photo: the gallery or the camera, through
 * helpers inherited from AppBaseActivity. On entry it shows the previously saved photo, decoded
 * into the shared AppManager file and bitmap. It shows a gender-based default avatar instead when
 * no path is stored, when the file is gone, or when the caller set isReset. A successful pick or
 * capture result opens PhotoCaptureDoneActivity, which works from the shared AppManager bitmap.
 * When a storage or camera permission result comes back, the matching action is started again.
 */
package com.soltador.glassify;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.soltador.ads.AdManager;
import com.soltador.common.utils.SharedPreference;
import com.soltador.glassify.utils.GlassUtils;

import java.io.File;

public class PhotoCaptureActivity extends AppBaseActivity implements View.OnClickListener{

    ImageButton mBtnGallery,mBtnCamera;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_capture);
        findViewById(R.id.back_btn).setOnClickListener(this);


        mBtnGallery=  (ImageButton) findViewById(R.id.open_gallery_btn);
        mBtnCamera=(ImageButton) findViewById(R.id.capture_image_btn);
        mBtnGallery.setOnClickListener(this);
        mBtnCamera.setOnClickListener(this);
        // The default is null, and an empty or missing path sends the screen to the default avatar
        // below.
        String photoPath = SharedPreference.getString(this,SharedPreference.PHOTO_PATH,null);
        boolean isReset = false;
        // isReset stays false when there are no extras. Reading them is wrapped, so any failure
        // here also leaves it false and the stored photo is shown.
        try {

            Bundle extras = getIntent().getExtras();
            if(extras != null){
                isReset = extras.getBoolean("isReset",false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ImageView imageView = (ImageView) findViewById(R.id.image_view);

        // Example: MainActivity passes isReset true, so even a stored photo that exists is
        // replaced on screen by the avatar for the current gender.
        if (TextUtils.isEmpty(photoPath) || isReset){
            imageView.setImageResource(AppManager.isFemaleSelected ? R.drawable.default_avatar_women : R.drawable.default_avatar_men);
        }else {
            File file = new File(photoPath);
            if(file.exists()){
                // Loading the saved photo fills the shared file and bitmap, so later screens have
                // it even without a new capture.
                AppManager.mPhotoFile = file;

                AppManager.mBitmapPhoto = BitmapFactory.decodeFile(photoPath);

                // Runs between decoding and display, so the image shown is whatever this call
                // leaves in AppManager.mBitmapPhoto.
                GlassUtils.checkAndRotateImage();

                imageView.setImageBitmap(AppManager.mBitmapPhoto);

            }else {
                imageView.setImageResource(AppManager.isFemaleSelected ? R.drawable.default_avatar_women : R.drawable.default_avatar_men);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inherited showAd runs on every resume, including the return from the gallery or the
        // camera.
        showAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // image pick / capture request codes
        switch (requestCode) {
            // Both request codes share one outcome. Any result other than RESULT_OK, such as a
            // cancel, leaves the user on this screen.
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
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.open_gallery_btn:
                callGalleryIntent();
                break;
            case R.id.capture_image_btn:
                takePhoto();
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // storage permission
            case PERMISSION_STORAGE: {
                // Opens the gallery again when the result array is empty or its first entry is
                // granted. A denial does nothing.
                if(grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callGalleryIntent();
                }
                return;
            }

            // camera permission
            case PERMISSION_CAMERA: {
                // Same rule for the camera: an empty result or a granted first entry starts the
                // capture, and a denial does nothing.
                if(grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                return;
            }
        }
    }
    @Override
    protected void onDestroy() {
        AdManager.onDestroy();
        super.onDestroy();
    }
}
