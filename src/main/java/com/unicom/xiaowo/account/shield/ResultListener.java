/*
 * Declares one callback that receives a result as a single string.
 */
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
	void onResult(String result);
}
