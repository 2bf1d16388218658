/*
 * Declares one parameterless click callback for the shield package.
 */
package com.unicom.xiaowo.account.shield;

public interface CustomOnclickListener {
	void onClick();
}
