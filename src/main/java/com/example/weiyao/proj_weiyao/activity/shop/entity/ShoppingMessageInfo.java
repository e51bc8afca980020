/*
 * Holds one goods line of a purchase list or order as plain strings, with a getter and a setter
 * for each field. Both list adapters read it to build rows: they append goodspic to an image URL
 * base, parse sellprice as a double for display, show amount after an "x" and test choiceStatus
 * for "1". Implementing Serializable lets whole instances be written with Java serialization, for
 * example as Intent or Bundle extras. No setter checks or converts its value, so null and
 * non-numeric text pass through until a reader uses them.
 */
package com.example.weiyao.proj_weiyao.activity.shop.entity;

import java.io.Serializable;

/**
 * 功能:商品管理封装类
 */
public class ShoppingMessageInfo implements Serializable {
    /**
     * Every value, the numeric ones included, is a String; callers that compute with sellprice,
     * amount or Summoney must parse them and handle empty or non-numeric text.
     */
    private String  orderid,orderno,goodsid,sellprice,retailprice,protocoltype,rationer, provider,amount,ordersums,
            ordermemo,useunit,goodsname,medicaltype,spec, producer, prodarea, goodspic, CorpName,Summoney,
    sortid, totalcount;

    /**
     * Only "1" marks the item as chosen in ShoppingListAdapter; null or any other value reads as
     * not chosen.
     */
    private String choiceStatus;//是否选择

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

    public String getSummoney() {
        return Summoney;
    }

    public void setSummoney(String summoney) {
        // The field name is capitalized and differs from the parameter only in case, so it needs
        // no this prefix to be told apart.
        Summoney = summoney;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getSellprice() {
        return sellprice;
    }

    public void setSellprice(String sellprice) {
        this.sellprice = sellprice;
    }

    public String getRetailprice() {
        return retailprice;
    }

    public void setRetailprice(String retailprice) {
        this.retailprice = retailprice;
    }

    public String getProtocoltype() {
        return protocoltype;
    }

    public void setProtocoltype(String protocoltype) {
        this.protocoltype = protocoltype;
    }

    public String getRationer() {
        return rationer;
    }

    public void setRationer(String rationer) {
        this.rationer = rationer;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrdersums() {
        return ordersums;
    }

    public void setOrdersums(String ordersums) {
        this.ordersums = ordersums;
    }

    public String getOrdermemo() {
        return ordermemo;
    }

    public void setOrdermemo(String ordermemo) {
        this.ordermemo = ordermemo;
    }

    public String getUseunit() {
        return useunit;
    }

    public void setUseunit(String useunit) {
        this.useunit = useunit;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getMedicaltype() {
        return medicaltype;
    }

    public void setMedicaltype(String medicaltype) {
        this.medicaltype = medicaltype;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    /**
     * prodarea and producer are separate fields; the purchase list shows prodarea and the
     * submitted-order list shows producer, both under the origin label.
     */
    public String getProdarea() {
        return prodarea;
    }

    public void setProdarea(String prodarea) {
        this.prodarea = prodarea;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String corpName) {
        // Same capitalized-field pattern as Summoney, so the bare name refers to the field, not
        // the parameter.
        CorpName = corpName;
    }

    /**
     * Holds only the picture's name, which the adapters append to HttpRestClient.SmallPic to form
     * the image URL.
     */
    public String getGoodspic() {
        return goodspic;
    }

    public void setGoodspic(String goodspic) {
        this.goodspic = goodspic;
    }

    public String getChoiceStatus() {
        return choiceStatus;
    }

    public void setChoiceStatus(String choiceStatus) {
        this.choiceStatus = choiceStatus;
    }
}
