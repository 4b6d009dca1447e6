package com.ralrorix.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What to request: method (0 GET, anything else POST), url, request headers and POST body.
 */
public class HttpItem {
	private int method;
	private String url;
	/**
	 * Starts empty, not null, so getBody returns null only after setBody(null).
	 */
	private String body = "";
	private Map headers = new LinkedHashMap();

	public HttpItem(int method, String url) {
		this.method = method;
		this.url = url;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Map getHeaders() {
		return headers;
	}

	public void addHeader(String name, String value) {
		// A repeated name replaces the value but keeps its first position in the order.
		headers.put(name, value);
	}

	/** The URL a GET is sent to. */
	@Override
	public String toString() {
		return url;
	}
}
