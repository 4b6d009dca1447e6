package com.ralrorix.ad;

import android.content.Context;

/**
 * Stand-in for the ad network's push service, which is not part of this project: it only records
 * whether pushing is on and how pushed ads would be shown (1 = as an icon notification). No
 * network, no notifications.
 */
public final class MainService {
	private static boolean running;
	private static int iconNotification;

	private MainService() {
	}

	public static void startPush(Context context, int aIconNotification) {
		iconNotification = aIconNotification;
		running = true;
	}

	public static void stopPush(Context context) {
		running = false;
	}
}
