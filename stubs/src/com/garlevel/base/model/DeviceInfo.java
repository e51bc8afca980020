// Stand-in for the payment SDK's device-info model: reads the device,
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

public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    /** The shared instance. */
    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return MyApplication.getContext();
    }

    /** App version name. */
    public String getVersion() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** Screen size in pixels, e.g. "1080x1920". */
    public String getScreenPx() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** Device manufacturer. */
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** Android API level. */
    public int getOsSdk() {
        return Build.VERSION.SDK_INT;
    }

    /** Device model. */
    public String getOsModel() {
        return Build.MODEL;
    }

    /** App name (its label). */
    public String getAppName() {
        return context().getApplicationInfo().loadLabel(context().getPackageManager()).toString();
    }

    /** App package name. */
    public String getPackageName() {
        return context().getPackageName();
    }

    /** Kind of the active connection ("WIFI", "MOBILE", ...); null without one. */
    public String getNetType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }

    /** Name of the mobile network operator. */
    public String getNetWork() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    /** Android release, e.g. "15". */
    public String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    /** Cell station info: needs location permission. */
    public String getStationInfo() {
        return null;
    }

    /** Longitude: needs location permission. */
    public String getLongitude() {
        return null;
    }

    /** Latitude: needs location permission. */
    public String getLatitude() {
        return null;
    }

    /** IMEI: needs READ_PHONE_STATE, which the app does not hold. */
    public String getImei() {
        return "";
    }

    /** IMSI: needs READ_PHONE_STATE. */
    public String getImsi() {
        return null;
    }

    /** Wi-Fi MAC: hidden by the platform. */
    public String getMac() {
        return null;
    }

    /** Machine id: the ANDROID_ID of this app on this device. */
    public String getMachineId() {
        String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
