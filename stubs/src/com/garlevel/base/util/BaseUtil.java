// Stand-in for the payment SDK's BaseUtil: returns a payment result to the merchant app.
package com.garlevel.base.util;

import android.util.Log;

import org.json.JSONObject;

public class BaseUtil {

    private static final String TAG = "PaySDK";

    /**
     * Hands the result (a pay_notify / sign_notify object, or the gateway response) back to the
     * merchant. The real SDK's channel back to the merchant (its pay entry and activities) is not
     * part of this app, so the stand-in only records the result in the log.
     */
    public static void returnMerchant(JSONObject result) {
        Log.i(TAG, "returnMerchant: " + result);
    }
}
