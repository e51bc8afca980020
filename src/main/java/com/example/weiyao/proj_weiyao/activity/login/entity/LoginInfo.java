/*
 * Holds one person's login record as a plain bean of String fields. Each field is read and written
 * only through its own getter and setter, which do no checks, so null or empty values are stored
 * and returned as given. Times, levels, flags and points are all kept as text, so any parsing,
 * comparison or range check is left to the code that reads them. No field depends on another, and
 * the accessors may be called in any order.
 */
package com.example.weiyao.proj_weiyao.activity.login.entity;

/**
 * @ClassName: LoginInfo
 * @Description: 登录的实体表单
 */
public class LoginInfo {
    // 人员编号
    private String RID;
    // 人员名称
    private String P_NAME;
    // 人员登陆账号
    private String P_LSM;
    // 人员密码
    private String PASSWORD;
    // 人员身份
    private String P_STATE;
    // 归属单位id
    private String dept_no;
    // 行政级别
    private String P_LEVER;
    // 用户类别
    private String P_Type;
    // 最近一次登录时间
    private String LastLoginTime;
    // 注册来源
    private String RegisterMemo;
    // 人员简码
    private String spellcode;
    // 联系电话
    private String LINKCALL;
    // 电子邮箱
    private String EMail;
    // 用户地址
    private String PostAddress;
    // 主部门ID
    private String dept_No1;
    // 用户手机号
    private String handphone;
    // 简码类型
    private String spelltype;
    // 是否选中标识
    private String Ischoose;
    // 主题标识
    private String ThemeID;
    private String WORK_NO;
    /** 集团编号 */
    private String corpid;
    /**
     * 积分
     */
    private String JF;

    /**
     * Returns the unit id. It is separate from dept_No1, whose getter is getDept_No1; the two
     * names differ only by case and suffix, so mixing them up reads or writes the wrong
     * department.
     */
    public String getDept_no() {
        return dept_no;
    }

    public void setDept_no(String dept_no) {
        this.dept_no = dept_no;
    }

    public String getP_LSM() {
        return P_LSM;
    }

    /**
     * The parameter's case differs from the field's, so the unqualified assignment still writes
     * the field without needing this.
     */
    public void setP_LSM(String p_LSM) {
        P_LSM = p_LSM;
    }

    public String getP_NAME() {
        return P_NAME;
    }

    public void setP_NAME(String p_NAME) {
        P_NAME = p_NAME;
    }

    public String getWORK_NO() {
        return WORK_NO;
    }

    public void setWORK_NO(String WORK_NO) {
        this.WORK_NO = WORK_NO;
    }

    public String getPASSWORD() {
        return PASSWORD;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }

    public String getP_STATE() {
        return P_STATE;
    }

    public void setP_STATE(String p_STATE) {
        P_STATE = p_STATE;
    }

    public String getP_LEVER() {
        return P_LEVER;
    }

    public void setP_LEVER(String p_LEVER) {
        P_LEVER = p_LEVER;
    }

    /**
     * The time comes back as the same String that was set, with no format imposed, so callers must
     * parse it themselves before comparing times.
     */
    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getSpellcode() {
        return spellcode;
    }

    public void setSpellcode(String spellcode) {
        this.spellcode = spellcode;
    }

    public String getLINKCALL() {
        return LINKCALL;
    }

    public void setLINKCALL(String LINKCALL) {
        this.LINKCALL = LINKCALL;
    }

    public String getEMail() {
        return EMail;
    }

    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public String getP_Type() {
        return P_Type;
    }

    public void setP_Type(String p_Type) {
        P_Type = p_Type;
    }

    public String getRID() {
        return RID;
    }

    public void setRID(String RID) {
        this.RID = RID;
    }

    public String getPostAddress() {
        return PostAddress;
    }

    public void setPostAddress(String postAddress) {
        PostAddress = postAddress;
    }

    public String getDept_No1() {
        return dept_No1;
    }

    public void setDept_No1(String dept_No1) {
        this.dept_No1 = dept_No1;
    }

    /**
     * The selection flag is a String rather than a boolean, and any value is accepted, so readers
     * must agree among themselves on which text means chosen.
     */
    public String getIschoose() {
        return Ischoose;
    }

    public void setIschoose(String ischoose) {
        Ischoose = ischoose;
    }

    public String getThemeID() {
        return ThemeID;
    }

    public void setThemeID(String themeID) {
        ThemeID = themeID;
    }

    public String getSpelltype() {
        return spelltype;
    }

    public void setSpelltype(String spelltype) {
        this.spelltype = spelltype;
    }

    public String getHandphone() {
        return handphone;
    }

    public void setHandphone(String handphone) {
        this.handphone = handphone;
    }

    public String getRegisterMemo() {
        return RegisterMemo;
    }

    public void setRegisterMemo(String registerMemo) {
        RegisterMemo = registerMemo;
    }

    public String getCorpid() {
        return corpid;
    }

    public void setCorpid(String corpid) {
        this.corpid = corpid;
    }

    /**
     * The points value is kept as text with no numeric conversion, so a caller adding points must
     * parse it and store the new result back as a String.
     */
    public String getJF() {
        return JF;
    }

    public void setJF(String JF) {
        this.JF = JF;
    }
}
