/*
 * Leaderboard row holder with no logic: rank and score are ints and createTime a long, unlike the
 * text fields of Message. Each field stays null or zero until its setter runs.
 */
package com.calroza.xy.platform.sdk.model;

/**
 * One row of a leaderboard: who, where, when and the score; headImg is the avatar's cache key.
 */
public class Score {

	private String userName;
	private String userId;
	private String headImg;
	/**
	 * Set from a value of its own, not taken from the row's position in a list.
	 */
	private int rank;
	private int score;
	/**
	 * A long number, not text; 0 until setCreateTime runs.
	 */
	private long createTime;
	/**
	 * 0.0 until set, so an unset position reads the same as one at 0,0.
	 */
	private double latitude;
	private double longitude;

	public String getUserName() {
		return userName;
	}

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

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
