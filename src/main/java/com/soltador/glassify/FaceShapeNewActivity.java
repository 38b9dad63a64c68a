package com.soltador.glassify;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.soltador.ads.AdManager;
import com.soltador.glassify.model.enums.FaceShape;
import com.soltador.glassify.utils.GlassUtils;
import com.soltador.glassify.view.adapters.FaceShapePagerAdapter;
import com.soltador.glassify.view.components.FaceOverlayView;

/**
 * Shows the photo with one face shape outline per page, placed at the eyes the overlay found.
 * Next keeps the shape on screen as AppManager.mSelectedFaceShape.
 */
public class FaceShapeNewActivity extends AppBaseActivity implements View.OnClickListener, FaceOverlayView.FaceOverlayListener {

    FaceOverlayView mFaceOverlayView;
    /**
     * Lies over the overlay with the same size, so page coordinates are overlay coordinates.
     */
    ViewPager mViewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_shape_new);

        ((Button) findViewById(R.id.back_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.next_btn)).setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mFaceOverlayView = (FaceOverlayView) findViewById(R.id.face_overlay);
        mFaceOverlayView.setListener(this);
        // The photo is rotated before it is handed to the overlay, so detection runs on the
        // upright image.
        GlassUtils.checkAndRotateImage();
        if (AppManager.mBitmapPhoto != null) {
            mFaceOverlayView.setBitmap(AppManager.mBitmapPhoto, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAd();
    }

    @Override
    protected void onDestroy() {
        AdManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.next_btn:
                // The pages follow FaceShape.values(), so the current page is the chosen shape.
                AppManager.mSelectedFaceShape = FaceShape.values()[mViewPager.getCurrentItem()];
                startActivity(new Intent(this, GlassOptionChooseActivity.class));
                break;
        }
    }

    @Override
    public void onVisionApiNotPresent() {
        // No eyes: the outlines are shown unplaced so a shape can still be picked.
        mViewPager.setAdapter(new FaceShapePagerAdapter(this, 0, null, null, 0));
    }

    @Override
    public void onFaceDetectionSuccess(Point pointLeft, Point pointRight, float eyeDistance, boolean isMultipleFaces) {
        mViewPager.setAdapter(new FaceShapePagerAdapter(this, (int) eyeDistance, pointLeft, pointRight,
                mFaceOverlayView.getDegree()));
    }
}
