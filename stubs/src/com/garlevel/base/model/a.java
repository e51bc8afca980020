// Stand-in for the payment SDK's device-info model (com.garlevel.base.model.a): reads the device,
// app and network details sent with each request from the Android APIs. Details that need a
// permission the app does not hold (IMEI, IMSI, MAC, location, cell) are not given: null, or ""
// for the IMEI and the machine id, which BaseTask always writes.
package com.garlevel.base.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.example.weiyao.proj_weiyao.base.MyApplication;

public class a {
    private static final a INSTANCE = new a();

    /** The shared instance. */
    public static a n() {
        return INSTANCE;
    }

    private static Context context() {
        return MyApplication.getContext();
    }

    /** App version name. */
    public String a() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** Screen size in pixels, e.g. "1080x1920". */
    public String b() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** Device manufacturer. */
    public String c() {
        return Build.MANUFACTURER;
    }

    /** Android API level. */
    public int d() {
        return Build.VERSION.SDK_INT;
    }

    /** Device model. */
    public String e() {
        return Build.MODEL;
    }

    /** App name (its label). */
    public String f() {
        return context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
    }

    /** App package name. */
    public String g() {
        return context().getPackageName();
    }

    /** Kind of the active connection ("WIFI", "MOBILE", ...); null without one. */
    public String h() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    /** Name of the mobile network operator. */
    public String i() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    /** Android release, e.g. "15". */
    public String j() {
        return Build.VERSION.RELEASE;
    }

    /** Cell station info: needs location permission. */
    public String k() {
        return null;
    }

    /** Longitude: needs location permission. */
    public String l() {
        return null;
    }

    /** Latitude: needs location permission. */
    public String m() {
        return null;
    }

    /** IMEI: needs READ_PHONE_STATE, which the app does not hold. */
    public String o() {
        return "";
    }

    /** IMSI: needs READ_PHONE_STATE. */
    public String p() {
        return null;
    }

    /** Wi-Fi MAC: hidden by the platform. */
    public String q() {
        return null;
    }

    /** Machine id: the ANDROID_ID of this app on this device. */
    public String r() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
