package com.ralrorix.http;

/**
 * An HTTP proxy to send a task's request through.
 */
public class ProxyInfo {
	private String host;
	private int port;

	/**
	 * Host and port are set once here and never change.
	 */
	public ProxyInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
