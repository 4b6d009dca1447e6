/*
 * Extends User with the device's IMEI and IMSI, a password, and flags for whether location setup
 * and registration have happened. Both flags start false and change only through their setters.
 */
package com.calroza.xy.platform.sdk.model;

public class CurrentUser extends User {
	
	private String imei;
	private String imsi;
	private String password;
	private boolean isLocationInited;
	private boolean isRegisted;

	public CurrentUser() {
		isLocationInited = false;
		isRegisted = false;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public boolean isLocationInited() {
		return isLocationInited;
	}

	public void setLocationInited(boolean isLocationInited) {
		this.isLocationInited = isLocationInited;
	}

	public void setRegisted(boolean isRegisted) {
		this.isRegisted = isRegisted;
	}

	public boolean isRegisted() {
		return isRegisted;
	}

}
