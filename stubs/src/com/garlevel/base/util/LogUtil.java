// Stand-in for the payment SDK's LogUtil: debug logging through android.util.Log.
package com.garlevel.base.util;

import android.util.Log;

public class LogUtil {

    public static void logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
