/*
 * Describes one order as String header fields plus a list of MyOrderDetailInfo lines, all reached
 * through plain getters and setters. The header's ORDERSUMS is stored on its own and never derived
 * from the lines' ORDERSUMS, so callers that change goodsList must keep the two in step
 * themselves. toString prints the header and then the whole list through each line's own toString.
 */
package com.example.weiyao.proj_weiyao.activity.personal.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单实体类
 */
public class MyOrderInfo implements Serializable {


    private String totalcount;
    private String sortid;
    private  String  ORDERNO; //订单编号
    private String CREATETIME; //下单时间
    private String ORDERSUMS;//总金额
    private  String ADDRESS; //下单地址
    private  String PROSTATUSNAME; // 订单状态
    private String  INTEGRAL;


    /**
     * For the object to serialize, the list instance must itself be Serializable, as its
     * MyOrderDetailInfo elements are. A null list serializes and prints as null.
     */
    private List<MyOrderDetailInfo> goodsList;// 订单商品详情


    private String corpid;  //供应商编号
    private String corpname;  //供应商名称
    private String PRONAME;


    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    public String getSortid() {
        return sortid;
    }

    public void setSortid(String sortid) {
        this.sortid = sortid;
    }

    public String getORDERNO() {
        return ORDERNO;
    }

    public void setORDERNO(String ORDERNO) {
        this.ORDERNO = ORDERNO;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getORDERSUMS() {
        return ORDERSUMS;
    }

    public void setORDERSUMS(String ORDERSUMS) {
        this.ORDERSUMS = ORDERSUMS;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getPROSTATUSNAME() {
        return PROSTATUSNAME;
    }

    public void setPROSTATUSNAME(String PROSTATUSNAME) {
        this.PROSTATUSNAME = PROSTATUSNAME;
    }


    public String getINTEGRAL() {
        return INTEGRAL;
    }

    public void setINTEGRAL(String INTEGRAL) {
        this.INTEGRAL = INTEGRAL;
    }

    /**
     * Returns the stored list itself, so adding or removing lines through it changes this order.
     * setGoodsList likewise keeps the caller's list rather than a copy.
     */
    public List<MyOrderDetailInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<MyOrderDetailInfo> goodsList) {
        this.goodsList = goodsList;
    }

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

    public String getPRONAME() {
        return PRONAME;
    }

    public void setPRONAME(String PRONAME) {
        this.PRONAME = PRONAME;
    }

    @Override
    public String toString() {
        // goodsList comes last although it is declared before corpid. With one line the tail reads
        // goodsList=[MyOrderDetailInfo{ORDERID='...', ...}], built by List.toString calling each
        // element's toString.
        return "MyOrderInfo{" +
                "totalcount='" + totalcount + '\'' +
                ", sortid='" + sortid + '\'' +
                ", ORDERNO='" + ORDERNO + '\'' +
                ", CREATETIME='" + CREATETIME + '\'' +
                ", ORDERSUMS='" + ORDERSUMS + '\'' +
                ", ADDRESS='" + ADDRESS + '\'' +
                ", PROSTATUSNAME='" + PROSTATUSNAME + '\'' +
                ", INTEGRAL='" + INTEGRAL + '\'' +
                ", corpid='" + corpid + '\'' +
                ", corpname='" + corpname + '\'' +
                ", PRONAME='" + PRONAME + '\'' +
                ", goodsList=" + goodsList +
                '}';
    }
}
