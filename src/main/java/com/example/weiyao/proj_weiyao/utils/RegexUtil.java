package com.example.weiyao.proj_weiyao.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Screen size helpers and the e-mail format check.
 */
public class RegexUtil {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Converts dp to pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /** True when email looks like name@domain.tld. */
    public static boolean comfirmationEmaill(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
