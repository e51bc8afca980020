// Stand-in for the payment SDK's gateway client: sends a request to the
// payment gateway and returns its JSON answer. The billing service cannot be reached here, so every
// request is answered as unpaid: a failure response (ret_code other than "0000" with a ret_msg).
package com.garlevel.base.a;

import com.garlevel.base.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayClient {

    /**
     * @param param  request fields
     * @param subURL path of the gateway service
     * @param rsaKey merchant key the request would be signed with
     * @param flag   SDK option passed through by BaseTask; no effect here
     * @return ret_code "9999" and ret_msg, without error_show_mode, so BaseTask.onFail shows ret_msg
     */
    public static JSONObject request(JSONObject param, String subURL, String rsaKey, boolean flag) {
        LogUtil.logd("PayGateway", "request " + subURL + " " + param + " -> unpaid (no gateway)");
        try {
            return new JSONObject().put("ret_code", "9999").put("ret_msg", "支付网关不可用，交易未支付");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
