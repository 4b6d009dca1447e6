package com.ralrorix.http;

import java.io.InputStream;
import java.util.Map;

/**
 * The caller's view of one request and its response.
 */
public interface HttpConnection {
	/**
	 * Null stops notifications: BaseTask only calls a callback that is set.
	 */
	void setCallback(HttpCallback callback);

	HttpItem getRequest();

	/** The status, see HttpCallback. */
	int getResponseCode();

	/** Response headers, name as received to value. */
	Map getHeaders();

	/** The open response body; whoever reads it closes it. */
	InputStream getInputStream();

	Exception getException();

	void cancel();
}
