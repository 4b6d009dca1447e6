/*
 * Defines the intent action strings the SDK announces and sends them through the broadcast methods
 * inherited from BroadcastSender. Methods that carry data put a new ContentValues in the inherited
 * cv field and pass it along with the action. The others call the one-argument broadcast.
 * Receivers must register for these exact strings.
 */
package com.calroza.xy.platform.sdk.api;

import android.content.ContentValues;
import android.content.Context;

import com.calroza.xy.platform.sdk.api.core.BroadcastSender;



public class XyBroadcastSender extends BroadcastSender {

	public final static String BROADCAST_ACTION_LOCAL_CACHE_LOAD_COMPLET = "com.calroza.xy.platform.LOCAL_CACHE_LOAD_COMPLET";
	
	public final static String BROADCAST_ACTION_NET_CACHE_LOAD_COMPLET = "com.calroza.xy.platform.NET_CACHE_LOAD_COMPLET";

	public final static String BROADCAST_ACTION_REFRESH_FRIENDS_DONE = "com.calroza.xy.platform.REFRESH_FRIENDS_DONE";

	public final static String BROADCAST_ACTION_REFRESH_FRIENDS_FAILED = "com.calroza.xy.platform.REFRESH_FRIENDS_FAILED";

	public final static String BROADCAST_ACTION_AFTER_LOGEED_IN = "com.calroza.xy.platform.LOGGED_IN";

	public final static String BROADCAST_ACTION_AFTER_LOGIN_FAILED = "com.calroza.xy.platform.LOGIN_FAILED";

	public final static String BROADCAST_ACTION_AFTER_SCORE_BOARD_REQUEST = "com.calroza.xy.platform.AFTER_REQUEST_SCORE";

	public final static String BROADCAST_ACTION_AFTER_ACCOMPLISHER_BOARD_REQUEST = "com.calroza.xy.platform.AFTER_REQUEST_ACCOMPLISHER";

	public final static String BROADCAST_ACTION_AFTER_UPLOAD_AVATAR_SUCESSED = "com.calroza.xy.platform.UPLOAD_AVATAR_SUCESSED";

	public final static String BROADCAST_ACTION_AFTER_UPLOAD_AVATAR_FAILED = "com.calroza.xy.platform.UPLOAD_AVATAR_FAILED";
	
	public final static String BROADCAST_ACTION_ON_NEW_UPDATA = "com.calroza.xy.platform.ON_NEW_UPDATA";

	/**
	 * The value stored under "action" for both friend-refresh outcomes. Done and failed both carry
	 * 0, so receivers tell them apart by the action string.
	 */
	private static final int ACTION_UPDATE_LIST 	  = 0;

	public XyBroadcastSender(Context context) {
		super(context);
	}

	public void broadcastRefreshFriendsDone() {
		// cv is replaced rather than cleared, so keys from an earlier call, such as error_no, are
		// not sent again.
		cv = new ContentValues(); 
		cv.put("action", ACTION_UPDATE_LIST);
		broadcast(BROADCAST_ACTION_REFRESH_FRIENDS_DONE,cv);
	}

	public void broadcastRefreshFriendsFailed() {
		cv = new ContentValues(); 
		cv.put("action",ACTION_UPDATE_LIST);
		broadcast(BROADCAST_ACTION_REFRESH_FRIENDS_FAILED,cv);
	}

	public void broadcastLoggedIn() {
		broadcast(BROADCAST_ACTION_AFTER_LOGEED_IN);
	}

	/**
	 * The error text goes under "error_def", the same key the avatar-failure broadcast uses.
	 */
	public void broadcastLoggedFail(String errStr) {
		cv = new ContentValues();
		cv.put("error_def", errStr);
		broadcast(BROADCAST_ACTION_AFTER_LOGIN_FAILED, cv);
	}

	public void broadcastRequstScoreOver() {
		broadcast(BROADCAST_ACTION_AFTER_SCORE_BOARD_REQUEST);
	}

	public void broadcastRequstAccomplisherOver() {
		broadcast(BROADCAST_ACTION_AFTER_ACCOMPLISHER_BOARD_REQUEST);
	}

	/**
	 * The avatar key travels under "ikey", the same name as the cache table's key column.
	 */
	public void broadcastAvatarChangeSucessed(String avaKey) {
		cv = new ContentValues(); 
		cv.put("ikey",avaKey);
		broadcast(BROADCAST_ACTION_AFTER_UPLOAD_AVATAR_SUCESSED,cv);
	}

	/**
	 * Sends both the numeric code and the text, under "error_no" and "error_def".
	 */
	public void broadcastAvatarChangeFailed(int errNo, String errStr) {
		cv = new ContentValues();
		cv.put("error_no", errNo);
		cv.put("error_def", errStr);
		broadcast(BROADCAST_ACTION_AFTER_UPLOAD_AVATAR_FAILED, cv);
	}

	public void broadcastLocalCacheLoaded() {
		broadcast(BROADCAST_ACTION_LOCAL_CACHE_LOAD_COMPLET);
	}
	
	public void broadcastCacheLoaded(String key) {
		broadcast(BROADCAST_ACTION_NET_CACHE_LOAD_COMPLET);
	}
	
	/**
	 * The URL string goes under "url_str".
	 */
	public void broadcastOnNewUpdata(String urlStr) {
		cv = new ContentValues();
		cv.put("url_str", urlStr);
		broadcast(BROADCAST_ACTION_ON_NEW_UPDATA, cv);
	}
}
