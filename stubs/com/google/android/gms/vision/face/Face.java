/*
 * Stand-in for Face of the Google Play services vision API (the real library pulls AndroidX, which
 * cannot sit beside the support library). It holds the landmarks the stand-in FaceDetector places.
 */
package com.google.android.gms.vision.face;

import java.util.List;

/**
 * A detected face.
 */
public class Face {

    private List<Landmark> mLandmarks;

    Face(List<Landmark> landmarks) {
        mLandmarks = landmarks;
    }

    public List<Landmark> getLandmarks() {
        return mLandmarks;
    }
}
