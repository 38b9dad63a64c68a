package com.soltador.glassify.utils;

import com.soltador.analytics.BaseGAlog;

/**
 * Common Google analytics logger class can be customized based on requirements
 *
 */
public class GALog extends BaseGAlog {

    /**
     * Track glass selection event
     */
    public static final String EYE_GLASSES = "EyeGlasses";
    /**
     * Track sun glass selection event
     */
    public static final String SUN_GLASSES = "SunGlasses";
    /**
     * Track Category event
     */
    public static final String CATEGORY = "Category";
    /**
     * Track gender selection event
     */
    public static final String MALE = "Male";
    /**
     * Track gender selection event
     */
    public static final String FEMALE = "Female";
    /**
     * Track Application Launch event
     */
    public static final String LAUNCH = "Launch";
    /**
     * Track Application Install event
     */
    public static final String INSTALL = "Install";
    /**
     * Track Share event
     */
    public static final String SHARE = "Share";
    /**
     * Track camera option selection event
     */
    public static final String CAMERA = "Camera";
    /**
     * Track gallery selection event
     */
    public static final String GALLERY = "Gallery";
    /**
     * track if add bookmark for photo selection
     */
    public static final String BOOKMARK = "Bookmark";
    /**
     * Track grid view selection event
     */
    public static final String GRID_VIEW = "GridView";
    /**
     * Track if user go to favorites when select favorites from drawer
     */
    public static final String BOOKMARK_VIEW = "BookmarkView";
    /**
     * Track Low memory exception
     */
    public static final String FAV_OUT_OF_MEMORY = "ErrOutOfMemory";
}
