/*
 * Stand-in for Landmark of the Google Play services vision API (the real library pulls AndroidX,
 * which cannot sit beside the support library). A point of a face with its type; the constant
 * values are those of the real API. LEFT_EYE is the subject's left eye.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

/**
 * One point of a face, in the frame's bitmap coordinates.
 */
public class Landmark {

    public static final int LEFT_EYE = 4;
    public static final int RIGHT_EYE = 10;

    private PointF mPosition;
    private int mType;

    Landmark(PointF position, int type) {
        mPosition = position;
        mType = type;
    }

    public PointF getPosition() {
        return mPosition;
    }

    public int getType() {
        return mType;
    }
}
