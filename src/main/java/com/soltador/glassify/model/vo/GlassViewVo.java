package com.soltador.glassify.model.vo;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * A glass bitmap and the point it is placed at. Both stay null until set.
 */
public class GlassViewVo {

	private Point mPosition;
	private Bitmap mGlass;
	/**
	 * @param position the position to set
	 */
	public void setPosition(Point position) {
		mPosition = position;
	}
	/**
	 * @param glass the glass to set
	 */
	public void setGlass(Bitmap glass) {
		mGlass = glass;
	}
	/**
	 * @return the glass
	 */
	public Bitmap getGlass() {
		return mGlass;
	}
	/**
	 * @return the position
	 */
	public Point getPosition() {
		return mPosition;
	}
	
}
