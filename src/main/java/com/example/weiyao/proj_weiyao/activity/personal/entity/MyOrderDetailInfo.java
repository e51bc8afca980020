/*
 * Holds one product line of an order as fifteen String fields with getters, setters and a toString
 * that prints them all in declaration order. Quantities, prices, totals and times are kept as
 * unparsed text, and no method relates one field to another.
 */
package com.example.weiyao.proj_weiyao.activity.personal.entity;

import java.io.Serializable;

//我的订单详细实体类
public class MyOrderDetailInfo  implements Serializable {

    private String ORDERID;
    private String GOODSID; //产品名称id
    private String GOODSNAME;  //产品名称
    private String SPEC; //规格
    private String PRODUCER;  //厂家
    private String CALCUNIT;  //件
    /**
     * ORDERAMOUNT, SELLPRICE and ORDERSUMS are set independently. With amount "2" and price
     * "5.00", ORDERSUMS still holds whatever was last set, not "10.00", since no method multiplies
     * them.
     */
    private String ORDERAMOUNT; //数量
    private String SELLPRICE;//售价
    /**
     * RETAILPRICE and SELLPRICE are separate strings with no ordering or check between them.
     */
    private String RETAILPRICE;//零售价
    private String ORDERSUMS;//订单总额
    private String NAME; //下单人编号
    /**
     * Both times are stored as the given text; nothing here parses them or checks that COMMITTIME
     * comes after CREATETIME.
     */
    private String CREATETIME;//下单时间
    private String COMMITTIME;//送货时间
    private String ADDRESS;//送货地址
    private String PayBill;//支付方式


    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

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

    public String getORDERAMOUNT() {
        return ORDERAMOUNT;
    }

    public void setORDERAMOUNT(String ORDERAMOUNT) {
        this.ORDERAMOUNT = ORDERAMOUNT;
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

    public String getORDERSUMS() {
        return ORDERSUMS;
    }

    public void setORDERSUMS(String ORDERSUMS) {
        this.ORDERSUMS = ORDERSUMS;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getCOMMITTIME() {
        return COMMITTIME;
    }

    public void setCOMMITTIME(String COMMITTIME) {
        this.COMMITTIME = COMMITTIME;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getPayBill() {
        return PayBill;
    }

    /**
     * The assignment omits this. because the parameter name differs in case; making the names
     * match exactly would turn this into a self-assignment that leaves the field unchanged.
     */
    public void setPayBill(String payBill) {
        PayBill = payBill;
    }

    @Override
    public String toString() {
        // Values are quoted but not escaped, so an ADDRESS of a'b prints as ADDRESS='a'b' and the
        // output cannot be split back into fields reliably. MyOrderInfo's toString embeds this
        // output for each line in its goodsList.
        return "MyOrderDetailInfo{" +
                "ORDERID='" + ORDERID + '\'' +
                ", GOODSID='" + GOODSID + '\'' +
                ", GOODSNAME='" + GOODSNAME + '\'' +
                ", SPEC='" + SPEC + '\'' +
                ", PRODUCER='" + PRODUCER + '\'' +
                ", CALCUNIT='" + CALCUNIT + '\'' +
                ", ORDERAMOUNT='" + ORDERAMOUNT + '\'' +
                ", SELLPRICE='" + SELLPRICE + '\'' +
                ", RETAILPRICE='" + RETAILPRICE + '\'' +
                ", ORDERSUMS='" + ORDERSUMS + '\'' +
                ", NAME='" + NAME + '\'' +
                ", CREATETIME='" + CREATETIME + '\'' +
                ", COMMITTIME='" + COMMITTIME + '\'' +
                ", ADDRESS='" + ADDRESS + '\'' +
                ", PayBill='" + PayBill + '\'' +
                '}';
    }
}
