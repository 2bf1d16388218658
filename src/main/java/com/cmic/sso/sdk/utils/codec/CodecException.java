package com.cmic.sso.sdk.utils.codec;

/**
 * Thrown by a codec hook; BlockCodec.transcode takes it as the end of the input.
 */
public class CodecException extends Exception {
}
