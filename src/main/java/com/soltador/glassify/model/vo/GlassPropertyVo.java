/*
 * Records how one glass image sits over a photo: its name and bitmap, center point, rotation in
 * degrees, scale and bitmap size. The class only stores these values, through plain getters and
 * setters.
 */
package com.soltador.glassify.model.vo;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class GlassPropertyVo {

	private String glassName;
	/**
	 * Marked transient, so serialization that honors the modifier keeps only the name and
	 * placement numbers, not the bitmap.
	 */
	private transient Bitmap glassBitmap;
	/**
	 * Starts as a non-null point at 0,0. setCenterPoint stores the given reference itself, so
	 * later changes to that PointF show up here.
	 */
	private PointF mCenterPoint = new PointF();
	private float mDegree;
	/**
	 * Defaults to 0 until setScale is called, like the other numeric fields.
	 */
	private float mScale;
	private int mBitmapHeight;
	private int mBitmapWidth;
	public String getGlassName() {
		return glassName;
	}
	public void setGlassName(String glassName) {
		this.glassName = glassName;
	}
	public Bitmap getGlassBitmap() {
		return glassBitmap;
	}
	public void setGlassBitmap(Bitmap glassBitmap) {
		this.glassBitmap = glassBitmap;
	}
	public PointF getCenterPoint() {
		return mCenterPoint;
	}
	public void setCenterPoint(PointF centerPoint) {
		this.mCenterPoint = centerPoint;
	}
	public float getDegree() {
		return mDegree;
	}
	public void setDegree(float degree) {
		this.mDegree = degree;
	}
	public float getScale() {
		return mScale;
	}
	public void setScale(float scale) {
		this.mScale = scale;
	}
	public int getBitmapHeight() {
		return mBitmapHeight;
	}
	public void setBitmapHeight(int bitmapHeight) {
		this.mBitmapHeight = bitmapHeight;
	}
	public int getBitmapWidth() {
		return mBitmapWidth;
	}
	public void setBitmapWidth(int bitmapWidth) {
		this.mBitmapWidth = bitmapWidth;
	}
}
