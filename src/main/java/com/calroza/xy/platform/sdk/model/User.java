/*
 * Serializable profile of one user, holding identity, location, online flag and level progress.
 * Fields start at null, zero or false until their setters run. The sign-in flag is stored as the
 * server's int and read back as a boolean through isSign().
 */
package com.calroza.xy.platform.sdk.model;

import java.io.Serializable;

/**
 * A platform user as the server describes one; facePic is the key of the avatar in the cache.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String email;
	private String facePic;
	private String gender;
	private String lastGameId;
	private double latitude;
	private double longitude;
	private boolean online;
	private int point;
	/**
	 * Points needed for the next level: MyLvUI uses it as the progress bar's max and point as the
	 * progress, so lv=3, point=40, nexPoint=100 shows 40 of 100 on the way to level 4.
	 */
	private int nexPoint;
	private int lv;
	/**
	 * Kept as the raw int so setIsSign can take the server's value unchanged.
	 */
	private int isSign;

	public User() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFacePic() {
		return facePic;
	}

	public void setFacePic(String facePic) {
		this.facePic = facePic;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLastGameId() {
		return lastGameId;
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

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	/**
	 * The lower-case n in getnexPoint and setnexPoint is part of the name callers must use.
	 */
	public int getnexPoint() {
		return nexPoint;
	}

	public void setnexPoint(int nexPoint) {
		this.nexPoint = nexPoint;
	}

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	/**
	 * The server's signIn value; any value but 0 means today's sign-in is done.
	 */
	public void setIsSign(int isSign) {
		this.isSign = isSign;
	}

	/**
	 * Any non-zero value counts: 1 and -1 both give true, only 0 gives false.
	 */
	public boolean isSign() {
		return isSign != 0;
	}
}
