/*
 * Drives the SDK's game screens through HomeUI and checks both what they show and what they send.
 * Each test inits the SDK for its own device and lets background work finish with settle. It then
 * reads the page on top of HomeUI's current tab, so a tap is checked on whichever page replaced
 * the tapped one. The server records every request, which is how the download and query parameters
 * are checked. The icon test swaps the AsyncTask executor so fetched images can be held back until
 * the test releases them.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYApi;
import com.gardabex.llk.host.GdxHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The games: GameListUI on HomeUI's games tab or from GameBoardUI's categories, and a game's page, GameItemUI. */
@RunWith(RobolectricTestRunner.class)
public class GameItemUITest extends HomeUITestBase {

	@Test
	public void aGamesPageShowsItAndItsDownloadIsReportedAndOpened() {
		// The returned user id is compared below with the userId that the download report carries.
		String me = init("864000000000001");
		XYApi.startUI();
		HomeUI home = started();
		home.findViewById(R.id.xy_tab_gardabex).performClick();
		// The games tab loads its list from the server; settle lets that load finish before the
		// rows are read.
		settle();
		ListView list = (ListView) page(home).findViewById(R.id.lv_game_list);
		assertEquals(Arrays.asList("Llk", "Snake"), rows(list));
		// Row 0 is Llk, so the page pushed on the games tab is that game's GameItemUI.
		tap(list, 0);
		GameItemUI item = (GameItemUI) page(home);
		assertEquals("Llk | Gardabex | Downloads: 120 | Download | Link the matching tiles before the time runs out.",
				texts(item.getWindow().getDecorView()));
		// The cast holds only if the icon was set from a decoded bitmap; the single preview in the
		// gallery is checked the same way.
		assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.iv_game_icon)).getDrawable()).getBitmap());
		Gallery previews = (Gallery) item.findViewById(R.id.gl_game_preview);
		assertEquals(1, previews.getAdapter().getCount());
		assertNotNull(((BitmapDrawable) ((ImageView) previews.getAdapter().getView(0, null, previews)).getDrawable()).getBitmap());

		item.findViewById(R.id.btn_game_download).performClick();
		settle();
		// llk is the app key passed to XYApi.init, so the download is reported for the game that
		// opened the SDK.
		assertEquals("llk", server.requests("game/download").get(0).get("appKey"));
		assertEquals(me, server.requests("game/download").get(0).get("userId"));
		// After the report, the page hands the download link to whatever handles ACTION_VIEW.
		Intent view = shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app.gamehub.example/download/llk.apk", view.getDataString());
	}

	@Test
	public void gameIconsAreFetchedOffTheMainThread() throws Exception {
		init("864000000000003");
		XYApi.startUI();
		HomeUI home = started();
		// The grid is taken from the dashboard page before the tab switch, since page(home) gives
		// the game list afterwards.
		GridView grid = (GridView) page(home).findViewById(R.id.xy_excelle_grid);
		home.findViewById(R.id.xy_tab_gardabex).performClick();
		settle();
		ListView list = (ListView) page(home).findViewById(R.id.lv_game_list);
		Map<?, ?> icons = (Map<?, ?>) GdxHost.get(Class.forName("com.calroza.xy.platform.sdk.ui.adapter.ImageUtil"), "cache");
		Map<?, ?> gridIcons = (Map<?, ?>) GdxHost.get(Class.forName("com.calroza.xy.platform.sdk.ui.adapter.GridImageUtil"), "cache");
		// Both caches are emptied so that the views built below cannot reuse an icon loaded
		// earlier.
		icons.clear();
		gridIcons.clear();
		List<Runnable> worker = new ArrayList<Runnable>();
		// Tasks are queued instead of run inline as in setUp, so no fetched icon can arrive until
		// the test runs them.
		ShadowPausedAsyncTask.overrideExecutor(worker::add);
		View row = list.getAdapter().getView(0, null, list);
		View cell = grid.getAdapter().getView(0, null, grid);
		// Zero cached icons after both getView calls shows that neither call fetched its image on
		// the calling thread.
		assertEquals(0, icons.size() + gridIcons.size());

		// Running the queued tasks fetches the icons; settle then delivers the results to the row
		// and cell built above.
		worker.forEach(Runnable::run);
		settle();
		assertNotNull(((ImageView) row.findViewById(R.id.iv_game_icon)).getDrawable());
		assertNotNull(((ImageView) cell.findViewById(R.id.xy_game_icon)).getDrawable());
	}

	@Test
	public void gameBoardUIStartedByIntentListsACategorysGames() {
		init("864000000000002");
		XYApi.startUI();
		HomeUI home = started();
		// started() takes the next intent the game started; HomeUI's was already taken above, so
		// this one picks up GameBoardUI.
		game.startActivity(new Intent(game, GameBoardUI.class));
		GameBoardUI board = started();
		ListView categories = (ListView) board.findViewById(R.id.lv_game);
		assertEquals(6, categories.getAdapter().getCount());
		// The category's games open on HomeUI's current tab, not inside GameBoardUI, which is why
		// page(home) is read.
		tap(categories, 1);
		assertTrue(page(home) instanceof GameListUI);
		assertEquals(Arrays.asList("Llk", "Snake"), rows((ListView) page(home).findViewById(R.id.lv_game_list)));
		// The query sent for category 1 carries no type key, and its result is the same two games
		// the games tab shows.
		assertFalse(server.requests("game/query").get(server.requests("game/query").size() - 1).containsKey("type"));
	}
}
