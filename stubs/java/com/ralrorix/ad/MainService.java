package com.ralrorix.ad;

import android.content.Context;

/**
 * Stand-in for the ad network's push service, which is not part of this project: it does nothing
 * (no ad network here, no notifications).
 */
public final class MainService {

	private MainService() {
	}

	public static void startPush(Context context, int aIconNotification) {
	}

	public static void stopPush(Context context) {
	}
}
