/*
 * Drives HttpTask through TaskScheduler against a local HttpServer. /echo returns the method, the
 * X-Token header and the body, and puts the Host it was asked for in X-Host. /none answers 204
 * with no body, and /hold blocks until the test releases it. A Recorder keeps each code the
 * callback gives: -1 and -2, then an HTTP code or -3 on a timeout. It reads the body of an HTTP
 * reply and counts down done on a final code. The tests cover GET, POST through a proxy, a
 * timeout, an empty reply, the choice of an idle worker, and a task dispatched twice.
 */
package com.ralrorix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
	private HttpServer server;
	private String base;
	private Context context;
	/**
	 * Counts /echo hits, so a test can tell how many times a task actually ran.
	 */
	private final AtomicInteger echoHits = new AtomicInteger();
	/**
	 * Reaches zero only once two /hold requests are inside the handler at the same time.
	 */
	private final CountDownLatch held = new CountDownLatch(2);
	/**
	 * One countdown frees every held handler; stopServer also counts it down so no handler is left
	 * waiting.
	 */
	private final CountDownLatch release = new CountDownLatch(1);

	@Before
	public void startServer() throws IOException {
		context = RuntimeEnvironment.getApplication();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Pool threads let several /hold handlers block at once.
		server.setExecutor(Executors.newCachedThreadPool());
		// Replies "<method> <X-Token> <body>", 201 to a POST, and the Host it was asked for.
		server.createContext("/echo", ex -> {
			echoHits.incrementAndGet();
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			// For a request sent through a proxy, Host carries the name from the URL, not the
			// proxy's address.
			ex.getResponseHeaders().add("X-Host", ex.getRequestHeaders().getFirst("Host"));
			send(ex, "POST".equals(ex.getRequestMethod()) ? 201 : 200, ex.getRequestMethod()
					+ " " + ex.getRequestHeaders().getFirst("X-Token") + " " + body);
		});
		server.createContext("/none", ex -> {
			// A length of -1 tells HttpServer the reply has no body.
			ex.sendResponseHeaders(204, -1);
			ex.close();
		});
		// Holds each request until release.
		server.createContext("/hold", ex -> {
			held.countDown();
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			send(ex, 200, "held");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		release.countDown();
		server.stop(0);
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		// Content-Length must be the UTF-8 byte count, not the string length.
		byte[] out = text.getBytes("UTF-8");
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** Records each status and, for an HTTP code, the body; done on a final status. */
	static class Recorder implements HttpCallback {
		final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
		final CountDownLatch done = new CountDownLatch(1);
		volatile String body;

		public void onResponse(HttpConnection c, int code) {
			codes.add(code);
			// Only positive codes read a body; -1, -2 and -3 leave body as it was.
			if (code > 0) {
				try (InputStream in = c.getInputStream()) {
					body = in == null ? null : new String(in.readAllBytes(), "UTF-8");
				} catch (IOException e) {
					body = e.toString();
				}
			}
			// -1 and -2 are not final; a positive code, or -3 and below, ends the wait.
			if (code > 0 || code <= -3)
				done.countDown();
		}
	}

	private static Recorder dispatch(TaskScheduler scheduler, BaseTask task) {
		Recorder r = new Recorder();
		task.setCallback(r);
		scheduler.dispatch(task);
		return r;
	}

	private static void await(Recorder r) throws InterruptedException {
		assertTrue(r.done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void getPostTimeoutAndProxyThroughScheduler() throws Exception {
		TaskScheduler scheduler = new TaskScheduler();
		HttpItem get = new HttpRequest(base + "/echo?q=1");
		get.addHeader("X-Token", "abc");
		// A host that does not resolve is reached through the loopback server as proxy.
		HttpItem post = new HttpItem(1, "http://proxied.invalid/echo");
		post.setBody("hello");
		HttpTask postTask = new HttpTask(context, post);
		postTask.setProxy(new ProxyInfo("127.0.0.1", server.getAddress().getPort()));
		HttpTask stalled = new HttpTask(context, new HttpRequest(base + "/hold"));
		// The timeout is far below the handler's 5 s wait, so this task ends with -3.
		stalled.setTimeout(0.2F);

		HttpTask getTask = new HttpTask(context, get);
		Recorder g = dispatch(scheduler, getTask);
		Recorder p = dispatch(scheduler, postTask);
		Recorder s = dispatch(scheduler, stalled);
		Recorder n = dispatch(scheduler, new HttpTask(context, new HttpRequest(base + "/none")));
		await(g);
		await(p);
		await(s);
		await(n);

		assertEquals(Arrays.asList(-1, -2, 200), g.codes);
		// The GET has no body, so the echo ends with the space after the token.
		assertEquals("GET abc ", g.body);
		assertEquals("127.0.0.1:" + server.getAddress().getPort(), getTask.getHeaders().get("X-Host"));
		assertEquals(Arrays.asList(-1, -2, 201), p.codes);
		// The POST carries no X-Token, so getFirst returns null and the echo reads null.
		assertEquals("POST null hello", p.body);
		// The server saw Host proxied.invalid, a name it can only get through the proxy set on the
		// task.
		assertEquals("proxied.invalid", postTask.getHeaders().get("X-Host"));
		assertEquals(Arrays.asList(-1, -2, -3), s.codes);
		assertTrue(stalled.getException() instanceof SocketTimeoutException);
		// A reply with no body is a success with no content.
		assertEquals(Arrays.asList(-1, -2, 204), n.codes);
	}

	@Test
	public void idlestWorkerIsPicked() throws Exception {
		TaskScheduler scheduler = new TaskScheduler();
		// With two workers, two tasks can be in flight at once.
		scheduler.ensureWorkers(2);
		Recorder a = dispatch(scheduler, new HttpTask(context, new HttpRequest(base + "/hold")));
		Recorder b = dispatch(scheduler, new HttpTask(context, new HttpRequest(base + "/hold")));
		// The first worker is busy with a, so b goes to the second: both are held at once.
		assertTrue(held.await(5, TimeUnit.SECONDS));
		release.countDown();
		await(a);
		await(b);
		assertEquals(Arrays.asList(-1, -2, 200), b.codes);
	}

	@Test
	public void taskNoLongerPendingIsNotRun() throws Exception {
		TaskScheduler scheduler = new TaskScheduler();
		// This task sits in /hold until release, keeping a worker busy while the next dispatches
		// queue.
		Recorder hold = dispatch(scheduler, new HttpTask(context, new HttpRequest(base + "/hold")));
		HttpTask twice = new HttpTask(context, new HttpRequest(base + "/echo"));
		Recorder t = dispatch(scheduler, twice);
		// The same task object is dispatched a second time while its first entry is still waiting.
		scheduler.dispatch(twice);
		Recorder last = dispatch(scheduler, new HttpTask(context, new HttpRequest(base + "/echo")));
		release.countDown();
		// last was dispatched after both entries of twice; the test waits on it before counting
		// echo hits.
		await(last);
		// Queued twice, run once: at its second turn it has finished and is no longer pending.
		assertEquals(2, echoHits.get());
		// A -1 comes for each of the two dispatches, but -2 and 200 come only once.
		assertEquals(Arrays.asList(-1, -1, -2, 200), t.codes);
		// Lets the held task finish before teardown stops the server.
		await(hold);
	}
}
