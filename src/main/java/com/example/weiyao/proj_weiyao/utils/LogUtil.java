package com.example.weiyao.proj_weiyao.utils;

import android.util.Log;

/**
 * Error-level logging through android.util.Log. A null message is logged as "null".
 */
public class LogUtil {

    private static final String TAG = "weiyao";

    /** Longest piece es() writes in one call; logcat cuts longer lines. */
    private static final int MAX_LENGTH = 3000;

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Like e(tag, msg), but a long message (e.g. a response body) is written in pieces of
     * MAX_LENGTH characters so none of it is cut off.
     */
    public static void es(String tag, String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.e(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
        if (text.length() == 0) {
            Log.e(tag, text);
        }
    }
}
