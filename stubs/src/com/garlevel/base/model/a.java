// Stand-in for the payment SDK's device-info model (com.garlevel.base.model.a): reads the device,
// app, network and location details sent with each request from the Android APIs. Values that need
// a permission the app lacks, or that the platform no longer gives out, come back null (imei and
// machine id come back "" instead, since BaseTask always writes them).
package com.garlevel.base.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.example.weiyao.proj_weiyao.base.MyApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Every getter reads the current value when called. The context is the application from
 * MyApplication.getContext(); before it exists, context-dependent getters return null ("" for
 * o() and r()).
 */
public class a {

    private static final a INSTANCE = new a();

    /** MAC the platform reports when it hides the real one. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private a() {
    }

    /** The shared instance. */
    public static a n() {
        return INSTANCE;
    }

    private static Context context() {
        return MyApplication.getContext();
    }

    private static boolean granted(Context ctx, String permission) {
        return ctx.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private static String emptyToNull(String s) {
        return TextUtils.isEmpty(s) ? null : s;
    }

    private static TelephonyManager telephony(Context ctx) {
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** App version name. */
    public String a() {
        Context ctx = context();
        if (ctx == null) {
            return null;
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return emptyToNull(info.versionName);
        } catch (Exception e) {
            return null;
        }
    }

    /** Screen size in pixels, "width x height" written as e.g. "1080x1920". */
    public String b() {
        Context ctx = context();
        if (ctx == null) {
            return null;
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        if (dm == null || dm.widthPixels <= 0 || dm.heightPixels <= 0) {
            return null;
        }
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** Device manufacturer. */
    public String c() {
        return emptyToNull(Build.MANUFACTURER);
    }

    /** Android API level. */
    public int d() {
        return Build.VERSION.SDK_INT;
    }

    /** Device model. */
    public String e() {
        return emptyToNull(Build.MODEL);
    }

    /** App name (its label). */
    public String f() {
        Context ctx = context();
        if (ctx == null) {
            return null;
        }
        try {
            CharSequence label = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager());
            return label == null ? null : emptyToNull(label.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /** App package name. */
    public String g() {
        Context ctx = context();
        return ctx == null ? null : ctx.getPackageName();
    }

    /**
     * Kind of the active connection: "WIFI", "MOBILE", "ETHERNET", ... (NetworkInfo type name);
     * null when there is none or it can't be read.
     */
    @SuppressWarnings("deprecation")
    public String h() {
        Context ctx = context();
        if (ctx == null || !granted(ctx, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return null;
            }
            return emptyToNull(info.getTypeName());
        } catch (Exception e) {
            return null;
        }
    }

    /** Name of the mobile network operator, e.g. "China Mobile". */
    public String i() {
        Context ctx = context();
        if (ctx == null) {
            return null;
        }
        try {
            TelephonyManager tm = telephony(ctx);
            return tm == null ? null : emptyToNull(tm.getNetworkOperatorName());
        } catch (Exception e) {
            return null;
        }
    }

    /** Android release, e.g. "15". */
    public String j() {
        return emptyToNull(Build.VERSION.RELEASE);
    }

    /**
     * The registered cell: "mcc,mnc,lac,cid" (GSM/WCDMA), "mcc,mnc,tac,ci" (LTE) or
     * "sid,nid,bid" (CDMA). Needs ACCESS_FINE_LOCATION; null without it or without a cell.
     */
    public String k() {
        Context ctx = context();
        if (ctx == null || Build.VERSION.SDK_INT < 18
                || !granted(ctx, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        try {
            TelephonyManager tm = telephony(ctx);
            List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
            if (cells == null) {
                return null;
            }
            for (CellInfo cell : cells) {
                if (!cell.isRegistered()) {
                    continue;
                }
                if (cell instanceof CellInfoLte) {
                    CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                    return id.getMcc() + "," + id.getMnc() + "," + id.getTac() + "," + id.getCi();
                }
                if (cell instanceof CellInfoGsm) {
                    CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                    return id.getMcc() + "," + id.getMnc() + "," + id.getLac() + "," + id.getCid();
                }
                if (cell instanceof CellInfoWcdma) {
                    CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
                    return id.getMcc() + "," + id.getMnc() + "," + id.getLac() + "," + id.getCid();
                }
                if (cell instanceof CellInfoCdma) {
                    CellIdentityCdma id = ((CellInfoCdma) cell).getCellIdentity();
                    return id.getSystemId() + "," + id.getNetworkId() + "," + id.getBasestationId();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Longitude of the last known location, as text; null without location permission or fix. */
    public String l() {
        Location loc = lastLocation();
        return loc == null ? null : String.valueOf(loc.getLongitude());
    }

    /** Latitude of the last known location, as text; null without location permission or fix. */
    public String m() {
        Location loc = lastLocation();
        return loc == null ? null : String.valueOf(loc.getLatitude());
    }

    private Location lastLocation() {
        Context ctx = context();
        if (ctx == null || !(granted(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(ctx, Manifest.permission.ACCESS_COARSE_LOCATION))) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location loc = lm.getLastKnownLocation(provider);
                if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                    best = loc;
                }
            }
            return best;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * IMEI (device id); "" when unreadable: it needs READ_PHONE_STATE, and from Android 10 on only
     * privileged apps get it.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public String o() {
        Context ctx = context();
        if (ctx == null || !granted(ctx, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = telephony(ctx);
            if (tm == null) {
                return "";
            }
            String id = Build.VERSION.SDK_INT >= 26 ? tm.getImei() : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** IMSI (subscriber id); null when unreadable (same rules as the IMEI). */
    @SuppressWarnings("MissingPermission")
    public String p() {
        Context ctx = context();
        if (ctx == null || !granted(ctx, Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        try {
            TelephonyManager tm = telephony(ctx);
            return tm == null ? null : emptyToNull(tm.getSubscriberId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Wi-Fi MAC address as "aa:bb:cc:dd:ee:ff"; null when the platform hides it (it reports
     * 02:00:00:00:00:00 or no address from Android 6 / 11 on).
     */
    public String q() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte part : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", part & 0xff));
                }
                String text = sb.toString();
                return HIDDEN_MAC.equals(text) ? null : text;
            }
        } catch (Exception e) {
            // no interface list: fall through
        }
        return null;
    }

    /** Machine id: the Settings.Secure ANDROID_ID of this app on this device; "" when unavailable. */
    public String r() {
        Context ctx = context();
        if (ctx == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
