/*
 * Robolectric tests that drive the SDK's public calls from an Activity. Each effect is checked in
 * up to three places: broadcasts caught with listen, requests and stored state read back from
 * server, and rows in the local database through XYDataBaseHelper. Each test calls init with its
 * own device number, so requestsOf can count one user's calls. settle is called after asynchronous
 * calls and before the checks that depend on them. Covered are login and rebinding, score and
 * achievement uploads, offline queuing, destroy, the update broadcast, relative time text, board
 * lists and the soft cache.
 */
package com.calroza.xy.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.calroza.xy.platform.sdk.api.ICacheFileReceiver;
import com.calroza.xy.platform.sdk.api.XYDataBaseHelper;
import com.calroza.xy.platform.sdk.api.XyBroadcastSender;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.manager.BoardManager;
import com.calroza.xy.platform.sdk.manager.CacheManager;
import com.calroza.xy.platform.sdk.ui.HomeUITestBase;
import com.calroza.xy.platform.sdk.util.DateFormatter;
import com.gardabex.llk.host.GdxHost;

import java.lang.ref.SoftReference;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's jobs through XYApi on an Activity, against the XyServer stand-in; each test has its
 * own device (IMEI), so the server's users do not meet.
 */
@RunWith(RobolectricTestRunner.class)
public class XYApiTest extends HomeUITestBase {

	@Test
	public void initLogsTheDeviceInAndKeepsItsUserRow() {
		// Registered before init, so the login broadcast sent during init is caught.
		List<Intent> loggedIn = listen(XyBroadcastSender.BROADCAST_ACTION_AFTER_LOGEED_IN);
		init("860000000000001");
		String id = server.userIdOf("860000000000001");
		assertEquals(1, loggedIn.size());
		assertTrue(XYPlay.isOnline());
		assertEquals(id, XYPlay.getCurrentUserId());
		// usersRow reads the stored row, whose usid must match the id the server assigned.
		assertEquals(id, usersRow()[0]);
		// the orientation init was given (0) is the one HomeUI asks for
		assertEquals(0, XYPlay.getInstance().getSidesSet());
		// the first-online upload asks to submit each board of LeaderBoard.xml
		assertEquals(2, requestsOf("score/submit", id));

		// the next start binds the stored user; a name changed meanwhile reaches the row
		ContentValues cv = new ContentValues();
		// The rename is pushed through XyResponse.handlerResponse and must report success. The
		// second init then has to pick up the changed name.
		cv.put("userId", id);
		cv.put("nickName", "Neo");
		assertTrue(new XyResponse().handlerResponse("http://app.gamehub.example/xy/interface/user/update", cv).isResult());
		init("860000000000001");
		// Rebinding issues exactly one user/query for this user, and the new name reaches both
		// XYPlay and the stored row.
		assertEquals(1, requestsOf("user/query", id));
		assertEquals("Neo", XYPlay.getCurrentUserName());
		assertEquals("Neo", usersRow()[1]);
	}

	@Test
	public void submitScoreStoresTheScoreAndPostsIt() {
		String id = init("860000000000002");
		// Called with true here; the toast text is read only after settle.
		XYApi.submitScore("llk_score", 1200, null, true);
		settle();
		assertEquals("Submitting score…", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(1200), server.bestScore("llk_score", id));
		XYDataBaseHelper db = new XYDataBaseHelper(game);
		// getInt(0) is read without moveToFirst, so this relies on the cursor coming back already
		// on its first row.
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
		// An empty achievement id must throw IllegalArgumentException; fail() catches the case
		// where the call returns normally.
		try {
			XYApi.unlockAchievement("", "Nothing", false);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void destroyEndsOnlyTheInitContextsInstance() {
		init("860000000000004");
		// init registers location updates. destroy from an unrelated Activity must leave both
		// these updates and the instance in place, while destroy from game must clear both.
		LocationManager lm = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		XYApi.destroy(Robolectric.buildActivity(Activity.class).setup().get());
		assertNotNull(XYPlay.getInstance());
		XYApi.destroy(game);
		assertNull(XYPlay.getInstance());
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void offlineScoresAndAchievementsGoUpAtTheFirstLogin() throws Exception {
		// Binds a free port, sets it as http.proxyPort and closes it, so requests through the
		// proxy fail and login reports failure.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		List<Intent> failed = listen(XyBroadcastSender.BROADCAST_ACTION_AFTER_LOGIN_FAILED);
		init("860000000000005");
		assertEquals(1, failed.size());
		assertFalse(XYPlay.isLogged());
		// Work done while logged out is kept locally, and both scores stay as separate rows.
		XYApi.submitScore("llk_score", 300, null, false);
		XYApi.submitScore("llk_score", 500, null, false);
		XYApi.unlockAchievement("llk_first_win", "First win", false);
		XYApi.unlockAchievement("llk_no_hint", "No hints", false);
		settle();
		XYDataBaseHelper db = new XYDataBaseHelper(game);
		Cursor c = db.select("scores");
		assertEquals(2, c.getCount());
		c.close();
		db.close();

		// After useAsProxy, the forced BindUser must upload the queued work: the better of the two
		// scores (500) and both achievements.
		server.useAsProxy();
		XYPlay.getInstance().getLoginManager().BindUser();
		settle();
		String id = server.userIdOf("860000000000005");
		assertEquals(Integer.valueOf(500), server.bestScore("llk_score", id));
		// Compared as sets, so the upload order does not matter.
		assertEquals(new HashSet<String>(Arrays.asList("llk_first_win", "llk_no_hint")), new HashSet<String>(server.unlocked(id)));
		assertEquals(2, achievementRows(id));
	}

	@Test
	public void aNewVersionBroadcastCarriesItsUrl() {
		List<Intent> got = listen(XyBroadcastSender.BROADCAST_ACTION_ON_NEW_UPDATA);
		// Sends the update broadcast directly; the url_str extra must carry the URL unchanged.
		new XyBroadcastSender(game).broadcastOnNewUpdata("http://app.gamehub.example/download/llk.apk");
		settle();
		assertEquals("http://app.gamehub.example/download/llk.apk", got.get(0).getStringExtra("url_str"));
	}

	@Test
	public void aTimeFromThisMorningReadsInHoursAllAfternoon() {
		init("860000000000006");
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now 15 o'clock; 03 o'clock today is 12 hours ago
		int offset = (27 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 - 12;
		TimeZone.setDefault(new SimpleTimeZone(offset * DateFormatter.ONE_HOUR, "afternoon"));
		try {
			Calendar morning = Calendar.getInstance();
			// Only the hour changes, so minutes match now and the gap is exactly 12 hours.
			morning.set(Calendar.HOUR_OF_DAY, 3);
			assertEquals("12 h ago", DateFormatter.getDateString(morning.getTimeInMillis(), 0));
		} finally {
			// The default zone is restored in finally so later code does not run in the shifted
			// zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void anotherGamesBoardListComesBackFilled() {
		init("860000000000007");
		// AsyncTasks on their own threads, as on a device
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		BoardManager boards = new BoardManager("snake", "2.3");
		// With thread-pool AsyncTasks, getBoardList must still return the list already filled
		// after submitScoreAtFirstOnline, holding the single snake board.
		boards.submitScoreAtFirstOnline();
		List<BoardManager.Board> list = boards.getBoardList("snake", "2.3");
		assertEquals(1, list.size());
		assertEquals("snake_length", list.get(0).boardId);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aCacheEntryLoadsAgainAfterMemoryPressureClearedIt() {
		init("860000000000008");
		ContentValues row = new ContentValues();
		row.put("ikey", "face8");
		row.put("blob", new byte[] {8});
		XYDataBaseHelper db = new XYDataBaseHelper(game);
		db.insert("cache", row);
		db.close();
		CacheManager cache = new CacheManager();
		ICacheFileReceiver receiver = new ICacheFileReceiver() {
			public Object cacheLoadedHandler(Object obj) { return null; }
			public Object cacheLoadedFailHandler() { return null; }
			public Object cacheGetObject(byte[] bytes) { return "byte " + bytes[0]; }
		};
		// The first getCache starts a load from the cache table row. After settle, the same key
		// answers with the receiver's converted object.
		cache.getCache("face8", receiver);
		settle();
		assertEquals("byte 8", cache.getCache("face8", receiver));
		((Map<String, SoftReference<Object>>) GdxHost.get(cache, "mMemMap")).get("face8").clear();
		// With the soft reference cleared by hand, the next call returns null and starts a new
		// load, which settles back to the same value.
		assertNull(cache.getCache("face8", receiver));
		settle();
		assertEquals("byte 8", cache.getCache("face8", receiver));
	}

	/**
	 * Registers on the application context and returns the live list that the receiver appends to.
	 */
	private List<Intent> listen(String action) {
		final List<Intent> got = new ArrayList<Intent>();
		game.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, new IntentFilter(action));
		return got;
	}

	/**
	 * Counts requests to the endpoint whose userId parameter equals the given user; other users'
	 * requests are skipped.
	 */
	private int requestsOf(String endpoint, String userId) {
		int n = 0;
		for (Map<String, String> q : server.requests(endpoint)) {
			n += userId.equals(q.get("userId")) ? 1 : 0;
		}
		return n;
	}

	/** usid and name of the newest users row. */
	private String[] usersRow() {
		XYDataBaseHelper db = new XYDataBaseHelper(game);
		Cursor c = db.select("users");
		// Columns 1 and 2 are read by index, so the users table's column order matters.
		c.moveToFirst();
		String[] row = {c.getString(1), c.getString(2)};
		c.close();
		db.close();
		return row;
	}

	/**
	 * Counts the achievement rows stored for game llk and the given user.
	 */
	private int achievementRows(String userId) {
		XYDataBaseHelper db = new XYDataBaseHelper(game);
		Cursor c = db.selectByConditions("achievements", new String[] {"_id"}, "gameId=? AND userId=?", new String[] {"llk", userId});
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}
}
