/*
 * Serializable catalogue entry, so a Game can be put into an intent as an extra;
 * LeaderBoardsListUI reads one back under "item". Every server field is kept as text, including
 * size, fee and downloads, so a caller that needs a number parses it. The decoded icon Bitmap is
 * attached separately and is not part of the serialized form.
 */
package com.calroza.xy.platform.sdk.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A game of the platform's catalogue, as a game/query reply lists it.
 */
public class Game implements Serializable {

	/**
	 * Fixed, so a serialized Game still reads back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * The icon as text from the reply; the picture itself lives in bmIcon once setBmIcon runs.
	 */
	private String icon;
	private String time;
	private String size;
	private String author;
	private String fee;
	private String desciption;
	private String appKey;
	/**
	 * appKey and appVer together pick out a game build: LeaderBoardsListUI compares both with the
	 * running SDK's to choose local or server boards.
	 */
	private String appVer;
	private String downloads;
	private String download_name;
	private String download_url;
	/**
	 * The setter keeps the array it is given and the getter returns that same array, so a caller's
	 * change to it shows here.
	 */
	private String[] preview_url;
	/**
	 * Not serialized: games travel in the page intents that HomeUI saves.
	 */
	private transient Bitmap bmIcon;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getDesciption() {
		return desciption;
	}

	public void setDesciption(String desciption) {
		this.desciption = desciption;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public String getDownloads() {
		return downloads;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	public void setDownload_name(String download_name) {
		this.download_name = download_name;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String[] getPreview_url() {
		return preview_url;
	}

	public void setPreview_url(String[] preview_url) {
		this.preview_url = preview_url;
	}

	/**
	 * Null until setBmIcon runs, and null again on any Game read back from a saved intent, since
	 * the field is transient.
	 */
	public Bitmap getBmIcon() {
		return bmIcon;
	}

	public void setBmIcon(Bitmap bmIcon) {
		this.bmIcon = bmIcon;
	}
}
