package com.ralrorix.log;

import android.util.Log;

/**
 * Debug log of the downloads, written through android.util.Log.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void log(String tag, String msg) {
		// Debug level; the caller's tag is used as is.
		Log.d(tag, msg);
	}
}
