/*
 * Carries one product's data as String fields, each with a plain getter and setter, and is
 * Serializable. The home screen reads a few of them: the name, spec and unit for row text, and the
 * picture value for image addresses. It also reads the goods id and provider to open the detail
 * screen.
 */
package com.example.weiyao.proj_weiyao.activity.home.entity;

import java.io.Serializable;

/**
 * 功能：商品信息实体类
 *
 */
public class RecommendMessageInfo implements Serializable {

    /**
     * Sent as the goodsId extra when a banner image, activity item or grid cell is tapped.
     */
    private String GoodsID;//药品id
    private String GoodsCode;//药品编码
    private String CommonName;//药品名称
    private String Medicaltype;// 是否处方药
    /**
     * Sent under the extra name producer when an item is tapped; the separate producer field below
     * is not the one sent.
     */
    private String provider;//供应商
    /**
     * Shown joined to useunit with a slash between them in the activity rows and the grid cells.
     */
    private String Spec;//规格
    private String useunit;//盒/规格
    private String ViewQty;//ViewQty
    private String PackNum;//packnum
    /**
     * Appended unchanged after the BigPic, HomePic or SmallPic prefix from HttpRestClient,
     * depending on where the item is shown.
     */
    private String goodspic;//图片地址
    private String PICNAME;// 图片名称
    /**
     * Prices are kept as text, so any comparison or arithmetic on them needs parsing first.
     */
    private String arprice;//折扣价
    private String CorpName;//厂商名称
    private String asprice;//原价
    private String goodsname;//商品名称
    private String producer;//生产商
    /**
     * Stock is text as well; parse it before comparing amounts.
     */
    private String totalcount1;//库存

    private String sortid;

    public String getTotalcount1() {
        return totalcount1;
    }

    public void setTotalcount1(String totalcount1) {
        this.totalcount1 = totalcount1;
    }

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
}
