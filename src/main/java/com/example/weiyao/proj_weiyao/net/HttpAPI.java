/*
 * Process-wide constants and mutable static values for the network layer. They include HTTP status
 * codes compared against by ResponseUtils, shared-preference names and keys, request name strings,
 * and a few static fields that any code may write at run time. None of the members has behavior of
 * its own; the values take effect only where other classes read them.
 */
package com.example.weiyao.proj_weiyao.net;

public class HttpAPI {
	/**
	 * BaseResponseUtils treats only this exact status as success; every other code goes to its
	 * error toast.
	 */
	public static final int HTTP_SUCCESS_CODE = 200;

	/**
	 * File name and key strings for shared preferences, with no behavior of their own.
	 */
	public static final String SP_NAME = "sp";
	public static final String USERINFO = "userInfo";
	public static final String SP_USERINFO = "sp_userInfo";

	public static final int HTTP_MISDAKE_CODE = 400;

	public static final int HTTP_SERVER_ERROR = 500;

	/**
	 * ResponseUtils.onSuccess substitutes this code when the body is empty, so a 200 reply with no
	 * body reaches getResult as 404.
	 */
	public static final int HTTP_NOT_FOUND_SERVICE = 404;

	/** 登录拒绝 */
	public static final int HTTP_LOGIN_ERROR = 403;


	/**版本*/
	public static String VERSION = "1.0";
	/**
	 * Mutable statics shared by the whole process. HttpRestClient declares its own DeviceTOKEN,
	 * dbuserid and ISUPDATE, which are separate variables: writing one leaves the other unchanged.
	 */
	public static String DeviceTOKEN = "";
	public static String UserNo = "";
	public static String HeadUrl = "";


	/**
	 * Key names grouped under HttpAPI.SharePref, separate from the top-level SP_ keys above.
	 */
	public static class SharePref {
		public static final String NICKNAME = "nickname";
		public static final String USERNAME = "username";
		public static final String TOKEN = "token";
		public static final String XLISTVIEW = "xlistview";
	}

	public static final String UPLOAD = "TestPost";

	public static final String RegisterUpfile = "RegisterUpfile";
	public static final String PersonBankList = "PersonBankList";
	public static final String RegisterPerson= "RegisterPerson";
	public static final String NewPerson= "NewPerson";
	public static final String PayList= "PayList";

	public static final String Producer= "Producer";
	public static final String Custom= "Custom";
	public static final String FILE = "File";
	public static final String QN_BANKLIST = "QN_BANKLIST";
	public static final String BTN_PERSONBANK = "BTN_PERSONBANK";
	public static final String QN_VEHICLE_LIST_STD = "QN_VEHICLE_LIST_STD";
	public static final String BTN_VECHILE_ITEM_OPERATER = "BTN_VECHILE_ITEM_OPERATER";
	public static final String QN_ORDER_GEN_PAYLIST = "QN_ORDER_GEN_PAYLIST";
	public static final String BTN_ORDER_GEN_FROM_VEHICLE_PAY = "BTN_ORDER_GEN_FROM_VEHICLE_PAY";
	public static final String BTN_ORDER_GEN_FROM_VEHICLE = "BTN_ORDER_GEN_FROM_VEHICLE";
	public static final String QN_ORDER_LIST_DOC = "QN_ORDER_LIST_DOC";
	public static final String QN_GOODS_VIEW_FORORDER_STD = "QN_GOODS_VIEW_FORORDER_STD";
	public static final String QN_CUSTOMGOODS_FORORDER_STD = "QN_CUSTOMGOODS_FORORDER_STD";
	public static final String QN_GOODS_LIST_FORORDER_STD_PC_OTC = "QN_GOODS_LIST_FORORDER_STD_PC_OTC";
	public static final String QN_GOODS_LIST_FORORDER_STD_PC_JF = "QN_GOODS_LIST_FORORDER_STD_PC_JF";
	public static final String QN_GOODS_LIST_FORORDER_STD_PC_HZ = "QN_GOODS_LIST_FORORDER_STD_PC_HZ";
	public static final String QN_GOODS_LIST_FORORDER_STD_PC_ZS = "QN_GOODS_LIST_FORORDER_STD_PC_ZS";
	/**
	 * The value ends in _AZ, unlike the constant's name, so any code matching on the string must
	 * use the value.
	 */
	public static final String QN_GOODS_LIST_INDEX_HEAD = "QN_GOODS_LIST_INDEX_HEAD_AZ";
	public static final String QN_GETPAYVALUES = "QN_GETPAYVALUES";
	public static final String BTN_USER_EDITPASS = "BTN_USER_EDITPASS";
	public static final String BTN_USER_EDIT = "BTN_USER_EDIT";

	public static final String BTN_CORP_BUYGOODS_SAVE = "BTN_CORP_BUYGOODS_SAVE";
	public static final String BTN_CORP_INFO_SAVE = "BTN_CORP_INFO_SAVE";
	public static final String BTN_CORPADDRESS_INFO_SAVE = "BTN_CORPADDRESS_INFO_SAVE";
	public static final String QN_CORPADDRESS_LIST = "QN_CORPADDRESS_LIST";
	public static final String BTN_CORP_BUYGOODS_DEL = "BTN_CORP_BUYGOODS_DEL";

	public static final String QN_GETPROVIDER = "QN_GETPROVIDER";
	public static final String QN_MESSAGE_FORPERSON = "QN_MESSAGE_FORPERSON";
	public static final String BTN_MESSAGE_ISREAD = "BTN_MESSAGE_ISREAD";
	public static final String QN_GOODS_LIST_FORORDER = "QN_GOODS_LIST_FORORDER";
	public static final String BTN_SEND_SMSCODE = "BTN_SEND_SMSCODE";
	public static final String BTN_USER_FORGETPASS = "BTN_USER_FORGETPASS";
	/**
	 * The value differs from the constant's name; callers get the value, not the name.
	 */
	public static final String LOGIN_ENTER = "v6_Login";

	/**
	 * These start as "1" and false and keep whatever any caller last wrote, process-wide.
	 */
	public static String dbuserid = "1";
	public static boolean ISUPDATE = false;
}
