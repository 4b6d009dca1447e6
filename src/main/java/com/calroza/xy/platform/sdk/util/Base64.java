package com.calroza.xy.platform.sdk.util;

/**
 * One-argument Base64 as the SDK calls it, handed on to android.util.Base64.
 */
public class Base64 {

	/**
	 * One line, no line breaks, as it goes into the XML of a request.
	 */
	public static String encode(byte[] data) {
		// NO_WRAP: with DEFAULT, Android breaks lines every 76 characters.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * Accepts line breaks and other whitespace in the text.
	 */
	public static byte[] decode(String data) {
		// Malformed input throws IllegalArgumentException.
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
