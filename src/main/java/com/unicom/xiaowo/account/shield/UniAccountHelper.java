/*
 * Public entry point that loads the bundled SDK once and then drives it by reflection. init must
 * succeed first: it picks either the asset payload or a cached copy by their 15-byte headers,
 * writes the chosen one out, builds the shared DexClassLoader and calls the SDK's init. Every
 * other method takes that loader, resolves UniAuthHelper.getInstance and invokes a method of the
 * same name; login and getAccessCode pass the SDK a proxy of its own ResultListener so results
 * reach the caller's listener. Without a loader each method logs "sdk load fail", and the two
 * callback methods also report that string.
 */
package com.unicom.xiaowo.account.shield;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class UniAccountHelper {
	/**
	 * Created lazily by getInstance with double-checked locking; volatile makes the fully built
	 * instance visible to other threads.
	 */
	public static volatile UniAccountHelper instance = null;

    /**
     * Compares bytes 5 to 9 of both version headers; returns 1 if they match, else 0.
     */
    public static int matchVersion(String str1, String str2) {
        // Bytes come from the platform charset; a header shorter than 10 bytes hits the catch and
        // returns 0.
        try {
            byte[] byte1 = str1.getBytes();
            byte[] byte2 = str2.getBytes();
            for (int i = 5; i < 10; i++) {
                if (byte1[i] != byte2[i]) {
                    return 0;
                }

            }
            return 1;
        }catch(Exception e){}
        return 0;
    }
	public static UniAccountHelper getInstance() {
		if (instance == null) {
			synchronized (UniAccountHelper.class) {
				if (instance == null) {
					instance = new UniAccountHelper();
				}
			}
		}
		return instance;
	}

	public void getAccessCode(Context context, ResultListener listener) {
		// The shared loader exists only after a successful init.
		DexClassLoader loader = DexSdkLoader.getLoader();
		if (loader == null) {
			DebugLog.logError("sdk load fail");
			listener.onResult("sdk load fail");
			return;
		}
		AccessCodeResultHandler handler = new AccessCodeResultHandler(this,listener);
		try {
			// Both classes must come from the SDK's loader because getMethod matches parameter
			// types by their Class objects.
			Class<?> uniAuthHelper = loader.loadClass("com.unicom.xiaowo.login.UniAuthHelper");
			Class<?> resultListener = loader.loadClass("com.unicom.xiaowo.login.ResultListener");
			Method getInstanceMethod = uniAuthHelper.getMethod("getInstance");
			Object helper = getInstanceMethod.invoke(uniAuthHelper);
			Method loginMethod = uniAuthHelper.getMethod("getAccessCode", Context.class, resultListener);
			// The proxy is defined in the SDK's loader and implements its ResultListener, so the
			// SDK can call it; each call lands in AccessCodeResultHandler.invoke.
			Object listenerObject = Proxy.newProxyInstance(loader, new Class[]{resultListener}, handler);
			loginMethod.invoke(helper, context, listenerObject);
		} catch (Exception e) {
			DebugLog.logError("login error:" + e.getMessage());
			listener.onResult("login error:" + e.getMessage());
		}
	}

	/**
	 * Returns true at once when a loader already exists, and false for a null context or an empty
	 * appId or appSecret; only the remaining case loads the SDK.
	 */
	public boolean init(Context context, String appId, String appSecret) {
		boolean initSuccess = false;
		boolean needLoad;
		InputStream assetInputStream = null;
		InputStream cachedInputStream = null;
		if(context == null){
			needLoad = false;
		}else if(TextUtils.isEmpty(appId)){
			Log.e("uniaccount","uniaccount:appId不能为空");
			needLoad = false;
		
		} else if(TextUtils.isEmpty(appSecret)){
			Log.e("uniaccount","uniaccount:appSecret不能为空");
			needLoad = false;
			
		} else {
			// needLoad is true only when no loader exists, and initSuccess is its opposite, so a
			// repeat call after a successful load returns true without reloading.
			needLoad = DexSdkLoader.getLoader() == null;
			initSuccess = !needLoad;
		}
		if (needLoad) {
			try {
				// Checked before loading so the log lines below appear when the marker directory
				// exists.
				DebugLog.enableDebugIfMarked();
				assetInputStream = DexSdkLoader.openAssetStream(context);
				// The cached stream may be null; readStreamBytes then returns null and
				// headerToString turns it into an empty version, which leaves useCachedSdk false.
				cachedInputStream = DexSdkLoader.openCachedStream(context);
				if (assetInputStream == null) {
					DebugLog.logError("assets sdk null");
					return false;
				}
				byte[] assetFileContent = DexSdkLoader.readStreamBytes(assetInputStream);
				byte[] cachedFileContent = DexSdkLoader.readStreamBytes(cachedInputStream);
				String assetFileVersion = DexSdkLoader.headerToString(assetFileContent);
				String cachedFileVersion = DexSdkLoader.headerToString(cachedFileContent);
				boolean useCachedSdk = false;
				// The cached copy wins only when bytes 5 to 9 of both headers match and the cached
				// header sorts equal or higher. Example: headers that match everywhere except the
				// last byte, with the cached one higher, select the cached copy; any difference in
				// bytes 5 to 9 selects the asset.
				if (!TextUtils.isEmpty(cachedFileVersion)) {
					if (matchVersion(assetFileVersion, cachedFileVersion) == 1 && assetFileVersion.compareTo(cachedFileVersion) <= 0) {
						useCachedSdk = true;
					} else {
						useCachedSdk = false;
					}
				}
				DebugLog.logInfo("rsf:" + (useCachedSdk ? 1 : 0));
				if (!useCachedSdk) {
					// Either payload goes through the same header strip and decode into the path
					// that createLoader reads next.
					DexSdkLoader.writeDexFile(context, assetFileContent);
				}else{
					DexSdkLoader.writeDexFile(context, cachedFileContent);
				}
				DexSdkLoader.createLoader(context, DexSdkLoader.getDexPath(context));
				// Success is read back from the shared field, which was null before this load
				// started.
				if (DexSdkLoader.getLoader() == null) {
					DebugLog.logError("sdk load fail");
					return false;
				} else {
					DebugLog.logError("sdk load success");
				}
				// Once the loader is built, the extracted file at getDexPath is deleted;
				// deleteFilesCache runs as well when the asset payload was used.
				DexSdkLoader.deleteDexCache(context);
				if(!useCachedSdk){
					DexSdkLoader.deleteFilesCache(context);
				}
				DexClassLoader loader = DexSdkLoader.getLoader();
				if (loader == null) {
					DebugLog.logError("sdk load fail");
				} else {
					try {
						//initsdk start
						Class<?> uniAuthHelper = loader.loadClass("com.unicom.xiaowo.login.UniAuthHelper");
						Method getInstanceMethod = uniAuthHelper.getMethod("getInstance");
						Object helper = getInstanceMethod.invoke(uniAuthHelper);
						// The SDK's init receives a fourth int argument: 1 when the cached copy
						// was loaded, 0 for the asset.
						Method initMethod = uniAuthHelper.getMethod("init", Context.class, String.class, String.class,int.class);
						initMethod.invoke(helper, context, appId, appSecret,useCachedSdk?1:0);
						//initsdk end
					}catch(Exception e){
						DebugLog.logError("initsdk error:" + e.getMessage());
						// An SDK init failure clears the shared loader, so initSuccess below
						// becomes false and the next init call loads again.
						DexSdkLoader.clearLoader(null);
					}
				}
				initSuccess = DexSdkLoader.getLoader() != null;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The early false return for a missing asset also passes through this block.
				if (assetInputStream != null) {
					try {
						assetInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (cachedInputStream != null) {
					try {
						cachedInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return initSuccess;
	}

	/**
	 * Same reflective path as getAccessCode but calls the SDK's login; results arrive through
	 * LoginResultHandler.
	 */
	public void login(Context context, ResultListener listener) {
		DexClassLoader loader = DexSdkLoader.getLoader();
		if (loader == null) {
			DebugLog.logError("sdk load fail");
			listener.onResult("sdk load fail");
			return;
		}
		LoginResultHandler handler = new LoginResultHandler(this, listener);
		try {
			Class<?> uniAuthHelperClazz = loader.loadClass("com.unicom.xiaowo.login.UniAuthHelper");
			Class<?> resultListenerClazz = loader.loadClass("com.unicom.xiaowo.login.ResultListener");
			Method getInstanceMethod = uniAuthHelperClazz.getMethod("getInstance");
			Object helper = getInstanceMethod.invoke(uniAuthHelperClazz);
			Method loginMethod = uniAuthHelperClazz.getMethod("login", Context.class, resultListenerClazz);
			Object listenerObject = Proxy.newProxyInstance(loader, new Class[]{resultListenerClazz}, handler);
			loginMethod.invoke(helper, context, listenerObject);
		} catch (Exception e) {
			DebugLog.logError("login error:" + e.getMessage());
			listener.onResult("login error:" + e.getMessage());
		}
	}

	/**
	 * Forwards the flag to the SDK's pageCloseEnable; without a loader or on a reflection failure
	 * it only logs, and the caller gets no result.
	 */
	public void pageCloseEnable(boolean enable){
		try{
			DexClassLoader loader = DexSdkLoader.getLoader();
			if (loader == null) {
				DebugLog.logError("sdk load fail");
			} else {
				//页面设置返回是否可点击 start
				Class<?> uniAuthHelper = loader.loadClass("com.unicom.xiaowo.login.UniAuthHelper");
				Method getInstanceMethod = uniAuthHelper.getMethod("getInstance");
				Object helper = getInstanceMethod.invoke(uniAuthHelper);
				Method pageCloseEnableMethod = uniAuthHelper.getMethod("pageCloseEnable", boolean.class);
				pageCloseEnableMethod.invoke(helper, enable);
				//页面设置返回是否可点击 end
			}
		}catch(Exception e){
			DebugLog.logError("pageCloseEnable error:" + e.getMessage());
		}
	}

	/**
	 * Switches the loaded SDK's own logging; DebugLog's flag is separate and is not changed here.
	 */
	public void printLogEnable(boolean enable){
		try{
			DexClassLoader loader = DexSdkLoader.getLoader();
			if (loader == null) {
				DebugLog.logError("sdk load fail");
			} else {
				//设置日志开关 start
				Class<?> uniAuthHelper = loader.loadClass("com.unicom.xiaowo.login.UniAuthHelper");
				Method getInstanceMethod = uniAuthHelper.getMethod("getInstance");
				Object helper = getInstanceMethod.invoke(uniAuthHelper);
				Method printLogEnableMethod = uniAuthHelper.getMethod("printLogEnable", boolean.class);
				printLogEnableMethod.invoke(helper, enable);
				//设置日志开关 end
			}
		}catch(Exception e){
			DebugLog.logError("printLogEnable error:" + e.getMessage());
		}
	}

	/**
	 * Without a loader, or on a reflection failure, this only logs; the caller gets no result.
	 */
	public void quitAuthActivity(){
		DexClassLoader loader = DexSdkLoader.getLoader();
		if (loader == null) {
			DebugLog.logError("sdk load fail");
			return;
		}
		try {
			Class<?> uniAuthHelperClazz = loader.loadClass("com.unicom.xiaowo.login.UniAuthHelper");
			Class<?> resultListenerClazz = loader.loadClass("com.unicom.xiaowo.login.ResultListener");
			Method getInstanceMethod = uniAuthHelperClazz.getMethod("getInstance");
			Object helper = getInstanceMethod.invoke(uniAuthHelperClazz);
			Method quitAuthActivityMethod = uniAuthHelperClazz.getMethod("quitAuthActivity");
			quitAuthActivityMethod.invoke(helper);
		} catch (Exception e) {
			DebugLog.logError("quitAuthActivity error:" + e.getMessage());
		}
	}

	/**
	 * The three ints are passed through unchanged; nothing here checks their range.
	 */
	public void setTimeout(int type,int loadTimeOut,int authTimeOut){
		try{
			DexClassLoader loader = DexSdkLoader.getLoader();
			if (loader == null) {
				DebugLog.logError("sdk load fail");
			} else {
				Class<?> uniAuthHelper = loader.loadClass("com.unicom.xiaowo.login.UniAuthHelper");
				Method getInstanceMethod = uniAuthHelper.getMethod("getInstance");
				Object helper = getInstanceMethod.invoke(uniAuthHelper);
				Method setTimeoutMethod = uniAuthHelper.getMethod("setTimeout", int.class,int.class,int.class);
				setTimeoutMethod.invoke(helper, type,loadTimeOut,authTimeOut);
			}
		}catch(Exception e){
			DebugLog.logError("setTimeout error:" + e.getMessage());
		}
	}
}
