/*
 * Builds one pager page per FaceShape value, in enum declaration order. Each page shows that
 * shape's outline bitmap scaled to a face width derived from the eye distance. When both eye
 * points are given, the outline is placed with margins measured from the left eye. The pager
 * creates and removes pages through instantiateItem and destroyItem, and it uses each page view
 * itself as the page key.
 */
package com.soltador.glassify.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltador.glassify.R;
import com.soltador.glassify.model.enums.FaceShape;
import com.soltador.glassify.utils.GlassUtils;

public class FaceShapePagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private Point mRightEye;
    private Point mLeftEye;

    private int mEyeDistance;

    private float mDegree;
    private int mFaceWidth;
    private int mSingleEyeWidth;

    public FaceShapePagerAdapter(@NonNull Context context, int eyeDistance, Point leftEye, Point rightEye, float degree) {

        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

        mEyeDistance = eyeDistance;
        // This is integer division: an eye distance of 200 gives 40, and any distance below 5
        // gives 0.
        mSingleEyeWidth = eyeDistance/5;
        // With an eye distance of 200 and an eye width of 40, this gives 2*200+40 = 440. The
        // result is 0 or less only when the eye distance is 0 or less.
        mFaceWidth = Math.round(2.0f * mEyeDistance + mSingleEyeWidth);

        mLeftEye = leftEye;
        mRightEye = rightEye;

        mDegree = degree;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view  = mLayoutInflater.inflate(R.layout.item_face_shape, container, false);

        // Page order follows enum order, and getCount returns the same length, so position always
        // falls within the enum values.
        FaceShape face  = FaceShape.values()[position];
        ImageView shape = (ImageView) view.findViewById(R.id.face_shape_image);


           Bitmap faceBitmap =  GlassUtils.getBitmap(mContext , face.getResource() );
       if(faceBitmap != null && mFaceWidth > 0){
            // Scaling keeps the aspect ratio. For example, a bitmap of 880x600 with a face width
            // of 440 gives a factor of 2.0, so it becomes 440x300.
            float scaleFactor =  (float) faceBitmap.getWidth()   / (float)(mFaceWidth);

            int height =  Math.round(faceBitmap.getHeight() / scaleFactor);

            faceBitmap =  GlassUtils.resizeBitmap(faceBitmap , mFaceWidth ,height);

        }

        shape.setImageBitmap(faceBitmap);

        if(faceBitmap != null && mRightEye != null && mLeftEye != null){

            // Half the vertical offset between the eyes, used to shift the face outline
            int padding = (mLeftEye.y - mRightEye.y)/2;

            FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) shape.getLayoutParams();

            // This centres the bitmap on the point half an eye distance to the right of the left
            // eye. With left x = 100, a distance of 200 and a bitmap width of 440: 100+100-220 =
            // -20.
            imageViewParams.leftMargin = (mLeftEye.x )  + mEyeDistance/2  - faceBitmap.getWidth()/2;

            // This lifts the bitmap so its upper third meets the left eye, then raises it by one
            // eye width more. With left y = 300, height 300 and eye width 40: 300-100-40 = 160.
            imageViewParams.topMargin =  (mLeftEye.y  - faceBitmap.getHeight()/3) - mSingleEyeWidth;

            // With left y = 310 and right y = 290, padding is 10, so the outline moves 10 left and
            // 10 down.
            imageViewParams.leftMargin -= padding;
            imageViewParams.topMargin += padding;
        }

        // The margins changed above take effect because the view is added only now. destroyItem
        // later removes this same object.
        container.addView(view);

        return view;
    }

    @Override
    public int getCount() {
        return FaceShape.values().length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so comparing by identity is enough.
        return view == object;
    }
}
