/*
 * Holds the shared string constants for reporting: upload environment codes, report type names,
 * the payload type and protocol version, and the event names sent with reports.
 */
package com.nortalor.tools;

/**
 * <h1>摘要</h1> 定义相关常量
 */
public class NortaLorDefine {

	////// 上传数据环境
	public static final String Hy_Mode_Release = "0";//release
	/**
	 * Environment codes are strings, not ints, so compare them with equals.
	 */
	public static final String Hy_Mode_Debug = "1";
	public static final String Hy_Mode_Test = "2";

	////// 上传类型
	public static final String Hy_ReportType_Event = "reportEvent";
	public static final String Hy_ReportType_User = "reportUser";

	////// 上传数据定义
	public static final String Type = "Android";// 上传数据类型
	public static final String Version = "1.0.2";// 上传数据协议版本

	////// 上传事件定义
	public static final String Hy_Event_RoleLogin = "role_login";//玩家登录
	public static final String Hy_Event_RoleCreate = "role_create";//玩家创角
	public static final String Hy_Event_RoleLevelUp = "role_level_up";//玩家等级提升
	public static final String Hy_Event_AppStart = "app_start";//app启动
	public static final String Hy_Event_UserLogin = "sdk_login"; //用户登录
	public static final String Hy_Event_UserRegister = "sdk_register"; //用户注册

}
