/*
 * Static getters and setters over one private SharedPreferences file. Every call looks the file up
 * again through the context it is given. Each put writes through apply, which updates the
 * in-memory copy at once and writes to disk in the background, so a get right after a put in the
 * same process already sees the new value. UgAdControl keeps its active-day date and count here.
 */
package com.ey.sdk.base.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's persisted values, all in one SharedPreferences file.
 */
public class StoreUtils {
    public static final String FILE_NAME = "ey_sdk_store";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE leaves the file readable only by this app. Reading a key with a getter of
        // another type than the one stored throws ClassCastException.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * The primitive float is boxed on return, and it is never null because a default is always
     * supplied.
     */
    public static Float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Empty when nothing is stored under key.
     */
    public static String getString(Context context, String key) {
        // countActiveDay compares today's date with this result, so the empty string on a first
        // run always counts as a new day.
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
