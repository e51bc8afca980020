/*
 * Holds one shipping address record as six String fields, each with a getter, a setter and no
 * validation, so every field starts as null and keeps whatever text is set.
 */
package com.example.weiyao.proj_weiyao.activity.personal.entity;

import java.io.Serializable;

//收货地址实体类
public class MyAddressInfo implements Serializable {

    private String ADDRESSID;  //收货地址编号
    private String CORPID; //企业编号
    private String ADDRESS; //客户收货地址
    private String POSTCODE;//邮编
    private String LINK;//联系人
    private String classcorp; //是否默认

    /**
     * Accessors follow JavaBean naming, so getADDRESSID maps to a property named ADDRESSID, and
     * renaming a field or accessor changes what bean-style reflection sees.
     */
    public String getADDRESSID() {
        return ADDRESSID;
    }

    public void setADDRESSID(String ADDRESSID) {
        this.ADDRESSID = ADDRESSID;
    }

    public String getCORPID() {
        return CORPID;
    }

    public void setCORPID(String CORPID) {
        this.CORPID = CORPID;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getPOSTCODE() {
        return POSTCODE;
    }

    public void setPOSTCODE(String POSTCODE) {
        this.POSTCODE = POSTCODE;
    }

    public String getLINK() {
        return LINK;
    }

    public void setLINK(String LINK) {
        this.LINK = LINK;
    }

    public String getClasscorp() {
        return classcorp;
    }

    public void setClasscorp(String classcorp) {
        this.classcorp = classcorp;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, so ADDRESSID='null' looks the same
        // whether the field is null or holds the string "null".
        return "MyAddressInfo{" +
                "ADDRESSID='" + ADDRESSID + '\'' +
                ", CORPID='" + CORPID + '\'' +
                ", ADDRESS='" + ADDRESS + '\'' +
                ", POSTCODE='" + POSTCODE + '\'' +
                ", LINK='" + LINK + '\'' +
                ", classcorp='" + classcorp + '\'' +
                '}';
    }
}
