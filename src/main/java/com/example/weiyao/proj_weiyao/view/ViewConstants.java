package com.example.weiyao.proj_weiyao.view;

/**
 * 存放全局变量文件
 */
public class ViewConstants{
	/**
	 * These are mutable statics shared across the whole process, and they return to these defaults
	 * whenever the process restarts.
	 */
	public static boolean moreState = true;//尝试有更多数据状态
	public static String userId = "0";//用户ID
	public static String RID = "";//医院ID
	public static boolean isBond = true;//判断用户是否绑定诊所
	public static String CORPNAME= "";//医院名称
	public static String StrName = ""; // 查询数据的字符串
}
