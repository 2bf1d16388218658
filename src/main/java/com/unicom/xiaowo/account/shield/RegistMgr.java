/*
 * Keeps one lazily created instance and bridges click listeners into a same-named class inside the
 * dex loader. setCustomClickListener wraps the listener in ClickProxyHandler, and refCustomClick
 * fetches that class's singleton and registers a proxy for the loader's CustomOnclickListener
 * interface.
 */
package com.unicom.xiaowo.account.shield;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class RegistMgr {

	public HashMap customClickMap;
	/**
	 * Being volatile lets the double-checked locking in getInstance publish a fully built instance
	 * to other threads.
	 */
	public volatile static RegistMgr instance = null;

	public RegistMgr() {
		customClickMap = new HashMap();
	}

	public static RegistMgr getInstance() {
		if (instance == null) {
			synchronized (RegistMgr.class) {
				if (instance == null) {
					instance = new RegistMgr();
				}
			}
		}
		return instance;
	}

	public static void refCustomClick(String id,
			InvocationHandler mInvocationHandler) {
		try {
			DexClassLoader loader = DexSdkLoader.getLoader();
			if (loader != null) {
				Class<?> cls = loader
						.loadClass("com.unicom.xiaowo.login.RegistMgr");
				Class<?> clickCls = loader
						.loadClass("com.unicom.xiaowo.login.CustomOnclickListener");
				// 获取无参单例
				Method getInstanceMethod = cls.getMethod("getInstance");
				// 获取单例
				Object instance = getInstanceMethod.invoke(cls);
				// 获取实例方法
				Method method = cls.getMethod("setCustomClickListener",
						new Class[] { String.class, clickCls });

				// The proxy is made with the dex loader so it implements that loader's
				// CustomOnclickListener, the type its setCustomClickListener expects. A missing
				// loader or any failure is only logged.
				Object o = Proxy.newProxyInstance(loader,
						new Class[] { clickCls }, mInvocationHandler);
				method.invoke(instance, new Object[] { id, o });
			}
		} catch (Exception e) {
			DebugLog.logInfo("setCustomClickListener error:" + e.getMessage());
		}
	}

	public HashMap getCustomClickMap() {
		return customClickMap;
	}

	public void setCustomClickListener(final String id,
			final CustomOnclickListener mOnclickListener) {
		refCustomClick(id, new ClickProxyHandler(this, mOnclickListener));
	}

}
