package com.calroza.xy.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calroza.xy.platform.sdk.api.XYDataBaseHelper;
import com.calroza.xy.platform.sdk.api.XyBroadcastSender;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.stub.XyServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's jobs through XYApi on an Activity, against the XyServer stand-in; each test has its
 * own device (IMEI), so the server's users do not meet.
 */
@RunWith(RobolectricTestRunner.class)
public class XYApiTest {

	private static XyServer server;

	private Activity activity;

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
		server.useAsProxy();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void tearDown() {
		settle();
		if (XYPlay.getInstance() != null) {
			XYApi.destroy(activity);
		}
	}

	@Test
	public void initLogsTheDeviceInAndKeepsItsUserRow() {
		List<Intent> loggedIn = listen(XyBroadcastSender.BROADCAST_ACTION_AFTER_LOGEED_IN);
		init("860000000000001");
		String id = server.userIdOf("860000000000001");
		assertEquals(1, loggedIn.size());
		assertTrue(XYPlay.isOnline());
		assertEquals(id, XYPlay.getCurrentUserId());
		assertEquals(id, usersRow()[0]);
		// the first-online upload asks to submit each board of LeaderBoard.xml
		assertEquals(2, requestsOf("score/submit", id));

		// the next start binds the stored user; a name changed meanwhile reaches the row
		ContentValues cv = new ContentValues();
		cv.put("userId", id);
		cv.put("nickName", "Neo");
		assertTrue(new XyResponse().handlerResponse("http://app.gamehub.example/xy/interface/user/update", cv).isResult());
		init("860000000000001");
		assertEquals(1, requestsOf("user/query", id));
		assertEquals("Neo", XYPlay.getCurrentUserName());
		assertEquals("Neo", usersRow()[1]);
	}

	@Test
	public void submitScoreStoresTheScoreAndPostsIt() {
		String id = init("860000000000002");
		XYApi.submitScore("llk_score", 1200, null, true);
		settle();
		assertEquals("Submitting score…", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(1200), server.bestScore("llk_score", id));
		XYDataBaseHelper db = new XYDataBaseHelper(activity);
		Cursor c = db.selectByConditions("scores", new String[] {"score"}, "gameId=? AND boardId=?", new String[] {"llk", "llk_score"});
		assertEquals(1200, c.getInt(0));
		c.close();
		db.close();
	}

	@Test
	public void unlockAchievementStoresItAndPostsItButRefusesAnEmptyId() {
		String id = init("860000000000003");
		XYApi.unlockAchievement("llk_first_win", "First win", false);
		settle();
		assertEquals(Arrays.asList("llk_first_win"), server.unlocked(id));
		assertEquals(1, achievementRows(id));
		try {
			XYApi.unlockAchievement("", "Nothing", false);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void destroyEndsOnlyTheInitContextsInstance() {
		init("860000000000004");
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		XYApi.destroy(Robolectric.buildActivity(Activity.class).setup().get());
		assertNotNull(XYPlay.getInstance());
		XYApi.destroy(activity);
		assertNull(XYPlay.getInstance());
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void offlineScoresAndAchievementsGoUpAtTheFirstLogin() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		List<Intent> failed = listen(XyBroadcastSender.BROADCAST_ACTION_AFTER_LOGIN_FAILED);
		init("860000000000005");
		assertEquals(1, failed.size());
		assertFalse(XYPlay.isLogged());
		XYApi.submitScore("llk_score", 300, null, false);
		XYApi.submitScore("llk_score", 500, null, false);
		XYApi.unlockAchievement("llk_first_win", "First win", false);
		XYApi.unlockAchievement("llk_no_hint", "No hints", false);
		settle();
		XYDataBaseHelper db = new XYDataBaseHelper(activity);
		Cursor c = db.select("scores");
		assertEquals(2, c.getCount());
		c.close();
		db.close();

		server.useAsProxy();
		XYPlay.getInstance().getLoginManager().BindUser();
		settle();
		String id = server.userIdOf("860000000000005");
		assertEquals(Integer.valueOf(500), server.bestScore("llk_score", id));
		assertEquals(new HashSet<String>(Arrays.asList("llk_first_win", "llk_no_hint")), new HashSet<String>(server.unlocked(id)));
		assertEquals(2, achievementRows(id));
	}

	/** XYApi.init for a device with this IMEI, then waits for its work; gives the server's user id. */
	private String init(String imei) {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		XYApi.init(activity, "llk", "secret", 0, false);
		settle();
		return server.userIdOf(imei);
	}

	/** Runs the main looper until no SDK thread is left (10 s at most). */
	private static void settle() {
		long end = System.currentTimeMillis() + 10000;
		boolean busy = true;
		while (busy && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				busy |= t.isAlive() && t.getClass().getName().startsWith("com.calroza.");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Intent> listen(String action) {
		final List<Intent> got = new ArrayList<Intent>();
		activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, new IntentFilter(action));
		return got;
	}

	private int requestsOf(String endpoint, String userId) {
		int n = 0;
		for (Map<String, String> q : server.requests(endpoint)) {
			n += userId.equals(q.get("userId")) ? 1 : 0;
		}
		return n;
	}

	/** usid and name of the newest users row. */
	private String[] usersRow() {
		XYDataBaseHelper db = new XYDataBaseHelper(activity);
		Cursor c = db.select("users");
		c.moveToFirst();
		String[] row = {c.getString(1), c.getString(2)};
		c.close();
		db.close();
		return row;
	}

	private int achievementRows(String userId) {
		XYDataBaseHelper db = new XYDataBaseHelper(activity);
		Cursor c = db.selectByConditions("achievements", new String[] {"_id"}, "gameId=? AND userId=?", new String[] {"llk", userId});
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}
