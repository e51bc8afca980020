/*
 * Exercises BaseTask, a task bound to an activity that runs doInBackground and routes the JSON
 * answer in onPostExecute by ret_code. It also exercises the pay SDK handler that turns a pay
 * client's result intent into callbacks. The first test runs a whole task with execute and waits
 * for its failure toast, then checks what getBaseItem added to the order and what the pay
 * callbacks logged. The other tests call onPostExecute and onFail directly to pin down routing,
 * silent failures, returning to the merchant and toasts. The log captured by ShadowLog is cleared
 * before each test so entries can be counted per tag.
 */
package com.garlevel.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.example.weiyao.proj_weiyao.TestSupport;
import com.icbc.nucc.paysdk.PaySdkResultHandler;
import com.icbc.nucc.paysdk.PayResultCallback;
import com.icbc.nucc.paysdk.b.ErrInfo;
import com.icbc.nucc.paysdk.b.RespInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseTaskTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
    }

    /** The README's "Payment SDK" example: the very same lines, then what they gave. */
    @Test
    public void readmeExampleRuns() throws Exception {
        // The intent mimics a pay client's result: "type" selects the callback, and the other
        // extras become the RespInfo fields.
        Intent intent = new Intent().putExtra("type", "onResp").putExtra("tranCode", "1")
                .putExtra("tranMsg", "支付成功").putExtra("orderNo", "DD1");

        JSONObject order = new JSONObject().put("order_no", "DD1");
        // The second constructor argument is the message of the progress dialog. The later
        // assertion expects that dialog to be closed again once the task failed.
        new BaseTask(activity, "正在支付…") {
            @Override protected JSONObject doInBackground(JSONObject... p) {
                // getBaseItem is expected to add flag_chnl "0" and a basicSettingDomain JSON
                // string with device details to this same order object, which the assertions below
                // read back from order.
                getBaseItem(p[0]);
                return request(p[0], "/pay/order");
            }
            @Override public void onSuccess(JSONObject r) { Log.i("pay", "paid " + r); }
        }.execute(order);   // the stand-in gateway answers unpaid: onFail toasts its ret_msg

        new PaySdkResultHandler().handleIntent(intent, new PayResultCallback() {
            @Override public void onErr(ErrInfo err) { Log.w("pay", "error " + err.getErrorType()); }
            @Override public void onResp(RespInfo resp) { Log.i("pay", resp.getTranCode() + " " + resp.getTranMsg() + " " + resp.getOrderNo()); }
        });

        // execute runs asynchronously, so the test polls until a toast exists before comparing its
        // text.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付网关不可用，交易未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", order.getString("flag_chnl"));
        JSONObject device = new JSONObject(order.getString("basicSettingDomain"));
        assertEquals("4.0.3", device.getString("ver_sdk"));
        assertEquals(activity.getPackageName(), device.getString("app_id"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), device.getString("os_sdk"));
        assertEquals("", device.getString("imei_request"));
        assertTrue(device.has("net_type") && device.has("machine_id"));
        List<String> pay = new ArrayList<>();
        // Only the "pay" entries are collected. onSuccess never ran, so the single entry is the
        // line logged by onResp.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("pay")) {
            pay.add(item.msg);
        }
        assertEquals("[1 支付成功 DD1]", pay.toString());
    }

    @Test
    public void postExecuteRoutesByRetCode() throws Exception {
        final List<String> calls = new ArrayList<>();
        BaseTask task = new BaseTask(activity) {
            @Override protected JSONObject doInBackground(JSONObject... p) { return null; }
            @Override public void onSuccess(JSONObject obj) { calls.add("success"); }
            @Override public void onSendSms(JSONObject obj) { calls.add("sms"); }
            @Override public void onFail(JSONObject obj) { calls.add("fail " + obj.optString("ret_code")); }
        };
        // "0000" goes to onSuccess, "8888" to onSendSms and "9999" to onFail. The five calls give
        // four entries: the object without ret_code and the null result together add a single
        // "fail " entry with an empty code.
        task.onPostExecute(new JSONObject().put("ret_code", "0000"));
        task.onPostExecute(new JSONObject().put("ret_code", "8888"));
        task.onPostExecute(new JSONObject().put("ret_code", "9999"));
        task.onPostExecute(new JSONObject());
        task.onPostExecute(null);
        assertEquals("[success, sms, fail 9999, fail ]", calls.toString());
    }

    @Test
    public void onFailIsSilentReturnsToMerchantOrShowsTheMessage() throws Exception {
        BaseTask task = new BaseTask(activity) {
            @Override protected JSONObject doInBackground(JSONObject... p) { return null; }
            @Override public void onSuccess(JSONObject obj) { }
        };
        // error_show_mode "1" with neither pay_notify nor sign_notify does nothing visible: no
        // toast and no PaySDK log.
        task.onFail(new JSONObject().put("ret_code", "1144").put("ret_msg", "静默").put("error_show_mode", "1"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(ShadowLog.getLogsForTag("PaySDK").isEmpty());

        // With error_show_mode "1", the returnMerchant text is pay_notify when it is not empty,
        // otherwise sign_notify when that is not empty. Otherwise it is a JSON object built from
        // ret_code, ret_msg and both notify fields. Non-JSON text such as "not json" also falls
        // back to that built object. None of these calls toasts, and each leaves mReturnMerchant
        // true.
        task.onFail(fail("{\"p\":1}", "{\"s\":1}"));
        task.onFail(fail("", "{\"s\":1}"));
        task.onFail(fail("", ""));
        task.onFail(fail("not json", ""));
        assertTrue(task.mReturnMerchant);
        List<String> merchant = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PaySDK")) {
            merchant.add(item.msg);
        }
        assertEquals("[returnMerchant: {\"p\":1}, returnMerchant: {\"s\":1}, "
                + "returnMerchant: {\"ret_code\":\"1001\",\"ret_msg\":\"余额不足\",\"pay_notify\":\"\",\"sign_notify\":\"\"}, "
                + "returnMerchant: {\"ret_code\":\"1001\",\"ret_msg\":\"余额不足\",\"pay_notify\":\"not json\",\"sign_notify\":\"\"}]",
                merchant.toString());
        assertEquals(0, ShadowToast.shownToastCount());

        // error_show_mode "0" clears mReturnMerchant and shows ret_msg as a toast instead.
        task.onFail(new JSONObject().put("ret_code", "1001").put("ret_msg", "余额不足").put("error_show_mode", "0"));
        assertFalse(task.mReturnMerchant);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a failure that returns to the merchant, carrying the given notify texts.
     */
    private static JSONObject fail(String payNotify, String signNotify) throws Exception {
        return new JSONObject().put("ret_code", "1001").put("ret_msg", "余额不足")
                .put("error_show_mode", "1").put("pay_notify", payNotify).put("sign_notify", signNotify);
    }
}
