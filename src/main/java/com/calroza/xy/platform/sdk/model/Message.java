/*
 * Serializable holder for one received message, so it can travel as an intent extra;
 * serialVersionUID is fixed at 1. Every field is a String, so createDate is stored and shown as
 * text, never parsed here.
 */
package com.calroza.xy.platform.sdk.model;

import java.io.Serializable;

/**
 * A message sent to the current user, as msg/query lists them; all fields are the server's text.
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msgId;
	private String fromId;
	private String content;
	private String createDate;
	private String nickName;

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * The lower-case n in getnickName and setnickName is part of the name callers must use.
	 */
	public String getnickName() {
		return nickName;
	}

	public void setnickName(String nickName) {
		this.nickName = nickName;
	}
}
