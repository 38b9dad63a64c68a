/*
 * Stand-in for FaceDetector of the Google Play services vision API (the real library pulls AndroidX,
 * which cannot sit beside the support library). It is always operational and finds no real faces:
 * detect() reports ONE face for any frame with a bitmap of width w and height h, with the subject's
 * RIGHT_EYE at (0.35w, 0.40h) and LEFT_EYE at (0.65w, 0.40h) -- as in the real API, the subject's
 * left eye is on the image's right. A frame without a bitmap gives no face.
 */
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds faces and their landmarks in a Frame.
 */
public class FaceDetector {

    public static final int ALL_LANDMARKS = 1;

    private FaceDetector() {
    }

    /**
     * Always true: the stand-in needs no downloaded model.
     */
    public boolean isOperational() {
        return true;
    }

    /**
     * The faces of the frame keyed by face id: one face with both eyes at the fractions stated at
     * the top of this file, or none when the frame has no bitmap.
     */
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        if (bitmap == null) return faces;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        List<Landmark> landmarks = new ArrayList<>();
        landmarks.add(new Landmark(new PointF(0.35f * w, 0.40f * h), Landmark.RIGHT_EYE));
        landmarks.add(new Landmark(new PointF(0.65f * w, 0.40f * h), Landmark.LEFT_EYE));
        faces.append(0, new Face(landmarks));
        return faces;
    }

    /**
     * Nothing to free in the stand-in.
     */
    public void release() {
    }

    /**
     * Builds a FaceDetector. The settings are accepted and have no effect on the stand-in.
     */
    public static class Builder {

        public Builder(Context context) {
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
