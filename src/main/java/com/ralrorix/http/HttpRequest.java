package com.ralrorix.http;

/**
 * A GET of one URL.
 */
public class HttpRequest extends HttpItem {

	public HttpRequest(String url) {
		// 0 selects GET, per HttpItem; the body stays empty.
		super(0, url);
	}
}
