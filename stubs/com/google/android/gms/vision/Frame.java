/*
 * Stand-in for Frame of the Google Play services vision API (the real library pulls AndroidX, which
 * cannot sit beside the support library). It only carries the bitmap handed to FaceDetector.detect.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

/**
 * An image to run a detector on.
 */
public class Frame {

    private Bitmap mBitmap;

    private Frame() {
    }

    /**
     * The bitmap this frame was built from, or null when none was set.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Builds a Frame from a bitmap.
     */
    public static class Builder {

        private Frame mFrame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            mFrame.mBitmap = bitmap;
            return this;
        }

        public Frame build() {
            return mFrame;
        }
    }
}
