/*
 * Reads and writes int, string and boolean values in one private SharedPreferences file that every
 * method here shares, so a key written by one method is seen by the matching getter. The
 * short-named getters and putters at the end only delegate to the numbered getters, saveBoolean
 * and saveInt.
 */
package com.pritarex.vendorapp.api.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritarex.vendorapp.global.util.AppConstants;

public class PreferenceUtils {

    /**
     * commit writes to disk synchronously on the calling thread, and its success result is
     * ignored.
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences.Editor editPrefsObj = context.getSharedPreferences("ZarJewelsPref", Context.MODE_PRIVATE).edit();
        editPrefsObj.remove(key);
        editPrefsObj.commit();
    }

    public static void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor editPrefsObj = context.getSharedPreferences("ZarJewelsPref", Context.MODE_PRIVATE).edit();
        editPrefsObj.putInt(key, value);
        editPrefsObj.commit();
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editPrefsObj = context.getSharedPreferences("ZarJewelsPref", Context.MODE_PRIVATE).edit();
        editPrefsObj.putString(key, value);
        editPrefsObj.commit();
    }

    /**
     * Unlike the other writers, this uses apply: the value is visible in memory at once but is
     * written to disk in the background.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        AppConstants.logDebug("Context",String.valueOf(context));
        SharedPreferences.Editor editPrefsObj= context.getSharedPreferences("ZarJewelsPref",Context.MODE_PRIVATE).edit();
        editPrefsObj.putBoolean(key,value);
        editPrefsObj.apply();
    }

    /**
     * Returns defValue when the key is absent. A key stored with another type makes getInt throw
     * ClassCastException.
     */
    public static int getInt2(Context context, String key, int defValue) {
        SharedPreferences prefsObj = context.getSharedPreferences("ZarJewelsPref", Context.MODE_PRIVATE);
        return prefsObj.getInt(key, defValue);

    }

    /**
     * Returns defValue, which may be null, when the key is absent.
     */
    public static String getString2(Context context, String key, String defValue) {
        SharedPreferences prefsObj = context.getSharedPreferences("ZarJewelsPref", Context.MODE_PRIVATE);
        return prefsObj.getString(key, defValue);

    }

    public static boolean getBoolean2(Context context, String key,
                                      boolean defaultValue) {
        SharedPreferences prefsObj = context.getSharedPreferences(
                "ZarJewelsPref", Context.MODE_PRIVATE);
        return prefsObj.getBoolean(key, defaultValue);

    }

    /**
     * These aliases add no behaviour: getInt, getIntPreference and getStoredInt all return the
     * same stored value.
     */
    public static int getInt(Context context, String key, int defValue) { return getInt2(context, key, defValue); }
    public static int getIntPreference(Context context, String key, int defValue) { return getInt2(context, key, defValue); }
    public static int getStoredInt(Context context, String key, int defValue) { return getInt2(context, key, defValue); }
    public static String getString(Context context, String key, String defValue) { return getString2(context, key, defValue); }
    public static boolean getBoolean(Context context, String key, boolean defValue) { return getBoolean2(context, key, defValue); }
    public static void putBoolean(Context context, String key, boolean value) { saveBoolean(context, key, value); }
    public static void putInt(Context context, String key, int value) { saveInt(context, key, value); }

}
