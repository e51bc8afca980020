// Stand-in for the payment SDK's result callback (named b_2 here: a type com.icbc.nucc.paysdk.b
// cannot sit beside the package com.icbc.nucc.paysdk.b, javac rejects the clash). The merchant app
// implements it and PaySdkResultHandler.handleIntent calls one of the two methods.
package com.icbc.nucc.paysdk;

public interface b_2 {

    /** An error reported by the pay client (intent type "onErr"). */
    void a(com.icbc.nucc.paysdk.b.b errInfo);

    /** A payment response (intent type "onResp"): transaction code, message, order number. */
    void a(com.icbc.nucc.paysdk.b.a respInfo);
}
