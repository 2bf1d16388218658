/*
 * Singleton facade whose methods forward to the shared QuickPassManager instance; results arrive
 * through QuickPassListener callbacks, and the operator type is returned directly.
 */
package com.zendalia.quickpass.sdk;

import android.content.Context;

import unnamed.QuickPassManager;

public class QuickPassClient {

	/**
	 * The JVM initializes Holder on the first getInstance call, which creates exactly one instance
	 * without explicit locking.
	 */
	private static final class Holder {
		public static final QuickPassClient INSTANCE = new QuickPassClient();
	}

	private QuickPassClient() {
	}

	public final static QuickPassClient getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * 初始化接口
	 * 
	 * @param context
	 *            Android Context
	 * @param appId
	 *            应用相对应的appId
	 * @param appKey
	 *            应用相对应的appKey
	 */
	public void init(Context context, String appId, String appKey) {
		// 获取全局application
		Context application = context.getApplicationContext();

		// Only init swaps in the application context; the other methods pass the caller's context
		// as given.
		QuickPassManager.getInstance().init(application, appId, appKey);
	}

	/**
	 * 获取本机号码
	 */
	public void prefetchNumber(Context context, QuickPassListener listener) {
		QuickPassManager.getInstance().prefetchNumber(context, listener);
	}

	/**
	 * 获取LoginToken
	 */
	public void getLoginToken(Context context, QuickPassListener listener) {
		QuickPassManager.getInstance().getLoginToken(context, listener);
	}

	/**
	 * VerifyToken
	 */
	public void getVerifyToken(Context context, QuickPassListener listener) {
		QuickPassManager.getInstance().getVerifyToken(context, listener);
	}

	/**
	 * 查询当前运营商类型
	 */
	public String getOperatorType() {
		return QuickPassManager.getInstance().getTeleOpType();
	}

}
