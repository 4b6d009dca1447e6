/*
 * Mutable holder with no logic: each field starts at null or zero and changes only when its own
 * setter runs, so a partly filled reply leaves the rest at those defaults.
 */
package com.calroza.xy.platform.sdk.model;

/**
 * A user who has unlocked an achievement, as achievement/requser lists them.
 */
public class AchievementAccomplisher {

	private String userName;
	private String userId;
	private String headImg;
	/**
	 * A long, unlike the text dates of Message and MessageThread; it stays 0 until
	 * setAccomplishTime runs.
	 */
	private long accomplishTime;
	/**
	 * Stays 0.0 until set, so an unset position reads the same as one at 0,0.
	 */
	private double latitude;
	private double longitude;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public long getAccomplishTime() {
		return accomplishTime;
	}

	public void setAccomplishTime(long accomplishTime) {
		this.accomplishTime = accomplishTime;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
