package com.soltador.glassify.model.vo;

import android.graphics.Bitmap;

/**
 * A pair of bitmaps: a resized one and one for sharing. The fields are public, so code may bypass
 * these accessors.
 */
public class ImageDataVo {
	public Bitmap mBitmapResized;
	public Bitmap mBitmapShare;
	/**
	 * @return the bitmapShare
	 */
	public Bitmap getBitmapShare() {
		return mBitmapShare;
	}
	/**
	 * @param bitmapShare the bitmapShare to set
	 */
	public void setBitmapShare(Bitmap bitmapShare) {
		mBitmapShare = bitmapShare;
	}
	/**
	 * @return the bitmapResized
	 */
	public Bitmap getBitmapResized() {
		return mBitmapResized;
	}
	/**
	 * @param bitmapResized the bitmapResized to set
	 */
	public void setBitmapResized(Bitmap bitmapResized) {
		mBitmapResized = bitmapResized;
	}
	
}
