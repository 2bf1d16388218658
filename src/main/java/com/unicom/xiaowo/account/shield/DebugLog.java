/*
 * Gates logging behind a static flag that enableDebugIfMarked turns on when a marker directory
 * exists on mounted external storage; both log methods write under the tag "uniaccount" only while
 * the flag is set.
 */
package com.unicom.xiaowo.account.shield;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * 
 * 调试的时候使用
 *
 */
public final class DebugLog {

	/**
	 * Stays false until enableDebugIfMarked finds the marker directory; nothing here sets it back
	 * to false.
	 */
	public static boolean debugEnabled = false;

	public static void enableDebugIfMarked() {
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				String logDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+new String(Codec.decodeText(""));
				File logDir = new File(logDirPath);
				if (logDir.exists()) {
					debugEnabled = true;
				}
			}
		} catch (Exception e) {
		}
	}

	public static void logInfo(String msg) {
		if (debugEnabled) {
			Log.i("uniaccount", "uniaccount:" + msg);
		}
	}

	public static void logError(String msg) {
		if (debugEnabled) {
			Log.e("uniaccount", "uniaccount:" + msg);
		}
	}

}
