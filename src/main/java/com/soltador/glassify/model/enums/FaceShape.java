/*
 * Lists five face shapes, each holding the drawable id that getResource returns;
 * Category.isFallUnderThis maps each to a flag.
 */
package com.soltador.glassify.model.enums;

import com.soltador.glassify.R;

public enum FaceShape {

	HEART(R.drawable.face_shape_heart), 
	OBLONG(R.drawable.face_shape_oblong),
	OVAL(R.drawable.face_shape_oval),
	ROUND(R.drawable.face_shape_round),
	SQUARE(R.drawable.face_shape_square);

	private int mResource;
	private FaceShape(int resource){
		mResource = resource;
	}

	public int getResource(){
		return mResource;
	}


}
