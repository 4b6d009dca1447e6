package com.calroza.xy.platform.sdk.model;

/**
 * The messages exchanged with one user: who, how many, and the last one's text and time.
 */
public class MessageThread {

	private String toUserName;
	private String lastContent;
	private String lastTime;
	private int count;

	public String getToUserName() {
		return toUserName;
	}

	public String getLastContent() {
		return lastContent;
	}

	/**
	 * Text, not a number: it goes straight to TextView.setText.
	 */
	public String getLastTime() {
		return lastTime;
	}

	/**
	 * Number of messages in the thread; 0 until set.
	 */
	public int getCount() {
		return count;
	}
}
