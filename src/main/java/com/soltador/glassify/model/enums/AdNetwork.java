/*
 * Lists the three ad networks the app can name, as constants without data.
 */
package com.soltador.glassify.model.enums;

public enum AdNetwork {
	MO_PUB(),
	AD_MOB(),
	AD_CLIENT()
	;

}
