/*
 * Bean for an order awaiting payment: OrderSum and JF as doubles, Corpid and Custom as Strings,
 * each with a plain getter and setter.
 */
package com.example.weiyao.proj_weiyao.activity.shop.entity;

import java.io.Serializable;

/**
 * An order waiting for payment: its sum, the user's points, the supplier and the customer.
 */
public class PayOrderDetailInfo implements Serializable {
    /**
     * A primitive double, so it reads 0.0 rather than null when the answer never set it.
     */
    private double OrderSum;
    private double JF;
    private String Corpid;
    private String Custom;

    public double getOrderSum() {
        return OrderSum;
    }

    public void setOrderSum(double OrderSum) {
        this.OrderSum = OrderSum;
    }

    public double getJF() {
        return JF;
    }

    public void setJF(double JF) {
        this.JF = JF;
    }

    public String getCorpid() {
        return Corpid;
    }

    public void setCorpid(String Corpid) {
        this.Corpid = Corpid;
    }

    public String getCustom() {
        return Custom;
    }

    public void setCustom(String Custom) {
        this.Custom = Custom;
    }
}
