// Stand-in for the payment SDK's result callback. The merchant app implements it and
// PaySdkResultHandler.handleIntent calls one of the two methods.
package com.icbc.nucc.paysdk;

import com.icbc.nucc.paysdk.b.ErrInfo;
import com.icbc.nucc.paysdk.b.RespInfo;

public interface PayResultCallback {

    /** An error reported by the pay client (intent type "onErr"). */
    void onErr(ErrInfo errInfo);

    /** A payment response (intent type "onResp"): transaction code, message, order number. */
    void onResp(RespInfo respInfo);
}
