// Stand-in for the payment SDK's ConfigConstants: the merchant's request-signing keys. No merchant
// key ships with the stand-in, so both are empty; the stand-in gateway does not sign anything.
package com.garlevel.base;

public class ConfigConstants {

    /** Production RSA private key (PKCS#8, base64); empty in the stand-in. */
    public static final String RSA_PRIVATE_KEY = "";

    /** Test-environment RSA private key (PKCS#8, base64); empty in the stand-in. */
    public static final String RSA_PRIVATE_KEY_TEST = "";
}
