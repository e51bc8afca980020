/*
 * Holds one drug's detail record as plain strings, with a getter and a setter for each field and a
 * toString that prints them all. Nothing is parsed or checked here. Prices, quantities, the pack
 * number and the ISCOLLECT value stay text, and every field starts as null until set. Being
 * Serializable, an instance can be written whole with Java serialization.
 */
package com.example.weiyao.proj_weiyao.activity.purchase.entity;

import java.io.Serializable;

public class DrugDetailInfo implements Serializable{
    /**
     * Field names keep their case as written, and the accessor names follow it. viewqty gives
     * getViewqty and PackNum gives getPackNum, while the rest use upper case, such as getQTY.
     */
    private String GOODSID,GOODSNAME,SPEC,PRODUCER,CALCUNIT,CORPNAME,GOODSPIC,CORPID,PRICE,
            SELLPRICE,RETAILPRICE,viewqty,PackNum,LASTPRICE,ASPRICE,ARPRICE,USEUNIT,
            PROVIDER,JF,QTY,ISCOLLECT;

    public String getGOODSID() {
        return GOODSID;
    }

    public void setGOODSID(String GOODSID) {
        this.GOODSID = GOODSID;
    }

    public String getGOODSNAME() {
        return GOODSNAME;
    }

    public void setGOODSNAME(String GOODSNAME) {
        this.GOODSNAME = GOODSNAME;
    }

    public String getSPEC() {
        return SPEC;
    }

    public void setSPEC(String SPEC) {
        this.SPEC = SPEC;
    }

    public String getPRODUCER() {
        return PRODUCER;
    }

    public void setPRODUCER(String PRODUCER) {
        this.PRODUCER = PRODUCER;
    }

    public String getCALCUNIT() {
        return CALCUNIT;
    }

    public void setCALCUNIT(String CALCUNIT) {
        this.CALCUNIT = CALCUNIT;
    }

    public String getCORPNAME() {
        return CORPNAME;
    }

    public void setCORPNAME(String CORPNAME) {
        this.CORPNAME = CORPNAME;
    }

    public String getGOODSPIC() {
        return GOODSPIC;
    }

    public void setGOODSPIC(String GOODSPIC) {
        this.GOODSPIC = GOODSPIC;
    }

    public String getCORPID() {
        return CORPID;
    }

    public void setCORPID(String CORPID) {
        this.CORPID = CORPID;
    }

    public String getPRICE() {
        return PRICE;
    }

    public void setPRICE(String PRICE) {
        this.PRICE = PRICE;
    }

    public String getSELLPRICE() {
        return SELLPRICE;
    }

    public void setSELLPRICE(String SELLPRICE) {
        this.SELLPRICE = SELLPRICE;
    }

    public String getRETAILPRICE() {
        return RETAILPRICE;
    }

    public void setRETAILPRICE(String RETAILPRICE) {
        this.RETAILPRICE = RETAILPRICE;
    }

    /**
     * Stored apart from QTY. The two are independent, and nothing here keeps them in step.
     */
    public String getViewqty() {
        return viewqty;
    }

    public void setViewqty(String viewqty) {
        this.viewqty = viewqty;
    }

    public String getPackNum() {
        return PackNum;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment needs no this prefix.
     */
    public void setPackNum(String packNum) {
        PackNum = packNum;
    }

    public String getLASTPRICE() {
        return LASTPRICE;
    }

    public void setLASTPRICE(String LASTPRICE) {
        this.LASTPRICE = LASTPRICE;
    }

    /**
     * Returned exactly as set. Any caller needing a number must parse it, and null or empty text
     * passes through unchanged.
     */
    public String getASPRICE() {
        return ASPRICE;
    }

    public void setASPRICE(String ASPRICE) {
        this.ASPRICE = ASPRICE;
    }

    public String getARPRICE() {
        return ARPRICE;
    }

    public void setARPRICE(String ARPRICE) {
        this.ARPRICE = ARPRICE;
    }

    public String getUSEUNIT() {
        return USEUNIT;
    }

    public void setUSEUNIT(String USEUNIT) {
        this.USEUNIT = USEUNIT;
    }

    public String getPROVIDER() {
        return PROVIDER;
    }

    public void setPROVIDER(String PROVIDER) {
        this.PROVIDER = PROVIDER;
    }

    public String getJF() {
        return JF;
    }

    public void setJF(String JF) {
        this.JF = JF;
    }

    public String getQTY() {
        return QTY;
    }

    public void setQTY(String QTY) {
        this.QTY = QTY;
    }

    /**
     * Kept as text, with no mapping to a boolean done here.
     */
    public String getISCOLLECT() {
        return ISCOLLECT;
    }

    public void setISCOLLECT(String ISCOLLECT) {
        this.ISCOLLECT = ISCOLLECT;
    }



    /**
     * Prints every field in declaration order as name='value'. A null field appears as 'null',
     * because string concatenation renders null that way.
     */
    @Override
    public String toString() {
        return "DrugDetailInfo{" +
                "GOODSID='" + GOODSID + '\'' +
                ", GOODSNAME='" + GOODSNAME + '\'' +
                ", SPEC='" + SPEC + '\'' +
                ", PRODUCER='" + PRODUCER + '\'' +
                ", CALCUNIT='" + CALCUNIT + '\'' +
                ", CORPNAME='" + CORPNAME + '\'' +
                ", GOODSPIC='" + GOODSPIC + '\'' +
                ", CORPID='" + CORPID + '\'' +
                ", PRICE='" + PRICE + '\'' +
                ", SELLPRICE='" + SELLPRICE + '\'' +
                ", RETAILPRICE='" + RETAILPRICE + '\'' +
                ", viewqty='" + viewqty + '\'' +
                ", PackNum='" + PackNum + '\'' +
                ", LASTPRICE='" + LASTPRICE + '\'' +
                ", ASPRICE='" + ASPRICE + '\'' +
                ", ARPRICE='" + ARPRICE + '\'' +
                ", USEUNIT='" + USEUNIT + '\'' +
                ", PROVIDER='" + PROVIDER + '\'' +
                ", JF='" + JF + '\'' +
                ", QTY='" + QTY + '\'' +
                ", ISCOLLECT='" + ISCOLLECT + '\'' +
                '}';
    }
}
