/*
 * Names the two kinds of glasses, as constants without data.
 */
package com.soltador.glassify.model.enums;

public enum GlassTypes {
	SUNGLASSES(),
	EYEGLASSES()
	;
}
