/*
 * Bean for one bank entry: a code and a name, both Strings with plain getters and setters. It is
 * Serializable, so it can be passed as an Intent extra.
 */
package com.example.weiyao.proj_weiyao.activity.personal.entity;

import java.io.Serializable;

/**
 * One bank of the bank list.
 */
public class BankContentEntity implements Serializable {
    private String BANKCODE;
    private String BANKNAME;

    public String getBANKCODE() {
        return BANKCODE;
    }

    public void setBANKCODE(String BANKCODE) {
        this.BANKCODE = BANKCODE;
    }

    public String getBANKNAME() {
        return BANKNAME;
    }

    public void setBANKNAME(String BANKNAME) {
        this.BANKNAME = BANKNAME;
    }
}
