/*
 * Shared string and integer constants: operator type names, JSON key names and numeric result
 * codes.
 */
package com.zendalia.quickpass.sdk;

public final class QuickPassConstant {

	public final static String OPERATOR_UNKOWN = "unkown";
	public final static String OPERATOR_CUCC = "cucc";
	public final static String OPERATOR_CMCC = "cmcc";
	public final static String OPERATOR_CTCC = "ctcc";

	public final static String KEY_CODE = "code";
	public final static String KEY_MSG = "msg";
	public final static String KEY_DATA = "data";

	/**
	 * Zero marks success; the values from 100 up each name a kind of failure.
	 */
	public final static int SUCCESS = 0;

	public final static int INTERNAL_ERROR = 100;

	public final static int NETWORK_ERROR = 101;

	public final static int UNKOWN_TELE_OPERATOR = 102;

	public final static int NO_PERMISSION = 103;

	/**
	 * Key names for individual fields such as the phone number and the tokens.
	 */
	public final static String KEY_DATA_PHONE = "phone";

	public final static String KEY_LOGIN_TOKEN = "login_token";

	public final static String KEY_AUTH_CODE = "auth_code";

	public final static String KEY_VERIFY_TOKEN = "verify_token";
}
