/*
 * Checks two pay SDK pieces. PaySdkResultHandler reads the "type" extra of a result intent and
 * calls onErr or onResp of the callback, filled from the other extras. AppInstallChecker asks the
 * package manager whether a package is installed. Robolectric supplies the intents and a shadow
 * package manager in which a package can be registered.
 */
package com.icbc.nucc.paysdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.icbc.nucc.paysdk.b.ErrInfo;
import com.icbc.nucc.paysdk.b.RespInfo;
import com.icbc.nucc.paysdk.c.AppInstallChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaySdkResultHandlerTest {

    /** The pay client's result intents as the merchant's activity receives them. */
    @Test
    public void handleIntentReachesTheCallbackByType() {
        final List<String> got = new ArrayList<>();
        PayResultCallback call = new PayResultCallback() {
            @Override public void onErr(ErrInfo err) { got.add("error " + err.getErrorType()); }
            @Override public void onResp(RespInfo resp) { got.add(resp.getTranCode() + "|" + resp.getTranMsg() + "|" + resp.getOrderNo()); }
        };
        PaySdkResultHandler handler = new PaySdkResultHandler();
        handler.handleIntent(new Intent().putExtra("type", "onErr").putExtra("errorType", "2"), call);
        handler.handleIntent(new Intent().putExtra("type", "onResp").putExtra("tranCode", "1")
                .putExtra("tranMsg", "支付成功").putExtra("orderNo", "DD1"), call);
        // An intent of another type, such as "onCancel", reaches neither callback, so the list
        // holds only the two earlier entries.
        handler.handleIntent(new Intent().putExtra("type", "onCancel"), call);
        assertEquals("[error 2, 1|支付成功|DD1]", got.toString());
    }

    @Test
    public void appInstallCheckerFindsOnlyInstalledPackages() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo payClient = new PackageInfo();
        payClient.packageName = "com.icbc.paywallet";
        // Only the package registered here is known to the shadow package manager, so the lookup
        // of any other name has to answer false.
        shadowOf(context.getPackageManager()).installPackage(payClient);
        AppInstallChecker checker = new AppInstallChecker();
        assertTrue(checker.isInstalled(context, "com.icbc.paywallet"));
        assertFalse(checker.isInstalled(context, "com.icbc.missing"));
    }
}
