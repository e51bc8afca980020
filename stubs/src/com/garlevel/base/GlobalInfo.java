// Stand-in for the payment SDK's GlobalInfo: global settings of the SDK. Only the environment type
// is needed (BaseTask picks the signing key by it).
package com.garlevel.base;

public class GlobalInfo {

    /** Environment type 1 is production; any other value is the test environment. */
    private static final int TYPE_TEST = 0;

    /**
     * The stand-in always reports the test environment: it talks to no gateway, so it never
     * claims to be production.
     */
    public static int getType() {
        return TYPE_TEST;
    }
}
