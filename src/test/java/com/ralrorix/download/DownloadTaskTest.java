/*
 * Runs DownloadTask against a local HttpServer and checks what a Recorder collects. The server's
 * contexts send one fixed 102400-byte file in five ways: whole, from an offset, cut short, paused
 * halfway, or as a 404. Each test starts a task and waits on the Recorder's end latch for state 4
 * (done) or 5 (failed). It then checks the target file, its .tmp sibling and the task's sizes.
 * requests counts hits on /file, /cut and /missing, so a test can tell whether a task reached the
 * network and how often it retried. /slow waits on resumeSlow, which stopServer also releases.
 */
package com.ralrorix.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
	/**
	 * A Random with a fixed seed gives the same bytes on every run, so the content the server
	 * sends and the content assertDone compares stay fixed.
	 */
	private static final byte[] DATA = new byte[102400];
	static {
		new Random(7).nextBytes(DATA);
	}

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private HttpServer server;
	private String base;
	/**
	 * Shared by /file, /cut and /missing, and each test gets a fresh instance starting at 0; /cut
	 * treats the first counted request of a test as its first reply.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private final CountDownLatch resumeSlow = new CountDownLatch(1);

	@Before
	public void startServer() throws IOException {
		DownloadManager.getInstance().init(RuntimeEnvironment.getApplication());
		// Port 0 lets the system pick a free port, and base is built from the port actually taken.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Handlers run on pool threads, so a /slow handler blocked on resumeSlow does not hold up
		// other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		// With flag=1 it serves from &pointer= on and confirms with fileflag; else the whole file.
		server.createContext("/file", ex -> {
			requests.incrementAndGet();
			Matcher m = Pattern.compile("pointer=(\\d+)").matcher(ex.getRequestURI().getQuery());
			int from = 0;
			// Without flag=1 any pointer is ignored and no fileflag is sent, which the flag=0 case
			// in resumeAppendsOnlyOnFileflag relies on.
			if (ex.getRequestURI().getQuery().contains("flag=1") && m.find()) {
				from = Integer.parseInt(m.group(1));
				ex.getResponseHeaders().add("fileflag", "true");
			}
			// Content-Length counts only the bytes from the offset on, e.g. 102400 - 30000 = 72400
			// for pointer=30000.
			ex.sendResponseHeaders(200, DATA.length - from);
			ex.getResponseBody().write(DATA, from, DATA.length - from);
			ex.close();
		});
		// The first reply breaks off after 40000 bytes, later ones are whole.
		server.createContext("/cut", ex -> {
			// The count is taken before the comparison, so only the first counted request of a
			// test gets the cut reply.
			boolean first = requests.incrementAndGet() == 1;
			ex.sendResponseHeaders(200, DATA.length);
			ex.getResponseBody().write(DATA, 0, first ? 40000 : DATA.length);
			ex.close(); // short of Content-Length, this drops the connection
		});
		// Sends 40000 bytes, then waits for the test before the rest.
		server.createContext("/slow", ex -> {
			ex.sendResponseHeaders(200, DATA.length);
			ex.getResponseBody().write(DATA, 0, 40000);
			ex.getResponseBody().flush();
			try {
				// The wait is bounded: if nothing counts down, the rest is still sent after 5 s.
				resumeSlow.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			ex.getResponseBody().write(DATA, 40000, DATA.length - 40000);
			ex.close();
		});
		server.createContext("/missing", ex -> {
			requests.incrementAndGet();
			ex.sendResponseHeaders(404, 2);
			ex.getResponseBody().write("no".getBytes());
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Frees a /slow handler that may still be waiting, so it finishes before the server stops.
		resumeSlow.countDown();
		server.stop(0);
	}

	/** Records states and the bytes reported; ends on done or failed. */
	static class Recorder implements DownloadListener {
		/**
		 * Thread-aware list and counter, because the test reads them after end while the task may
		 * report from its own thread.
		 */
		final List<Integer> states = new CopyOnWriteArrayList<Integer>();
		final AtomicInteger bytes = new AtomicInteger();
		final CountDownLatch end = new CountDownLatch(1);

		public void onProgress(DownloadTask task, int length) {
			bytes.addAndGet(length);
		}

		public void onStateChanged(DownloadTask task, int state) {
			states.add(state);
			if (state == 4 || state == 5)
				end.countDown();
		}
	}

	private static Recorder start(DownloadTask task) throws InterruptedException {
		Recorder r = new Recorder();
		task.setListener(r);
		task.start();
		// Fails the test if neither state 4 nor state 5 arrives within 10 s.
		assertTrue(r.end.await(10, TimeUnit.SECONDS));
		return r;
	}

	private static void assertDone(DownloadTask task, File file) throws IOException {
		assertEquals(4, task.getState());
		assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
		// A finished download leaves no .tmp beside the target.
		assertFalse(new File(file + ".tmp").exists());
		assertEquals(DATA.length, task.getDownloadedSize());
		assertEquals(DATA.length, task.getTotalSize());
	}

	@Test
	public void downloadsThroughTmpAndSkipsAnExistingFile() throws Exception {
		File file = new File(dir.getRoot(), "a.bin");
		DownloadTask task = new DownloadTask(base + "/file?id=a", file, 0);
		Recorder r = start(task);
		// A fresh download reports states 1, 2 and 4, and its progress lengths add up to all
		// 102400 bytes.
		assertEquals(Arrays.asList(1, 2, 4), r.states);
		assertEquals(DATA.length, r.bytes.get());
		assertDone(task, file);

		// The second task finds the file already there: it reports only state 4, and requests
		// staying at 1 shows it never reached the server.
		Recorder again = start(new DownloadTask(base + "/file?id=a", file, 0));
		assertEquals(Arrays.asList(4), again.states);
		assertEquals(1, requests.get());
	}

	@Test
	public void resumeAppendsOnlyOnFileflag() throws Exception {
		// The server confirms the offset: the rest is appended to the 30000 bytes held.
		File confirmed = new File(dir.getRoot(), "b.bin");
		// 30000 correct bytes already sit in .tmp, and the task is built with 1 as its third
		// argument.
		Files.write(new File(confirmed + ".tmp").toPath(), Arrays.copyOf(DATA, 30000));
		DownloadTask task = new DownloadTask(base + "/file?flag=1", confirmed, 1);
		// Only 72400 bytes are reported; the server starts at the parsed pointer, so the task sent
		// pointer=30000.
		assertEquals(DATA.length - 30000, start(task).bytes.get());
		assertDone(task, confirmed);

		// No fileflag: the whole file comes again and is written over the .tmp from 0.
		File plain = new File(dir.getRoot(), "c.bin");
		// Zeros, not DATA: appending would give 30000 + 102400 = 132400 bytes, so both the length
		// and the content checks in assertDone would catch it.
		Files.write(new File(plain + ".tmp").toPath(), new byte[30000]);
		task = new DownloadTask(base + "/file?flag=0", plain, 1);
		assertEquals(DATA.length, start(task).bytes.get());
		assertDone(task, plain);
	}

	@Test
	public void retriesThreeTimesThenFails() throws Exception {
		// A reply cut off is fetched again; the sizes are those of the one file.
		File file = new File(dir.getRoot(), "d.bin");
		DownloadTask cut = new DownloadTask(base + "/cut?id=d", file, 0);
		// States 1 and 2 appear twice, once for the cut reply and once for the whole one; sizes of
		// 102400 show the first 40000 bytes are not added on.
		assertEquals(Arrays.asList(1, 2, 1, 2, 4), start(cut).states);
		assertDone(cut, file);

		// Starts the count again, so the check below sees only /missing requests.
		requests.set(0);
		DownloadTask missing = new DownloadTask(base + "/missing?id=e", new File(dir.getRoot(), "e.bin"), 0);
		assertEquals(Arrays.asList(1, 5), start(missing).states);
		// Four requests are one try plus three retries, and the 404 ends in state 5 without a
		// state 2.
		assertEquals(4, requests.get());
	}

	@Test
	public void restoredTaskStartsAndAResetMidTransferKeepsTheTmp() throws Exception {
		DownloadConfig config = new DownloadConfig();
		File file = new File(dir.getRoot(), "f.bin");
		config.url = base + "/file?id=f";
		config.filePath = file.getPath();
		config.totalSize = -1;
		DownloadTask restored = new DownloadTask(RuntimeEnvironment.getApplication(), config);
		// The stored -1 is reported before the start; assertDone then expects 102400.
		assertEquals(-1, restored.getTotalSize());
		assertEquals(Arrays.asList(1, 2, 4), start(restored).states);
		assertDone(restored, file);

		// A reset while the reply is held after 40000 bytes stops the read; the part stays in .tmp.
		File part = new File(dir.getRoot(), "g.bin");
		DownloadTask task = new DownloadTask(base + "/slow?id=g", part, 0);
		task.start();
		// Polls for up to 100 × 50 ms = 5 s until the first 40000 bytes are in.
		for (int i = 0; i < 100 && task.getDownloadedSize() < 40000; i++)
			Thread.sleep(50);
		// The reset comes before the handler is freed, so the remaining 62400 bytes are sent only
		// after it.
		task.reset();
		resumeSlow.countDown();
		// Waits up to 5 s for the connection to report -3 after the reset.
		for (int i = 0; i < 100 && task.getConnection().getResponseCode() != -3; i++)
			Thread.sleep(50);
		assertEquals(-3, task.getConnection().getResponseCode());
		// No final file is made, and the .tmp keeps at least the 40000 bytes read before the
		// reset.
		assertFalse(part.exists());
		assertTrue(new File(part + ".tmp").length() >= 40000);
	}
}
