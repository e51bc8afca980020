/*
 * Bean pairing a supplier id with its name, both Strings with plain getters and setters. It is
 * Serializable, so it can be passed as an Intent extra.
 */
package com.example.weiyao.proj_weiyao.activity.purchase.entity;

import java.io.Serializable;

/**
 * One supplier of the screen panel.
 */
public class ScreenMessageInfo implements Serializable {
    private String corpid;
    private String corpname;

    public String getCorpid() {
        return corpid;
    }

    public void setCorpid(String corpid) {
        this.corpid = corpid;
    }

    public String getCorpname() {
        return corpname;
    }

    public void setCorpname(String corpname) {
        this.corpname = corpname;
    }
}
