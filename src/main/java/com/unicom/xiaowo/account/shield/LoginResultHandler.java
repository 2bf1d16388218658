/*
 * Adapts the loaded SDK's login callback to the local ResultListener: a Proxy routes each call
 * here, onResult forwards its first argument as a string, and any other method reports an empty
 * string.
 */
package com.unicom.xiaowo.account.shield;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class LoginResultHandler implements InvocationHandler {
	
	public ResultListener listener;
	
	public LoginResultHandler(UniAccountHelper uniAccountHelper,
			ResultListener listener) {
		this.listener = listener;
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) {
		if ("onResult".equals(method.getName())) {
			listener.onResult((String) args[0]);
		}else{
			listener.onResult("");
		}
		return null;
	}

}
