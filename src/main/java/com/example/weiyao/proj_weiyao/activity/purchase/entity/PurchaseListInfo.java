/*
 * Carries one row of the purchase list: the goods' identity, names, spec, producer, supplier,
 * prices, stock and points as strings, plus an int count for the quantity chosen.
 * PurchaseListAdapter reads commonName, spec, packNum, producer, corpName, goodspic, qty, jf,
 * asprice, useunit and count to draw a row. The other fields are held here but are not read by
 * that adapter.
 */
package com.example.weiyao.proj_weiyao.activity.purchase.entity;

import java.io.Serializable;

public class PurchaseListInfo implements Serializable{

    private String GoodsID; //委药的商品编号
    private String GoodsCode ;
    /**
     * The adapter hides the price when this is null or empty and otherwise parses it with
     * Double.valueOf, so any set value must be numeric text such as "12.5".
     */
    private String asprice; //价格
    private String arprice; //零售价
    private String CorpName; //供应商
    private String goodsname; //商品名
    private String CommonName; //商品名
    private String Spec; //规格
    private String Medicaltype; //销售属性
    private String producer; //产地
    private String useunit; //单位
    private String ViewQty; //库存
    private String PackNum;
    /**
     * The only numeric field; it defaults to 0. The adapter shows it in the row's counter but
     * never changes it, so updates come only through setCount.
     */
    private int count;
    private String PICNAME;
    /**
     * The adapter appends this to HttpRestClient.SmallPic to form the image address.
     */
    private String goodspic;
    /**
     * The exact string "--" makes the adapter show stock without the 件 unit.
     */
    private String qty; //库存 --
    /**
     * A non-empty value adds a points part to the adapter's stock line.
     */
    private String jf;

    public String getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(String totalcount) {
        this.totalcount = totalcount;
    }

    /**
     * Declared after its accessors. Java allows fields anywhere in a class, so this order has no
     * effect.
     */
    private String totalcount;

    public String getSortid() {
        return sortid;
    }

    public void setSortid(String sortid) {
        this.sortid = sortid;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    private String sortid;
    private String provider;
    public String getGoodsID() {
        return GoodsID;
    }

    public void setGoodsID(String goodsID) {
        GoodsID = goodsID;
    }


    public String getGoodsCode() {
        return GoodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        GoodsCode = goodsCode;
    }

    public String getAsprice() {
        return asprice;
    }

    public void setAsprice(String asprice) {
        this.asprice = asprice;
    }

    public String getArprice() {
        return arprice;
    }

    public void setArprice(String arprice) {
        this.arprice = arprice;
    }

    public String getCorpName() {
        return CorpName;
    }

    public void setCorpName(String corpName) {
        CorpName = corpName;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getCommonName() {
        return CommonName;
    }

    public void setCommonName(String commonName) {
        CommonName = commonName;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getMedicaltype() {
        return Medicaltype;
    }

    public void setMedicaltype(String medicaltype) {
        Medicaltype = medicaltype;
    }

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getUseunit() {
        return useunit;
    }

    public void setUseunit(String useunit) {
        this.useunit = useunit;
    }

    public String getViewQty() {
        return ViewQty;
    }

    public void setViewQty(String viewQty) {
        ViewQty = viewQty;
    }

    public String getPackNum() {
        return PackNum;
    }

    public void setPackNum(String packNum) {
        PackNum = packNum;
    }

    public String getPICNAME() {
        return PICNAME;
    }

    public void setPICNAME(String PICNAME) {
        this.PICNAME = PICNAME;
    }

    public String getGoodspic() {
        return goodspic;
    }

    public void setGoodspic(String goodspic) {
        this.goodspic = goodspic;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getJf() {
        return jf;
    }

    public void setJf(String jf) {
        this.jf = jf;
    }

}
