package com.calroza.xy.platform.sdk.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.stub.XyServer;
import com.gardabex.llk.host.GdxHost;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What the screen tests share: the XyServer stand-in, a game Activity that inits XYApi for a
 * device, HomeUI started from the Intent the SDK sends, and reading what a page shows.
 */
public abstract class HomeUITestBase {

	/**
	 * Static: one server for the whole class, so its request log holds every test's requests;
	 * assertions filter by user or take the last request.
	 */
	protected static XyServer server;

	protected Activity game;

	@BeforeClass
	public static void startServer() throws Exception {
		server = XyServer.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Before
	public void setUp() {
		// Resets the proxy in case the previous test called serverDown().
		server.useAsProxy();
		// AsyncTasks run inline, so settle() only has to wait for the looper and the SDK's own
		// threads; a test may override this again.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void tearDown() {
		// Lets work the test started finish before XYApi.destroy tears the SDK down.
		settle();
		// A test may end before any init, leaving nothing to destroy.
		if (XYPlay.getInstance() != null) {
			XYApi.destroy(game);
		}
	}

	/** XYApi.init for a device with this IMEI, then waits for its login; gives the server's user id. */
	protected String init(String imei) {
		// The IMEI must be set before init, which logs in with it.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		XYApi.init(game, "llk", "secret", 0, false);
		settle();
		return server.userIdOf(imei);
	}

	/** Another device logs in by IMEI, at this place; gives its user id. */
	protected String otherDevice(String imei, double lat, double lon) {
		ContentValues cv = new ContentValues();
		cv.put("imei", imei);
		cv.put("appKey", "snake");
		cv.put("latitude", lat);
		cv.put("longitude", lon);
		post("user/freeLogin", cv);
		return server.userIdOf(imei);
	}

	/** That many other devices, with IMEIs counted up from this one, log in and unlock the achievement. */
	protected void othersUnlock(String achievementId, long firstImei, int count) {
		for (int i = 0; i < count; i++) {
			ContentValues cv = new ContentValues();
			cv.put("userId", otherDevice(String.valueOf(firstImei + i), 0, 0));
			cv.put("achievementId", achievementId);
			post("achievement/unlock", cv);
		}
	}

	/** A request to the stand-in as the SDK sends it; gives whether it was answered with success. */
	protected static boolean post(String endpoint, ContentValues cv) {
		// Sent the way the SDK sends, through the same http proxy, so the server records it like
		// any other request.
		return new XyResponse().handlerResponse("http://app.gamehub.example/xy/interface/" + endpoint, cv).isResult();
	}

	/** Points the http proxy at a port that answers 503 to all, as when the server is down; useAsProxy() ends it. */
	protected static void serverDown() throws IOException {
		// Port 0 takes any free port; only loopback is bound.
		final ServerSocket down = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread answer = new Thread(() -> {
			while (true) {
				try (Socket s = down.accept()) {
					s.getOutputStream().write("HTTP/1.1 503 Down\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				} catch (IOException e) {
					return;
				}
			}
		});
		// A daemon thread, so the endless accept loop never keeps the JVM alive.
		answer.setDaemon(true);
		answer.start();
		// Only the port changes; the proxy host stays as useAsProxy() set it.
		System.setProperty("http.proxyPort", String.valueOf(down.getLocalPort()));
	}

	/** Starts the activity the game was last asked to start (HomeUI, UpdateUI), and lets it load. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T started() {
		// The last Intent the game activity started; the activity class is read from its
		// component.
		Intent intent = shadowOf(game).getNextStartedActivity();
		T started;
		try {
			started = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		settle();
		return started;
	}

	/** The page on top of HomeUI's current tab. */
	protected static Activity page(HomeUI home) {
		// The current tab id picks that tab's stack; the uUId of the top entry names the page in
		// HomeUI's LocalActivityManager.
		Stack<?> stack = ((Stack<?>[]) GdxHost.get(home, "activityStack"))[(Integer) GdxHost.get(home, "currentTabId")];
		return home.getLocalActivityManager().getActivity((String) GdxHost.get(stack.peek(), "uUId"));
	}

	/** Taps a list's row (built by its adapter, as the user would see it), then lets the SDK settle. */
	protected static void tap(ListView list, int position) {
		// The row comes from a fresh getView, and its position also serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** Runs the main looper until no SDK thread or AsyncTask is busy (10 s at most). */
	protected static void settle() {
		// 10000 ms is the limit; once it passes, settle() returns even if SDK threads are still
		// alive.
		long end = System.currentTimeMillis() + 10000;
		boolean busy = true;
		while (busy && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Busy means a live thread whose class name starts with com.calroza.; a plain
				// Thread running SDK code is not counted.
				busy |= t.isAlive() && t.getClass().getName().startsWith("com.calroza.");
			}
			try {
				// 20 ms gives the background threads time to progress before the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Delivers messages posted by the last thread to finish.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of a list's rows, each row's TextViews joined by " | ". */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The visible texts under a view, joined by " | ". */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A GONE or INVISIBLE view is skipped with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so " | " never frames an empty field; Buttons and EditTexts
		// count as TextViews.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
