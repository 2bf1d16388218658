/*
 * Holds only public string constants and no logic. The values fall into three groups: lower-case
 * keys such as user_id, role_level or goods_id, upper-case status words such as LOGIN_SUCCESS, and
 * CABBAGE_ prefixed names. Each member is a compile-time constant, so Java copies its value into
 * every class that reads it, and changing a value means rebuilding those classes as well.
 */
package com.belvino.cabbagesdk.base;

/**
 * @function: SDK常用字符串
 */
public class CabbageBean {

	/**
	 * Keys are matched by exact string, and the spelling is mixed. Most values are snake_case, but
	 * roleName, serverName and extInfo are camelCase and Ingots starts with a capital, so a key
	 * typed by hand must copy the constant exactly.
	 */
	public final static String GAME_USER_ID = "user_id"; // 用户id
	public final static String GAME_ROLE_ID = "role_id"; // 游戏中角色id
	public final static String GAME_ROLE_NAME = "roleName"; // 游戏中角色名
	public final static String GAME_ROLECTIME = "register_time"; // 角色创建时间
	public final static String GAME_LEVEL = "role_level"; // 游戏中角色等级
	public final static String GAME_SERVER_ID = "server_id"; // 分区id
	public final static String GAME_SERVER_NAME = "serverName"; // 分区名
	public final static String GAME_YUAN_BAO = "yuanbao"; // 游戏内元宝
	public final static String GAME_ROLELEVELMTIME = "level_time"; // 角色升级时间
	public final static String GAME_VIP = "vip"; // vip等级
	public final static String GAME_PARTY = "party"; // 所属帮会
	public final static String GAME_INGOTS = "Ingots"; // 锭
	public final static String GAME_DATATYPE = "event_type"; // 数据传递当前事件
	public final static String GAME_EXT_INFO = "extInfo"; // 拓展字段传递给SDK
	public final static String GAME_LEVEL_OLD = "level_old"; // 旧等级
	public final static String GAME_LEVEL_NEW = "level_new"; // 新等级
	public final static String GAME_YUANBAO_CHANGE_MSG = "yuanbao_change_msg"; // 游戏中元宝变化的原因
	public final static String GAME_YUANBAO_CHANGE = "yuanbao_change"; // 游戏中元宝变化的值
	public final static String GAME_YUANBAO_TYPE = "yuanbao_type"; // 游戏中元宝类型
	public final static String GAME_YUANBAO_OLD = "yuanbao_old"; // 游戏中原始数据
	public final static String GAME_YUANBAO_TIME = "yuanbao_time"; // 游戏中元宝改变的时间
	public final static String GAME_LOGIN_TIME = "login_time"; // 角色登录时间
	public final static String GAME_LOGOUT_TIME = "logout_time";// 角色退出时间

	public final static String CHANNEL_OPENID = "channel_openid"; // 渠道openid
	/**
	 * META_PACKAGE_ID and META_DATA_GAMEID hold different strings from PACKAGE_ID and
	 * CABBAGE_GAME_ID below, for example CABBAGE_PACKAGE_ID against package_id, so a value stored
	 * under one name is not found under the other.
	 */
	public final static String META_PACKAGE_ID = "CABBAGE_PACKAGE_ID";
	public final static String META_DATA_GAMEID = "CABBAGE_GAME_ID";// GAME_ID
	public final static String PACKAGE_ID = "package_id";// 包ID
	public final static String CABBAGE_GAME_ID = "game_id"; // GAME_ID
	/**
	 * The CONF_ names are upper case, while THIRD_CHANNEL_ID further down is channel, so the two
	 * do not name the same entry.
	 */
	public final static String CONF_THIRD_CHANNEL_ID = "THIRD_CHANNEL_APP_ID"; // 第三方渠道APPID
	public final static String CONF_THIRD_CHANNEL_NAME = "THIRD_CHANNEL_NAME"; // 第三方渠道名
	public final static String META_DATA_APPKEY = "CABBAGE_APPKEY";// APPKEY
	public final static String META_DATA_TALKINGDATAKEY = "CABBAGE_TALKINGDATAKEY";// TalkingDataKey
	public final static String IS_SHOW_DEBUG_UI = "CABBAGE_DEBUG_UI_SHOW";// 是否显示debugUI

	/**
	 * LOGIN_SIGN, REPORT_SIGN, SIGN and PAY_SIGN all equal "sign". A map given more than one of
	 * them keeps only the last value put.
	 */
	public final static String LOGIN_SIGN = "sign";
	public final static String JH_CALLBACK_URL = "jh_callback_url";
	public final static String THIRD_CHANNEL_ID = "channel";
	public final static String IMEI = "imei"; // IMEI
	public final static String ACCOUNT_OPEN_ID = "openid";
	public final static String PACKAGE_NAME = "package_name";
	public final static String ACCOUNT_NAME = "user_name";

	public final static String CBG_RESULT = "result";
	public final static String CBG_MSG = "msg";

	public final static String BACK_DATA = "data";
	public final static String ACCESS_TOKEN = "access_token";

	public final static String ERROR_TIPS = "error_tips";

	/**
	 * TIMESTAMP and PAY_TIME both equal time, so in one map they name the same entry.
	 */
	public final static String TIMESTAMP = "time";
	public final static String START_CAPTURER = "START_CAPTURER";

	public final static String REPORT_SIGN = "sign";

	/**
	 * Status words are all upper case except EXIT_EXISTED, whose value is exit_existed, so a
	 * comparison written with the upper-case spelling would not match it.
	 */
	public final static String INIT_SUCCESS = "INIT_SUCCESS"; // App初始化成功
	public final static String INIT_FAIL = "INIT_FAIL";// App初始化失败
	public final static String LOGIN_SUCCESS = "LOGIN_SUCCESS"; // 登陆成功
	public final static String SWITCH_ACCOUNT_SUCCESS = "SWITCH_ACCOUNT_SUCCESS"; // 切换成功
	public final static String FIRST_AUTHORIZATION_SUCCESS = "FIRST_AUTHORIZATION_SUCCESS"; // 玩家首次授权成功
	public final static String AUTHORIZATION_SUCCESS = "AUTHORIZATION_SUCCESS"; // 玩家授权成功
	public final static String FIRST_AUTHORIZATION_FAIL = "FIRST_AUTHORIZATION_FAIL"; // 玩家首次授权失败
	public final static String AUTHORIZATION_FAIL = "AUTHORIZATION_FAIL"; // 玩家授权失败
	public final static String SWITCH_ACCOUNT_FAIL = "SWITCH_ACCOUNT_FAIL"; // 切换失败
	public final static String LOGIN_FAIL = "LOGIN_FAIL";// 登陆失败
	public final static String LOGOUT_SUCCESS = "LOGOUT_SUCCESS";// 登出成功
	public final static String LOGOUT_FAIL = "LOGOUT_FAIL";// 登出失败
	public final static String EXIT_EXISTED = "exit_existed";// 已退出
	public final static String PAY_SUCCESS = "PAY_SUCCESS";// 支付成功
	public final static String PAY_FAIL = "PAY_FAIL";// 支付失败
	public final static String EXIT_SUCCESS = "EXIT_SUCCESS";// 退出成功
	public final static String EXIT_FAIL = "EXIT_FAIL";// 退出失败
	public final static String HTTP_REQUEST_SUCCESS = "HTTP_REQUEST_SUCCESS";// 请求成功
	public final static String HTTP_REQUEST_FAIL = " HTTP_REQUEST_FAIL";// 请求失败
	public final static String SDK_VERSION = "sdk_version";
	public final static String USER_HEAD = "user_head";
	public final static String DEVICE_OS = "device_os";
	public final static String DEVICE_TYPE = "device_type";
	public final static String NET_WORK = "net_work";
	public final static String DEVICE_FACTORY = "device_factory";
	public final static String DEVICE_SYSTEM = "device_system";
	public final static String DEVICE_SCREEN = "device_screen";
	public final static String SDK_INFO = "sdk_info";
	public final static String HEAD_URL = "headurl";
	public final static String NICKNAME = "nickname";
	public final static String UUID = "uuid";
	public final static String DEVICE_NUM = "device_num";
	public final static String ANDROID_ID = "androidID";
	public final static String SERIAL_NUMBER = "serial";
	public final static String SIGN = "sign";

	/**
	 * PAY_ROLE_ID, PAY_ROLE_LEVEL and PAY_SERVER_ID have the same values as GAME_ROLE_ID,
	 * GAME_LEVEL and GAME_SERVER_ID. PAY_ROLE_NAME (role_name) and PAY_SERVER_NAME (server_name)
	 * differ from roleName and serverName in the game group.
	 */
	public final static String PAY_ROLE_NAME = "role_name";
	public final static String PAY_ROLE_LEVEL = "role_level";
	public final static String PAY_ROLE_ID = "role_id";
	public final static String PAY_SERVER_ID = "server_id";
	public final static String PAY_SERVER_NAME = "server_name";
	public final static String PAY_AMOUNT = "amount";
	public final static String PAY_TIME = "time";
	public final static String PAY_GOODS_ID = "goods_id";
	public final static String PAY_GOODS_NAME = "goods_name";
	public final static String PAY_JH_TOKEN = "jh_token";
	public final static String PAY_GAME_TRADE_NO = "game_trade_no";
	public final static String PAY_SIGN = "sign";

	/**
	 * All three PAY_TRANS_BACK_ constants equal transNo, so each of them reads or writes the same
	 * single entry.
	 */
	public final static String PAY_TRANS_BACK_MSG = "transNo";
	public final static String PAY_TRANS_BACK_NUM = "transNo";
	public final static String PAY_TRANS_BACK_CODE = "transNo";

	/**
	 * MAC, IP, the three EXTEND_ keys and SIGN_MD5 each hold a value found nowhere else in this
	 * class, so none of them overlaps with sign.
	 */
	public final static String MAC = "mac";
	public final static String IP = "ip";
	public final static String EXTEND_1 = "extend_1";
	public final static String EXTEND_2 = "extend_2";
	public final static String EXTEND_3 = "extend_3";
	public final static String SIGN_MD5 = "sign_md5";

	/**
	 * JH_TRADE_NO is jh_trade_no, distinct from PAY_GAME_TRADE_NO's game_trade_no, so the two
	 * trade numbers sit under separate keys.
	 */
	public final static String JH_TRADE_NO = "jh_trade_no";

}
