package com.ralrorix.http;

/**
 * Told of every status change of a connection: -1 queued, -2 running, the HTTP code, -3 failed,
 * -4 no network.
 */
public interface HttpCallback {
	/**
	 * Called once per change, so a successful request reports -1, -2, then the HTTP code.
	 */
	void onResponse(HttpConnection connection, int responseCode);
}
