package com.ralrorix.log;

import android.util.Log;

/**
 * Debug log of the HTTP tasks, written through android.util.Log.
 */
public final class Logger {
	private static final String TAG = "ralrorix";

	private Logger() {
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String msg) {
		// Uses the fixed tag; the two-argument form takes the caller's.
		Log.d(TAG, msg);
	}
}
