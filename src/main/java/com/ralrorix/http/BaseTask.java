package com.ralrorix.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request run by a Worker: holds its settings, status and results. The status starts at 0
 * (new); TaskScheduler.dispatch sets -1 (queued, pending), and only a pending task runs.
 */
public abstract class BaseTask implements Runnable, HttpConnection {
	private Context context;
	private HttpItem httpItem;
	private HttpCallback callback;
	/**
	 * Volatile: the Worker thread writes it while other threads read it through isPending and
	 * getResponseCode.
	 */
	private volatile int status;
	private Exception exception;
	private Map headers;
	private InputStream content;
	private float timeout;
	private ProxyInfo proxy;

	protected BaseTask(Context context, HttpItem httpItem) {
		this.context = context;
		this.httpItem = httpItem;
	}

	public boolean isPending() {
		// Only -1: a running (-2) or finished task is not pending, so Worker.refresh drops it from
		// the queue.
		return status == -1;
	}

	/**
	 * Without a Context or the permission to ask, the network counts as available.
	 */
	protected boolean isNetworkAvailable() {
		if (context == null)
			return true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null)
				return true;
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network, or one not yet connected, counts as offline.
			return info != null && info.isConnected();
		} catch (SecurityException e) {
			// Thrown when the app lacks ACCESS_NETWORK_STATE; the request is tried rather than
			// failed.
			return true;
		}
	}

	/** Stores the status, then tells the callback. */
	protected void setStatus(int status) {
		// Stored before the callback, so a callback reading getResponseCode sees the new status.
		this.status = status;
		// The callback runs on the thread that sets the status.
		if (callback != null)
			callback.onResponse(this, status);
	}

	public int getResponseCode() {
		return status;
	}

	protected void setException(Exception exception) {
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}

	/** Keeps the response headers; names are looked up ignoring case, as HTTP has them. */
	protected void setHeaders(Map headers) {
		if (headers == null) {
			this.headers = null;
		} else {
			// E.g. get("content-length") finds "Content-Length". The given map must hold no null
			// name, or putAll throws.
			this.headers = new TreeMap(String.CASE_INSENSITIVE_ORDER);
			// Names differing only in case merge into one entry; the value put last wins.
			this.headers.putAll(headers);
		}
	}

	public Map getHeaders() {
		return headers;
	}

	protected void setContent(InputStream content) {
		this.content = content;
	}

	public InputStream getInputStream() {
		return content;
	}

	public void setCallback(HttpCallback callback) {
		this.callback = callback;
	}

	/** Seconds; 0 keeps the client defaults. */
	public float getTimeout() {
		return timeout;
	}

	public void setTimeout(float timeout) {
		this.timeout = timeout;
	}

	/** Null means a direct connection. */
	public ProxyInfo getProxy() {
		return proxy;
	}

	public void setProxy(ProxyInfo proxy) {
		this.proxy = proxy;
	}

	public HttpItem getHttpItem() {
		return httpItem;
	}

	/**
	 * Same HttpItem as getHttpItem; this one serves the HttpConnection interface.
	 */
	public HttpItem getRequest() {
		return httpItem;
	}
}
