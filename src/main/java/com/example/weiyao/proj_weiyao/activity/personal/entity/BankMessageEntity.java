/*
 * Bean for a saved bank card: holder name, bank code and card number, all Strings with plain
 * getters and setters.
 */
package com.example.weiyao.proj_weiyao.activity.personal.entity;

import java.io.Serializable;

/**
 * The user's saved bank card: holder, card number and bank code.
 */
public class BankMessageEntity implements Serializable {
    private String personname;
    private String bankcode;
    /**
     * Kept as a String rather than a number, so leading zeros and long card numbers stay intact.
     * No format check is made.
     */
    private String bankcard;

    public String getPersonname() {
        return personname;
    }

    public void setPersonname(String personname) {
        this.personname = personname;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBankcard() {
        return bankcard;
    }

    public void setBankcard(String bankcard) {
        this.bankcard = bankcard;
    }
}
