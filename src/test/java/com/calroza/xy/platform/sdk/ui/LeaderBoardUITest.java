/*
 * Fills the score server with players by initing the SDK once per device and submitting one score
 * for each. The boards are then opened and their rows read. The board test depends on setup order:
 * the last player inited is the one the board opens for and whose location is used. Its rows count
 * as three head rows, then the ranked players, then a paging footer. The offline test stores
 * scores locally and checks that the board lists them without the server.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.XYDataBaseHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LeaderBoardUI and LeaderBoardsListUI from XYApi.openLeaderboard(id) and openLeaderboards(), online and offline. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardUITest extends HomeUITestBase {

	/** Init for another device (no stored user or scores), at this place (0, 0: no fix), and a score on llk_score. */
	private String player(String imei, double lat, double lon, int score) {
		// The same game Activity serves every player, so the previous device's user and scores are
		// wiped from the local database before the next init.
		if (XYPlay.getInstance() != null) {
			XYDataBaseHelper db = new XYDataBaseHelper(game);
			db.getWritableDatabase().delete("users", null, null);
			db.getWritableDatabase().delete("scores", null, null);
			db.close();
		}
		// GPS is switched on before init, and a fix is simulated only after init and settled, so
		// the location is in place when the score is submitted.
		shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		String id = init(imei);
		if (lat != 0) {
			Location at = new Location(LocationManager.GPS_PROVIDER);
			at.setLatitude(lat);
			at.setLongitude(lon);
			shadowOf((LocationManager) game.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at);
			settle();
		}
		XYApi.submitScore("llk_score", score, null, false);
		settle();
		return id;
	}

	@Test
	public void aBoardShowsMyScoreTheTabsAndPagesAndOpensAPlayersPage() {
		// IMEI suffixes 10 to 18 give nine players, with scores 110 to 118 and no location.
		for (int i = 10; i < 19; i++) {
			player("8620000000000" + i, 0, 0, 100 + i);
		}
		// This device is about 8.3 km from the next one: 0.07 degrees of latitude is 7.8 km, and
		// 0.03 degrees of longitude at 31 degrees is 2.9 km.
		String near = player("862000000000020", 31.30, 121.50, 300);
		// Inited last, this player is the one the board is opened for, and its 500 ranks first.
		player("862000000000021", 31.23, 121.47, 500);
		XYApi.openLeaderboard("llk_score");
		HomeUI home = started();
		Activity board = page(home);
		ListView list = (ListView) board.findViewById(R.id.list);
		List<String> rows = rows(list);
		// Rows 0 to 2 are the head: a caption, the player's own best, and the board title; rank 1
		// (500) is row 3 and 300 is row 4.
		assertEquals(Arrays.asList("My score", "Me | Achieved just now | 500", "Leaderboard"), rows.subList(0, 3));
		assertTrue(rows.get(4).endsWith("Achieved just now | 300"));
		// Eleven players and ten per page: the ranks fill rows 3 to 12, and row 13 is the footer
		// offering the one that is left.
		assertEquals("Load the next 1 | Showing 10 of 11", rows.get(13));

		// Tapping the footer loads the eleventh rank into row 13 and moves the footer to row 14.
		tap(list, 13);
		assertEquals("No more to load | Showing 11 of 11", rows(list).get(14));
		board.findViewById(R.id.xy_tab_week).performClick();
		settle();
		// The week tab sends time 2 in its score request.
		assertEquals("2", last("score/request").get("time"));
		board.findViewById(R.id.xy_tab_friend).performClick();
		settle();
		// The friends tab lists one player, so the footer follows at row 4.
		assertEquals("No more to load | Showing 1 of 1", rows(list).get(4));
		board.findViewById(R.id.xy_tab_nearme).performClick();
		settle();
		rows = rows(list);
		// The near-me request carries the latitude of the player's own fix.
		assertEquals("31.23", last("score/request").get("latitude"));
		// Six rows: the three head rows, the two players that have a location, and the footer.
		assertEquals(6, rows.size());
		assertEquals("Player" + near + " | Achieved just now | 8.3 km away | 300", rows.get(4));

		// A player's row opens UserBoardUI with that player's name first.
		tap(list, 4);
		assertTrue(page(home) instanceof UserBoardUI);
		assertTrue(texts(page(home).getWindow().getDecorView()).startsWith("Player" + near + " | "));
	}

	@Test
	public void openLeaderboardsListsTheGamesBoardsAndARowOpensOne() {
		init("862000000000030");
		XYApi.openLeaderboards();
		HomeUI home = started();
		ListView boards = (ListView) page(home).findViewById(R.id.list);
		assertEquals(Arrays.asList("Best score | Highest score in one game", "Highest level | Furthest level reached"), rows(boards));
		tap(boards, 1);
		assertTrue(page(home) instanceof LeaderBoardUI);
		assertEquals("llk_level", last("score/request").get("boardId"));
	}

	@Test
	public void offlineTheBoardShowsTheLocalScoresAndTakesATap() throws Exception {
		// The first init is online, so the device's user is stored and the server knows it; the
		// second init starts offline with that stored user.
		init("862000000000031");
		// setUp's useAsProxy undoes this for the next test.
		serverDown();
		init("862000000000031");
		XYApi.submitScore("llk_score", 700, null, false);
		settle();
		XYApi.submitScore("llk_score", 900, null, false);
		settle();
		XYApi.openLeaderboard("llk_score");
		HomeUI home = started();
		ListView list = (ListView) page(home).findViewById(R.id.list);
		String me = "Player" + server.userIdOf("862000000000031");
		// Offline, the board ranks the local scores highest first and leaves the achieved time
		// empty.
		assertEquals(Arrays.asList("1. " + me + " | Achieved  | 900", "2. " + me + " | Achieved  | 700"), rows(list));
		// Tapping an offline row leaves the board in place.
		tap(list, 1);
		assertTrue(page(home) instanceof LeaderBoardUI);
	}

	/**
	 * Throws if the endpoint has received no request.
	 */
	private static Map<String, String> last(String endpoint) {
		List<Map<String, String>> all = server.requests(endpoint);
		return all.get(all.size() - 1);
	}
}
