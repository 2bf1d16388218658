package com.unicom.xiaowo.account.shield;

/**
 * Placeholder for the shield's hidden strings and data. The real decoding belongs to the carrier's
 * sdk and is not part of this code: both methods decode nothing and give empty bytes, so the shield
 * finds no sdk to load and its calls end in "sdk load fail".
 */
public final class Codec {

	public static byte[] decodeText(String text) {
		return new byte[0];
	}

	public static byte[] decodeData(byte[] data) {
		return new byte[0];
	}
}
