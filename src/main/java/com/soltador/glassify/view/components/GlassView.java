package com.soltador.glassify.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soltador.glassify.model.vo.GlassPropertyVo;

/**
 * Shows a glass over the photo and lets the user move it with one finger and scale and rotate it
 * with two. The centre point is in the parent's coordinates, and the glass is drawn exactly as
 * GlassUtils.drawGlasses draws the same GlassPropertyVo on a canvas the size of the parent. View's
 * default onMeasure already takes the whole size the parent offers for AT_MOST and EXACTLY, so a
 * WRAP_CONTENT glass view is not 0x0; margins are dropped, so the view covers its whole parent and
 * shows and takes touches for the glass wherever it is moved or turned.
 */
public class GlassView extends View {

    /** Smallest scale a pinch can reach, so the glass never collapses to nothing. */
    private static final float MIN_SCALE = 0.1f;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    private Bitmap mBitmap;
    private PointF mCenterPoint = new PointF();
    private float mScale = 1;
    private float mDegree = 0;
    private int mBitmapWidth;
    private int mBitmapHeight;
    private boolean mIsEditable;
    private boolean mIsUpdated;
    private OnEditableChange mListener;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Gesture state: the pointers followed, the last drag point and the values at the start of a
    // two-finger gesture.
    private int mMode = MODE_NONE;
    private int mPointerId1;
    private int mPointerId2;
    private float mLastX;
    private float mLastY;
    private float mStartDistance;
    private float mStartAngle;
    private float mStartScale;
    private float mStartDegree;

    /** Tells the owner that the user touched the glass view, so it can turn editing on. */
    public interface OnEditableChange {
        void onEdit(int id);
    }

    public GlassView(Context context) {
        this(context, null);
    }

    public GlassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.CYAN);
        mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
        }
        super.setLayoutParams(params);
    }

    public void setListener(OnEditableChange listener) {
        mListener = listener;
    }

    /** Sets the glass and its size to the bitmap's; centre, scale and degree are kept. */
    public void setImageBitamp(Bitmap bitmap) {
        mBitmap = bitmap;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        invalidate();
    }

    /** Sets the glass centre, in the parent's coordinates. */
    public void setCenterPoint(PointF centerPoint) {
        mCenterPoint = new PointF(centerPoint.x, centerPoint.y);
        invalidate();
    }

    /**
     * Takes bitmap, centre, scale, degree and size from the vo. A size of 0 falls back to the
     * bitmap's own size, and a scale of 0 (a vo that was never placed) to 1.
     */
    public void setGlassProperty(GlassPropertyVo glassPropertyVo) {
        mBitmap = glassPropertyVo.getGlassBitmap();
        PointF centerPoint = glassPropertyVo.getCenterPoint();
        mCenterPoint = new PointF(centerPoint.x, centerPoint.y);
        mScale = glassPropertyVo.getScale() > 0 ? glassPropertyVo.getScale() : 1;
        mDegree = glassPropertyVo.getDegree();
        mBitmapWidth = glassPropertyVo.getBitmapWidth();
        mBitmapHeight = glassPropertyVo.getBitmapHeight();
        if (mBitmap != null && (mBitmapWidth == 0 || mBitmapHeight == 0)) {
            mBitmapWidth = mBitmap.getWidth();
            mBitmapHeight = mBitmap.getHeight();
        }
        invalidate();
    }

    /** Returns a new vo holding the current placement and the glass bitmap. */
    public GlassPropertyVo getGlassData() {
        GlassPropertyVo glassPropertyVo = new GlassPropertyVo();
        glassPropertyVo.setGlassBitmap(mBitmap);
        glassPropertyVo.setCenterPoint(new PointF(mCenterPoint.x, mCenterPoint.y));
        glassPropertyVo.setDegree(mDegree);
        glassPropertyVo.setScale(mScale);
        glassPropertyVo.setBitmapWidth(mBitmapWidth);
        glassPropertyVo.setBitmapHeight(mBitmapHeight);
        return glassPropertyVo;
    }

    /** Editing shows the border around the glass. */
    public void setEditable(boolean editable) {
        mIsEditable = editable;
        invalidate();
    }

    public boolean getEditable() {
        return mIsEditable;
    }

    /** True once the user has moved, scaled or rotated the glass. */
    public boolean isUpdated() {
        return mIsUpdated;
    }

    /** The same placement GlassUtils.drawGlasses uses, from the glass's size to the parent. */
    private Matrix getGlassMatrix() {
        Matrix matrix = new Matrix();
        matrix.setScale(mScale, mScale);
        matrix.preRotate(mDegree % 360, mBitmapWidth / 2, mBitmapHeight / 2);
        matrix.postTranslate(mCenterPoint.x - mScale * mBitmapWidth / 2, mCenterPoint.y - mScale * mBitmapHeight / 2);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmapWidth <= 0 || mBitmapHeight <= 0) {
            return;
        }
        Matrix glassMatrix = getGlassMatrix();
        canvas.save();
        // The centre is in the parent's coordinates.
        canvas.translate(-getLeft(), -getTop());

        // Resize the bitmap to the glass size, then place it.
        Matrix matrix = new Matrix();
        matrix.setScale(mBitmapWidth / (float) mBitmap.getWidth(), mBitmapHeight / (float) mBitmap.getHeight());
        matrix.postConcat(glassMatrix);
        canvas.drawBitmap(mBitmap, matrix, mBitmapPaint);

        if (mIsEditable) {
            float[] corners = {0, 0, mBitmapWidth, 0, mBitmapWidth, mBitmapHeight, 0, mBitmapHeight};
            glassMatrix.mapPoints(corners);
            Path border = new Path();
            border.moveTo(corners[0], corners[1]);
            for (int i = 2; i < corners.length; i += 2) {
                border.lineTo(corners[i], corners[i + 1]);
            }
            border.close();
            canvas.drawPath(border, mBorderPaint);
        }
        canvas.restore();
    }

    /** Whether a point in this view's coordinates lies on the transformed glass. */
    private boolean isOnGlass(float x, float y) {
        if (mBitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        if (!getGlassMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x + getLeft(), y + getTop()};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= mBitmapWidth && point[1] >= 0 && point[1] <= mBitmapHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onEdit(getId());
                }
                if (!isOnGlass(event.getX(), event.getY())) {
                    // Not on the glass: let the parent have the touch (for example its swipes).
                    return false;
                }
                startGesture(event, -1);
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (mMode != MODE_NONE) {
                    startGesture(event, -1);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (mMode != MODE_NONE) {
                    startGesture(event, event.getActionIndex());
                }
                break;

            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasActive = mMode != MODE_NONE;
                mMode = MODE_NONE;
                return wasActive;
        }
        return mMode != MODE_NONE;
    }

    /**
     * Starts dragging with one remaining pointer or scaling and rotating with the first two,
     * leaving out the pointer at upIndex (-1 for none), which is being lifted.
     */
    private void startGesture(MotionEvent event, int upIndex) {
        int first = -1;
        int second = -1;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == upIndex) {
                continue;
            }
            if (first < 0) {
                first = i;
            } else if (second < 0) {
                second = i;
            }
        }
        if (first < 0) {
            mMode = MODE_NONE;
            return;
        }
        mPointerId1 = event.getPointerId(first);
        if (second < 0) {
            mMode = MODE_DRAG;
            mLastX = event.getX(first);
            mLastY = event.getY(first);
            return;
        }
        mPointerId2 = event.getPointerId(second);
        mMode = MODE_ZOOM;
        mStartDistance = distance(event, first, second);
        mStartAngle = angle(event, first, second);
        mStartScale = mScale;
        mStartDegree = mDegree;
    }

    private void onMove(MotionEvent event) {
        int first = event.findPointerIndex(mPointerId1);
        if (first < 0) {
            return;
        }
        if (mMode == MODE_DRAG) {
            float x = event.getX(first);
            float y = event.getY(first);
            mCenterPoint.offset(x - mLastX, y - mLastY);
            mLastX = x;
            mLastY = y;
        } else if (mMode == MODE_ZOOM) {
            int second = event.findPointerIndex(mPointerId2);
            if (second < 0) {
                return;
            }
            if (mStartDistance > 0) {
                mScale = Math.max(MIN_SCALE, mStartScale * distance(event, first, second) / mStartDistance);
            }
            mDegree = mStartDegree + angle(event, first, second) - mStartAngle;
        } else {
            return;
        }
        mIsUpdated = true;
        invalidate();
    }

    private static float distance(MotionEvent event, int first, int second) {
        float dx = event.getX(second) - event.getX(first);
        float dy = event.getY(second) - event.getY(first);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Angle in degrees of the line from the first pointer to the second. */
    private static float angle(MotionEvent event, int first, int second) {
        double dx = event.getX(second) - event.getX(first);
        double dy = event.getY(second) - event.getY(first);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
