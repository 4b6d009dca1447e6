package com.calroza.xy.platform.sdk.model;

/**
 * A comment on a game: author, time, star rating (as text) and content with face tokens.
 */
public class Discussion {

	private String author;
	private String time;
	/**
	 * Kept as text, as the reply gives it; parse it before comparing ratings.
	 */
	private String star;
	private String content;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Content keeps its face tokens; DiscussTextView.initContent draws them as images.
	 */
	public void setContent(String content) {
		this.content = content;
	}
}
