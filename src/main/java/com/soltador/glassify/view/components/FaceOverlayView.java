package com.soltador.glassify.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;

/**
 * Shows the photo fitted into the view as an ImageView with FIT_CENTER would, and finds the eyes
 * on it. The eyes are reported in this view's coordinates; scale and offsets are the transform
 * GlassUtils.getUserBitmapWithGlass replays.
 */
public class FaceOverlayView extends View {

    /**
     * Told on the main thread how the face detection went.
     */
    public interface FaceOverlayListener {
        void onVisionApiNotPresent();

        /**
         * Left is the eye with the smaller x on screen. Both points are null when no face (or no
         * pair of eyes) was found.
         */
        void onFaceDetectionSuccess(Point left, Point right, float eyeDistance, boolean multipleFaces);
    }

    private Bitmap mBitmap;
    private boolean mDetect;
    private FaceOverlayListener mListener;

    private float mScale;
    private int mOffsetX, mOffsetY;
    private Point mLeftEye, mRightEye;
    private float mDegree;

    private Matrix mMatrix = new Matrix();
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private Runnable mDetectRunnable = new Runnable() {
        @Override
        public void run() {
            detectFace();
        }
    };

    public FaceOverlayView(Context context) {
        this(context, null);
    }

    public FaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FaceOverlayListener listener) {
        mListener = listener;
    }

    /**
     * Shows a new photo. With detect set, the face is searched once the view has a size.
     */
    public void setBitmap(Bitmap bitmap, boolean detect) {
        mBitmap = bitmap;
        mDetect = detect;
        mLeftEye = null;
        mRightEye = null;
        mDegree = 0;
        if (getWidth() > 0 && getHeight() > 0) {
            fitAndDetect();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitAndDetect();
    }

    /**
     * Computes scale and offsets for the current size and posts the detection, so the listener
     * hears from it on the main thread after the current call.
     */
    private void fitAndDetect() {
        if (mBitmap == null) return;
        mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mOffsetX = Math.round((getWidth() - mBitmap.getWidth() * mScale) / 2);
        mOffsetY = Math.round((getHeight() - mBitmap.getHeight() * mScale) / 2);
        if (mDetect) {
            removeCallbacks(mDetectRunnable);
            post(mDetectRunnable);
        }
    }

    private void detectFace() {
        if (mBitmap == null || !mDetect) return;
        FaceDetector detector = new FaceDetector.Builder(getContext())
                .setTrackingEnabled(false)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                .build();
        if (!detector.isOperational()) {
            detector.release();
            if (mListener != null) mListener.onVisionApiNotPresent();
            return;
        }
        SparseArray<Face> faces = detector.detect(new Frame.Builder().setBitmap(mBitmap).build());
        detector.release();

        // Either eye of the first face, mapped to view coordinates; which one is left is decided
        // by x below.
        Point first = null, second = null;
        if (faces.size() > 0) {
            for (Landmark landmark : faces.valueAt(0).getLandmarks()) {
                if (landmark.getType() == Landmark.LEFT_EYE) {
                    first = toViewPoint(landmark.getPosition());
                } else if (landmark.getType() == Landmark.RIGHT_EYE) {
                    second = toViewPoint(landmark.getPosition());
                }
            }
        }
        boolean multipleFaces = faces.size() > 1;
        if (first == null || second == null) {
            mLeftEye = null;
            mRightEye = null;
            mDegree = 0;
            if (mListener != null) mListener.onFaceDetectionSuccess(null, null, 0, multipleFaces);
            return;
        }
        mLeftEye = first.x <= second.x ? first : second;
        mRightEye = first.x <= second.x ? second : first;
        int dx = mRightEye.x - mLeftEye.x;
        int dy = mRightEye.y - mLeftEye.y;
        mDegree = (float) Math.toDegrees(Math.atan2(dy, dx));
        float eyeDistance = (float) Math.hypot(dx, dy);
        if (mListener != null) mListener.onFaceDetectionSuccess(mLeftEye, mRightEye, eyeDistance, multipleFaces);
    }

    private Point toViewPoint(PointF position) {
        return new Point(Math.round(position.x * mScale + mOffsetX), Math.round(position.y * mScale + mOffsetY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mOffsetX, mOffsetY);
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }

    public Point getLeftEye() {
        return mLeftEye;
    }

    public Point getRightEye() {
        return mRightEye;
    }

    public float getScale() {
        return mScale;
    }

    public int getOffsetX() {
        return mOffsetX;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    public float getDegree() {
        return mDegree;
    }
}
