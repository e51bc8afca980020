// Stand-in for the payment SDK's gateway client (com.garlevel.base.a.b): sends a request to the
// payment gateway and returns its JSON answer. The billing service cannot be reached here, so every
// request is answered as unpaid: a failure response (ret_code other than "0000" with a ret_msg).
package com.garlevel.base.a;

import com.garlevel.base.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class b {

    private static final String TAG = "PayGateway";

    /** Failure code of the stand-in: the request was not carried out, nothing was paid. */
    private static final String RET_CODE_UNPAID = "9999";

    private static final String RET_MSG_UNPAID = "支付网关不可用，交易未支付";

    /**
     * @param param     request fields (may be null)
     * @param subURL    path of the gateway service, appended to the gateway's base address
     * @param rsaKey    merchant private key the request would be signed with
     * @param flag      SDK option passed through by BaseTask (false); no effect here
     * @return never null: a new response object with ret_code "9999" and ret_msg, and no
     *         error_show_mode, so BaseTask.onFail shows ret_msg as a toast
     */
    public static JSONObject a(JSONObject param, String subURL, String rsaKey, boolean flag) {
        LogUtil.logd(TAG, "request " + subURL + " fields=" + (param == null ? "{}" : names(param))
                + " signed=" + (rsaKey != null && rsaKey.length() > 0) + " -> unpaid (no gateway)");
        JSONObject response = new JSONObject();
        try {
            response.put("ret_code", RET_CODE_UNPAID);
            response.put("ret_msg", RET_MSG_UNPAID);
        } catch (JSONException e) {
            // Cannot happen for string values with non-null names.
            throw new IllegalStateException(e);
        }
        return response;
    }

    private static String names(JSONObject obj) {
        StringBuilder sb = new StringBuilder("[");
        java.util.Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            sb.append(keys.next());
            if (keys.hasNext()) {
                sb.append(',');
            }
        }
        return sb.append(']').toString();
    }
}
