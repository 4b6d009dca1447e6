/*
 * Turns an action name and an optional ContentValues map into a broadcast Intent and sends it
 * through the Context given at construction. The intent field holds the Intent of the latest call.
 */
package com.calroza.xy.platform.sdk.api.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BroadcastSender {

	protected Context context;
	protected Intent intent;
	protected ContentValues cv;

	public BroadcastSender(Context context) {
		this.context = context;
	}

	public void broadcast(String broadcastName, ContentValues cv) {
		this.intent = new Intent(broadcastName);
		if (cv != null) {
			Set<Map.Entry<String, Object>> s = cv.valueSet();
			Iterator<Map.Entry<String, Object>> it = s.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> m = it.next();
				// Every value is sent as a String extra, so an Integer 5 becomes "5" and a null
				// value becomes "null". Receivers must read it with getStringExtra and parse it
				// themselves.
				this.intent.putExtra(m.getKey(), "" + m.getValue());
			}
		}

		this.context.sendBroadcast(this.intent);
	}

	public void broadcast(String broadcastName) {
		broadcast(broadcastName, null);
	}
}
