/*
 * Screens extend this to obtain the photo they work on: a gallery pick or a camera capture ends in
 * onActivityResult, which leaves the file and its decoded bitmap in AppManager for the next screen
 * to read. Each launcher checks its permission first and, when it is missing, only asks for it and
 * returns, so the pick or capture has to be started again once the grant arrives. Share, banner
 * and interstitial calls are thin wrappers, and the paid build skips both ad calls.
 */
package com.soltador.glassify;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.soltador.admediation.AdMob;
import com.soltador.common.util.Logger;
import com.soltador.common.utils.CommonUtil;
import com.soltador.glassify.utils.GALog;
import com.soltador.glassify.utils.GlassUtils;
import com.soltador.glassify.utils.SaveAndShareAsync;
import com.soltador.promo.CrossPromotion;

import java.io.File;
import java.io.IOException;

/**
 * Base of the screens: picks a photo from the gallery (request 1000, storage permission 1001) or
 * takes one with the camera (request 1001, camera permission 1003), shares, and shows ads and the
 * cross promotion. A picked or taken photo is in AppManager.mPhotoFile and mBitmapPhoto once
 * super.onActivityResult returns. The subclasses handle the permission results themselves.
 */
public class AppBaseActivity extends AppCompatActivity {

    protected static final int REQUEST_PICK_IMAGE = 1000;
    protected static final int REQUEST_CAPTURE_IMAGE = 1001;
    protected static final int PERMISSION_STORAGE = 1001;
    protected static final int PERMISSION_CAMERA = 1003;

    /**
     * The file the camera writes the photo into.
     */
    private File mCaptureFile;

    /**
     * Without read permission this call only asks for it; no picker opens, and the subclass's
     * permission result has to call this again.
     */
    protected void callGalleryIntent() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
            return;
        }
        GlassUtils.trackEvent(GALog.GALLERY);
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                REQUEST_PICK_IMAGE);
    }

    protected void takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
            return;
        }
        GlassUtils.trackEvent(GALog.CAMERA);
        try {
            // Kept in a field because the camera returns no path: onActivityResult reads this same
            // file back after the round trip.
            mCaptureFile = GlassUtils.createImageFile();
        } catch (IOException e) {
            Logger.print(e);
            return;
        }
        // createImageFile gives null when the gallery folder is not writable.
        if (mCaptureFile == null) {
            Logger.print("Gallery folder is not writable");
            return;
        }
        // The camera app receives a FileProvider content URI rather than a raw path, and the grant
        // flags let it write the photo into that file.
        Uri uri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), mCaptureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result returns here, so the photo already in AppManager stays as
        // it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // The returned URI is resolved to a file path; a null or empty path leaves
                // AppManager untouched, while a path that cannot be decoded stores the file with a
                // null bitmap.
                String path = GlassUtils.getRealPathFromURI(this, data);
                if (!TextUtils.isEmpty(path)) {
                    AppManager.mPhotoFile = new File(path);
                    AppManager.mBitmapPhoto = BitmapFactory.decodeFile(path);
                }
                break;
            case REQUEST_CAPTURE_IMAGE:
                // Null when this activity was recreated while the camera was open.
                if (mCaptureFile != null) {
                    AppManager.mPhotoFile = mCaptureFile;
                    AppManager.mBitmapPhoto = BitmapFactory.decodeFile(mCaptureFile.getAbsolutePath());
                    // Only the captured photo is announced to the media scanner; a gallery pick
                    // already comes from the media store.
                    AppManager.sendBroadcast(this, mCaptureFile);
                }
                break;
        }
    }

    protected void onImageShare(Bitmap bitmap) {
        GlassUtils.trackEvent(GALog.SHARE);
        // The bitmap is handed to SaveAndShareAsync, which does the saving and sharing.
        new SaveAndShareAsync(this, bitmap).execute();
    }

    protected void showAd() {
        if (!AppConstants.isPaidVersion) {
            CommonUtil.refreshAd(this);
        }
    }

    protected void showInterstitialAd() {
        if (!AppConstants.isPaidVersion) {
            AdMob.adFlag = true;
            AdMob.showInterstitialAd(this);
        }
    }

    protected void showCrossPromoDialog() {
        CrossPromotion.showDialog(this);
    }
}
