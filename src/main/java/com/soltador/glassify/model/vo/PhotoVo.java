/*
 * Plain holder with getters and setters and no logic of its own; nothing here keeps scale, offsets
 * and eyes consistent, so they must all come from one fit of one bitmap.
 */
package com.soltador.glassify.model.vo;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * A photo and how it is fitted on screen: scale and offsets place the bitmap, the eyes are in the
 * fitted coordinates.
 */
public class PhotoVo {

	private Bitmap bitmap;
	private String filePath;
	private String fileName;
	/**
	 * Bitmap pixels times scale plus the offset give screen pixels, e.g. x 400 at scale 0.5 and
	 * offset 20 lands at 220.
	 */
	private float scale;
	/**
	 * Null until eyes are set; until then every field keeps its Java default of null or 0.
	 */
	private Point leftEye;
	private Point rightEye;
	private int offsetX;
	private int offsetY;
	/**
	 * Tilt in degrees of the line between the eyes.
	 */
	private float degree;

	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public Point getLeftEye() {
		return leftEye;
	}
	public void setLeftEye(Point leftEye) {
		this.leftEye = leftEye;
	}
	public Point getRightEye() {
		return rightEye;
	}
	public void setRightEye(Point rightEye) {
		this.rightEye = rightEye;
	}
	public int getOffsetX() {
		return offsetX;
	}
	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}
	public int getOffsetY() {
		return offsetY;
	}
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}
	public float getDegree() {
		return degree;
	}
	public void setDegree(float degree) {
		this.degree = degree;
	}
}
