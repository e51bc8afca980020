// Stand-in for the payment SDK's error holder: the error type reported
// by the pay client, as PaySdkResultHandler fills it from an "onErr" intent.
package com.icbc.nucc.paysdk.b;

public class ErrInfo {

    private String errorType;

    /** Sets the error type. */
    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    /** The error type. */
    public String getErrorType() {
        return errorType;
    }
}
