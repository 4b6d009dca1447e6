/*
 * Runs one HTTP request described by an HttpItem on a new DefaultHttpClient and reports the result
 * through BaseTask state: headers, content stream, exception and a status code. run does nothing
 * unless the task is pending. It marks the task -2 while working and ends with the HTTP status on
 * success, -4 when there is no network, or -3 on any exception. cancel shuts the client down and
 * resets the results to -3.
 */
package com.ralrorix.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import com.ralrorix.log.Logger;

public class HttpTask extends BaseTask {

	private HttpClient httpClient;

	public HttpTask(Context context, HttpItem httpItem) {
		super(context, httpItem);
	}

	@Override
	public void run() {

		if (!isPending()) {
			return;
		}

		if (!isNetworkAvailable()) {
			setStatus(-4); // 网络不可用
			return;
		}

		else {
			setException(null);
			setStatus(-2);
		}

		httpClient = new DefaultHttpClient();
		// The timeout is in seconds, so 2.5 becomes 2500 ms for both the socket and connection
		// timeouts; zero or a negative value keeps the client defaults.
		float timeout = getTimeout();
		if (timeout > 0.0F) {
			httpClient.getParams().setParameter("http.socket.timeout",
					(int) (timeout * 1000.0F));
			httpClient.getParams().setParameter("http.connection.timeout",
					(int) (timeout * 1000.0F));
		}

		ProxyInfo proxy = getProxy();
		if (proxy != null) {
			HttpHost proxyHost = new HttpHost(proxy.getHost(), proxy.getPort(), "http");
			httpClient.getParams().setParameter("http.route.default-proxy",
					proxyHost);
		}

		HttpItem httpItem = getHttpItem();
		HttpUriRequest httpRequest = null;
		// 0 表示 GET 请求
		if (httpItem.getMethod() == 0) {
			// GET uses httpItem.toString() as the URI, while POST uses getUrl() and sends the body
			// as a StringEntity; if the body encoding fails, the POST is sent without an entity.
			httpRequest = new HttpGet(httpItem.toString());
		} else {
			HttpPost httpPost = new HttpPost(httpItem.getUrl());
			httpRequest = httpPost;

			try {
				StringEntity entity = new StringEntity(httpItem.getBody());
				httpPost.setEntity(entity);

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

		}

		// Values are sent through toString(), so a null header value throws here, outside the try
		// below.
		Map headers = httpItem.getHeaders();
		Iterator<String> it = headers.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			httpRequest.addHeader(key, headers.get(key).toString());
		}

		try {
			Logger.log("httptask", "---uri === " + httpRequest.getURI());
			HttpResponse response = httpClient.execute(httpRequest);
			int statusCode = response.getStatusLine().getStatusCode();

			HashMap responseHeaders = new HashMap();
			Header allHeaders[] = response.getAllHeaders();
			for (int i = 0; i < allHeaders.length; i++) {
				Header header = allHeaders[i];
				// When a header name is repeated, only its last value is kept.
				responseHeaders.put(header.getName(), header.getValue());
				Logger.log("httptask", "" + header.getName() + " --- "
						+ header.getValue());
			}

			setHeaders(responseHeaders);
			// The content stream is handed over unread, so reading it is left to whoever consumes
			// the task.
			setContent(response.getEntity() == null ? null : response.getEntity().getContent());
			setStatus(statusCode);
			Logger.log("网络访问完成");
		} catch (Exception e) {
			/* 【关注此异常】例如：域名无法解析、连接建立失败、读取数据异常等 */
			Logger.log("网络链接异常");
			setException(e);
			setStatus(-3);
		}
	}

	@Override
	public void cancel() {

		if (!isPending()) {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();

			setHeaders(null);
			setContent(null);
			setException(null);
			setStatus(-3);
		}
	}

}
