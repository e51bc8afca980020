package com.example.weiyao.proj_weiyao.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.weiyao.proj_weiyao.net.HttpAPI;

/**
 * Stores strings in the app's SharedPreferences file named HttpAPI.SP_NAME.
 */
public class PreferencesUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(HttpAPI.SP_NAME, Context.MODE_PRIVATE);
    }

    /** apply() writes in the background; a following getString already sees the value. */
    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** Returns null when the key was never stored. */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }
}
