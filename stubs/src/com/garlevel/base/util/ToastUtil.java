// Stand-in for the payment SDK's ToastUtil: shows a message as an Android Toast.
package com.garlevel.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows msg for duration (Toast.LENGTH_SHORT or LENGTH_LONG). Nothing is shown for a null
     * context or an empty message. Called off the main thread, the toast is posted to it.
     */
    public static void showToast(final Context context, final String msg, final int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
