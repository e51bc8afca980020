// Stand-in for the payment SDK's error holder (com.icbc.nucc.paysdk.b.b): the error type reported
// by the pay client, as PaySdkResultHandler fills it from an "onErr" intent.
package com.icbc.nucc.paysdk.b;

public class b {

    private String errorType;

    /** Sets the error type. */
    public void a(String errorType) {
        this.errorType = errorType;
    }

    /** The error type. */
    public String a() {
        return errorType;
    }
}
