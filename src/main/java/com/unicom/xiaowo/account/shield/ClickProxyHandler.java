/*
 * Forwards onClick calls from a proxy of a dynamically loaded interface to the local
 * CustomOnclickListener; other proxied methods do nothing and return null.
 */
package com.unicom.xiaowo.account.shield;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class ClickProxyHandler implements InvocationHandler {
	
	public CustomOnclickListener listener;
	
	public ClickProxyHandler(RegistMgr registMgr,CustomOnclickListener listener){
		this.listener = listener;
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) {
		if ("onClick".equals(method.getName())) {
			listener.onClick();
		}
		return null;
	}

}
