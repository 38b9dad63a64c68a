package com.soltador.glassify.view.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.common.util.Logger;
import com.soltador.glassify.utils.GlassUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Live camera preview for PhotoCaptureLiveActivity. The camera is held only while the fragment is
 * resumed; onTakePicture saves a JPEG and hands it to the LiveModeListener.
 */
public class LiveModeFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Receives the saved photo file and its decoded bitmap after a capture.
     */
    public interface LiveModeListener {
        void onCameraCaptureDone(File photoFile, Bitmap bitmap);
    }

    LiveModeListener mListener;
    Camera mCamera;
    SurfaceView mSurfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; the preview can only start then.
     */
    boolean mSurfaceReady;

    /**
     * Writes the JPEG to a new image file, decodes it and hands both on, then restarts the preview
     * that taking the picture stopped.
     */
    Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            File photoFile = null;
            Bitmap bitmap = null;
            try {
                photoFile = GlassUtils.createImageFile();
                if (photoFile != null) {
                    FileOutputStream out = new FileOutputStream(photoFile);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                } else {
                    Logger.print("No writable folder for the photo");
                }
            } catch (IOException e) {
                Logger.print(e);
            }
            if (bitmap != null && mListener != null) {
                mListener.onCameraCaptureDone(photoFile, bitmap);
            }
            startPreview();
        }
    };

    public void setLiveModeListener(LiveModeListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mSurfaceView = new SurfaceView(getActivity());
        mSurfaceView.getHolder().addCallback(this);
        return mSurfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mCamera = Camera.open();
        } catch (Exception e) {
            Logger.print(e);
            mCamera = null;
        }
        if (mCamera == null) {
            Logger.print("Camera not available");
            return;
        }
        // When the surface already exists, surfaceCreated will not come again.
        if (mSurfaceReady) {
            startPreview();
        }
    }

    @Override
    public void onPause() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    /**
     * Takes a picture; does nothing when no camera is open.
     */
    public void onTakePicture() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.takePicture(null, null, mJpegCallback);
        } catch (RuntimeException e) {
            Logger.print(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    /**
     * Shows the camera on the surface when both the camera and the surface exist.
     */
    void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            Logger.print(e);
        } catch (RuntimeException e) {
            Logger.print(e);
        }
    }
}
