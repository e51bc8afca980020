/*
 * Carries one saved clinic entry as seven String fields with plain getters and setters; it
 * overrides no toString, so printing one shows only the class name and hash code.
 */
package com.example.weiyao.proj_weiyao.activity.personal.entity;

import java.io.Serializable;

//收藏的诊所实体类
public class MyClincInfo implements Serializable {


    /**
     * Kept as a String like every other field, so any count or number here must be parsed by the
     * caller, and nothing in this class checks it.
     */
    private String totalcount;
    private String sortid; //序号
    private String datakey;  //表中的id字段,代表唯一一条数据
    private String CORPID; //机构代码
    private String CORPNAME; //机构名称
    private  String ADDRESS; //机构地址
    private String LAWMAN;  //负责人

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

    /**
     * Setting datakey does not touch CORPID; the two identifiers are stored independently and
     * never compared here.
     */
    public String getDatakey() {
        return datakey;
    }

    public void setDatakey(String datakey) {
        this.datakey = datakey;
    }


    public String getCORPID() {
        return CORPID;
    }

    public void setCORPID(String CORPID) {
        this.CORPID = CORPID;
    }

    public String getCORPNAME() {
        return CORPNAME;
    }

    public void setCORPNAME(String CORPNAME) {
        this.CORPNAME = CORPNAME;
    }

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getLAWMAN() {
        return LAWMAN;
    }

    public void setLAWMAN(String LAWMAN) {
        this.LAWMAN = LAWMAN;
    }
}
