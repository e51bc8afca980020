/*
 * Holds one saved product entry as eighteen String fields, each with a plain getter and setter and
 * no validation, so prices, counts and image paths all stay unparsed text. Without a toString
 * override, printing an instance shows only the class name and hash code.
 */
package com.example.weiyao.proj_weiyao.activity.personal.entity;

import java.io.Serializable;

//收藏的商品实体类
public class MyCollectInfo  implements Serializable {

    private String totalcount;
    private String sortid; //序号
    /**
     * provider and producer are separate fields, and this class never copies one into the other,
     * so both must be set if both are read.
     */
    private String provider; //生产厂家
    private String GoodsID;  //商品编码
    private String GoodsCode; //商品流水号
    /**
     * Both prices are text, so comparing or summing them needs parsing by the caller, and "12.5"
     * and "12.50" count as different values here.
     */
    private String asprice; //建议零售价
    private String arprice; //定价
    private  String CorpName; //供应商
    private String goodsname;  //产品名称
    private String CommonName; //通用名称
    private String Spec;  //规格
    private String Medicaltype;
    private String producer;
    private String useunit;
    /**
     * A caller that uses ViewQty as an image count must parse it and handle null or non-numeric
     * text itself.
     */
    private String ViewQty; //图片数量
    private String PackNum; //每包数量
    private String PICNAME; //头像
    private String goodspic; //商品图片地址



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

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getGoodsID() {
        return GoodsID;
    }

    /**
     * The field is capitalised and the parameter is not, so the plain assignment reaches the
     * field. Renaming the parameter to match the field without adding this. would assign the
     * parameter to itself and leave the field unchanged, and the same holds for the other setters
     * here that omit this.
     */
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
