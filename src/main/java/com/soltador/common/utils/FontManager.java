/*
 * Three bundled Roboto fonts are resolved once, when this class is first used, and then shared as
 * constants.
 */
package com.soltador.common.utils;

import android.graphics.Typeface;

import com.soltador.common.util.CommonUtil;

public class FontManager {

    public static final Typeface ROBOTO_REGULAR = CommonUtil.getTypeFace("fonts/Roboto-Regular.ttf");
    public static final Typeface ROBOTO_MEDIUM = CommonUtil.getTypeFace("fonts/Roboto-Medium.ttf");
    public static final Typeface ROBOTO_LIGHT = CommonUtil.getTypeFace("fonts/Roboto-Light.ttf");
}
