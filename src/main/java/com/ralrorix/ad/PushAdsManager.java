/*
 * Lazily created singleton that forwards push start and stop requests to MainService, turning the
 * icon-notification flag into 1 or 0, and keeps a static cooId.
 */
package com.ralrorix.ad;

import android.content.Context;

public class PushAdsManager {
	/**
	 * Shared by all callers and set only through setCooId.
	 */
	private static PushAdsManager manager;
	/**
	 * 开发者的aubcooid
	 */
	static String cooId = null;

	public void receivePushMessage(Context context, boolean iconnotification) {
		int receive = iconnotification ? 1 : 0;
		MainService.startPush(context, receive);
	}

	public void stopPushMessage(Context context) {
		MainService.stopPush(context);
	}

	public void setCooId(String coId) {
		cooId = coId;
	}

	private PushAdsManager() {

	}

	public static PushAdsManager getInstance() {
		if (manager == null) {
			manager = new PushAdsManager();
		}
		return manager;
	}

}
