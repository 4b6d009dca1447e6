/*
 * Starts a JDK HttpServer on loopback with an echo endpoint and a file endpoint that can resume
 * from a byte offset. It then sends a GET and a POST through TaskScheduler and runs three
 * DownloadTasks, printing the status codes, headers, bodies and download states each reports. Each
 * call waits on a latch for its final callback, so the steps run one after another.
 */
package example;

import com.ralrorix.download.DownloadListener;
import com.ralrorix.download.DownloadManager;
import com.ralrorix.download.DownloadTask;
import com.ralrorix.http.HttpItem;
import com.ralrorix.http.HttpRequest;
import com.ralrorix.http.HttpTask;
import com.ralrorix.http.TaskScheduler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example: a GET and a POST through TaskScheduler, then a download, a resumed download and a
 * download of a file already there, all against an HTTP server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpExample {
	public static void main(String[] args) {
		org.junit.runner.Result result = new org.junit.runner.JUnitCore().run(HttpExample.class);
		// Failures are printed with their stack traces before the exit with 0 or 1.
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private final byte[] data = new byte[65536];

	@Test
	public void run() throws Exception {
		// The 64 KiB payload is the low byte of i*31, so a received file can be compared byte for
		// byte.
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31);
		// Port 0 lets the system pick a free port, which is read back below into the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hello", ex -> {
			byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI() + " body="
					+ new String(ex.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
			ex.getResponseHeaders().add("Served-By", "loopback");
			// POST is answered with 201 and anything else with 200, so the printed status shows
			// which method arrived.
			ex.sendResponseHeaders("POST".equals(ex.getRequestMethod()) ? 201 : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		// A resume (&pointer=n) is served from byte n on and confirmed with fileflag: true.
		server.createContext("/file", ex -> {
			String query = ex.getRequestURI().getQuery();
			System.out.println("  server: GET /file?" + query);
			// The regex takes the digits after "pointer="; for pointer=20000 the reply is the last
			// 65536-20000 = 45536 bytes.
			int from = query.contains("pointer=") ? Integer.parseInt(query.replaceAll(".*pointer=(\\d+).*", "$1")) : 0;
			if (from > 0)
				ex.getResponseHeaders().add("fileflag", "true");
			ex.sendResponseHeaders(200, data.length - from);
			ex.getResponseBody().write(data, from, data.length - from);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();

		System.out.println("HTTP tasks through TaskScheduler:");
		TaskScheduler scheduler = new TaskScheduler();
		// Method 1 is printed as POST, since only method 0 is labelled GET.
		HttpItem post = new HttpItem(1, base + "/hello");
		post.setBody("score=1200");
		post.addHeader("Content-Type", "text/plain");
		request(scheduler, new HttpRequest(base + "/hello?level=3"));
		request(scheduler, post);

		System.out.println("Downloads through DownloadManager (" + data.length + " bytes):");
		DownloadManager.getInstance().init(RuntimeEnvironment.getApplication());
		File dir = Files.createTempDirectory("ralrorix").toFile();
		File full = new File(dir, "full.bin");
		download("full", new DownloadTask(base + "/file?id=1", full, 0));
		File part = new File(dir, "part.bin");
		// Only the first 20000 bytes are put in part.bin.tmp, and the task created with 1 is
		// expected to resume from there.
		Files.write(new File(part + ".tmp").toPath(), Arrays.copyOf(data, 20000));
		download("resume from 20000", new DownloadTask(base + "/file?id=1", part, 1));
		// full.bin already holds the whole payload from the first download.
		download("file already there", new DownloadTask(base + "/file?id=1", full, 0));
		server.stop(0);
		// The files are deleted first because a directory is only deleted when it is empty.
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
	}

	private void request(TaskScheduler scheduler, HttpItem item) throws InterruptedException {
		HttpTask task = new HttpTask(RuntimeEnvironment.getApplication(), item);
		task.setTimeout(5);
		CountDownLatch done = new CountDownLatch(1);
		StringBuilder codes = new StringBuilder();
		// The callback may run several times, and every code is kept in order for the print.
		task.setCallback((connection, code) -> {
			codes.append(' ').append(code);
			if (code > 0) {
				try (InputStream in = connection.getInputStream()) {
					System.out.println((item.getMethod() == 0 ? "  GET " : "  POST") + " statuses" + codes
							+ ", Served-By: " + connection.getHeaders().get("Served-By")
							+ ", body: " + new String(in.readAllBytes(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The wait ends on a positive status or on a code of -3 or lower; -1 and -2 leave it
			// waiting.
			if (code > 0 || code <= -3)
				done.countDown();
		});
		scheduler.dispatch(task);
		// The await's result is not checked, so after 10 seconds the method returns even without a
		// final callback.
		done.await(10, TimeUnit.SECONDS);
	}

	private void download(String what, DownloadTask task) throws Exception {
		CountDownLatch end = new CountDownLatch(1);
		StringBuilder states = new StringBuilder();
		int[] reported = new int[1];
		task.setListener(new DownloadListener() {
			public void onProgress(DownloadTask t, int length) {
				reported[0] += length;
			}

			public void onStateChanged(DownloadTask t, int state) {
				states.append(' ').append(state);
				// States 4 and 5 end the wait; all other states are only recorded.
				if (state == 4 || state == 5)
					end.countDown();
			}
		});
		task.start();
		end.await(10, TimeUnit.SECONDS);
		System.out.println("  " + what + ": states" + states + ", received " + reported[0]
				+ ", downloaded " + task.getDownloadedSize() + "/" + task.getTotalSize() + ", file "
				+ (Arrays.equals(Files.readAllBytes(task.getFile().toPath()), data) ? "matches" : "differs"));
	}
}
