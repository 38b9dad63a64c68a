/*
 * Gives static typed read and write helpers over one private SharedPreferences file, fetching the
 * file on each call. Every write commits synchronously. Subclasses inherit the helpers and add key
 * names.
 */
package com.soltador.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharedPreference {
    /**
     * Every helper uses this one file in MODE_PRIVATE. A subclass can reassign the name
     * because it is not final.
     */
    protected static String COMMON_PREFS_NAME = "COMMON_PREFS";

    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(COMMON_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPrefEditor(Context context) {
        return getSharedPref(context).edit();
    }

    /**
     * A missing key returns null.
     */
    public static String getString(Context context, String key) {
        return BaseSharedPreference.getString(context, key, null);
    }

    public static String getString(Context context, String key, String def) {
        return BaseSharedPreference.getSharedPref(context).getString(key, def);
    }

    public static void putString(Context context, String key, String val) {
        BaseSharedPreference.getPrefEditor(context).putString(key, val).commit();
    }

    /**
     * A missing key returns false.
     */
    public static boolean getBoolean(Context context, String key) {
        return BaseSharedPreference.getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return BaseSharedPreference.getSharedPref(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean val) {
        BaseSharedPreference.getPrefEditor(context).putBoolean(key, val).commit();
    }

    /**
     * Doubles have no native preference type, so the 64 bits are kept in a long; 1.0 is stored as
     * 0x3FF0000000000000 and reads back exactly.
     */
    public static void putDouble(final Context context, final String key, final double value) {
        BaseSharedPreference.getPrefEditor(context).putLong(key, java.lang.Double.doubleToRawLongBits(value)).commit();
    }

    /**
     * The default is turned into bits so that a missing key decodes back to defaultValue
     * unchanged. A key written by putDouble holds a long, so reading it with getInt throws
     * ClassCastException.
     */
    public static double getDouble(final Context context, final String key, final double defaultValue) {
        return java.lang.Double.longBitsToDouble(BaseSharedPreference.getSharedPref(context).getLong(key, java.lang.Double.doubleToLongBits(defaultValue)));
    }

    public static void putInt(Context context, String key, int val) {
        BaseSharedPreference.getPrefEditor(context).putInt(key, val).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return BaseSharedPreference.getSharedPref(context).getInt(key, def);
    }

    public static boolean contains(Context context, String key) {
        return BaseSharedPreference.getSharedPref(context).contains(key);
    }
}
