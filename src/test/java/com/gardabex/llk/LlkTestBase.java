package com.gardabex.llk;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;

import com.badlogic.gdx.Gdx;
import com.gardabex.llk.entity.LlkJudgeEliminate;
import com.gardabex.llk.host.GdxHost;
import com.gardabex.llk.screen.GameScreen;
import com.gardabex.llk.screen.MainScreen;
import com.gardabex.llk.screen.ShopScreen;

/**
 * What the game's job tests share: the game started on the host on a fresh install, started again
 * as a new process would be, and the taps a player makes (screen pixels, y from the top).
 */
public abstract class LlkTestBase {

	protected GdxHost host;

	/** A fresh install: nothing saved, the game's statics as a new process has them. */
	@Before
	public void freshInstall() {
		// restart() runs first because it sets GameScreen.preferences, which the clear and flush
		// below act on.
		restart();
		GameScreen.preferences.clear();
		// Flushed so that a later restart() reads back an empty store.
		GameScreen.preferences.flush();
	}

	/** The app started again: the statics a new process has, the preferences as saved. */
	protected void restart() {
		host = new GdxHost();
		// Read after the new host is made, so that Gdx.app is this host's.
		GameScreen.preferences = Gdx.app.getPreferences("rms.prefs");
		GameScreen.level = 0;
		GameScreen.jinqian = 200;
		GameScreen.paihangshuju = 0;
		GameScreen.dj_jiashi = GameScreen.dj_xiaochu = GameScreen.dj_chongpai = 1;
		GameScreen.jiaoxueguanka = 0;
		GameScreen.jieduan = 0;
		GameScreen.state = 0;
		GameScreen.ms = 1;
		Arrays.fill(GameScreen.yimaiwupin, 0);
		Arrays.fill(GameScreen.tukuaiID, 0);
		MainScreen.yinyue = MainScreen.yinxiao = true;
		MainScreen.shifoukaiyinyue = false;
		ShopScreen.State = 0;
	}

	/** Lets ticks pass until the given screen shows (at most 300), and one more. */
	protected <T> T until(Class<T> screen) {
		// The wait is capped at 300 ticks; the assertion then names the screen that shows instead.
		for (int i = 0; i < 300 && !screen.isInstance(host.screen()); i++) {
			host.frames(1);
		}
		assertTrue("expected " + screen.getSimpleName() + ", shows " + host.screen(), screen.isInstance(host.screen()));
		// One more tick, so the screen has run at least once before it gets taps.
		host.frames(1);
		return screen.cast(host.screen());
	}

	/** The main menu shown, after the tap that reveals it. */
	protected MainScreen menu() {
		MainScreen menu = until(MainScreen.class);
		host.tap(240, 400);
		return menu;
	}

	/** Opens the game from a menu button and waits until its tiles take taps. */
	protected GameScreen play(int menuX, int menuY) {
		host.tap(menuX, menuY);
		return ready(until(GameScreen.class));
	}

	/** Waits until the board takes taps, closing the tutorial cards that show. */
	protected GameScreen ready(GameScreen game) {
		for (int i = 0; i < 200 && !playable(game); i++) {
			// Taps only while ynjiaoxue is set, so the taps that close the cards never reach a
			// tile.
			if ((Boolean) GdxHost.get(game, "ynjiaoxue")) {
				host.tap(240, 400);
			}
			host.frames(1);
		}
		assertTrue("the tiles take taps", playable(game));
		return game;
	}

	private static boolean playable(GameScreen game) {
		return (Boolean) GdxHost.get(game, "anjian") && (Boolean) GdxHost.get(game, "jishi") && !(Boolean) GdxHost.get(game, "ynjiaoxue");
	}

	/** Taps the tile at (row, col) of the board, row 0 at the bottom. */
	protected void tapTile(int row, int col) {
		int n = LlkJudgeEliminate.map.length;
		// Cells are 58 px. With n = 6, tile (0, 0) is tapped at 66 + 29 = 95, 253 + 58 * 5 + 29 =
		// 572.
		int size = 58, left = n == 6 ? 66 : 8, top = n == 6 ? 253 : 195;
		// Rows count from the bottom while y counts from the top, hence n - 1 - row.
		host.tap(left + size * col + size / 2, top + size * (n - 1 - row) + size / 2);
	}

	/** Empties the board but for the given tiles: {row, col, tile} each. */
	protected static void board(int[]... tiles) {
		for (int[] row : LlkJudgeEliminate.map) {
			Arrays.fill(row, 0);
		}
		for (int[] t : tiles) {
			LlkJudgeEliminate.map[t[0]][t[1]] = t[2];
		}
	}

	/** The game's judge of the board now dealt. */
	protected static LlkJudgeEliminate judge(GameScreen game) {
		return (LlkJudgeEliminate) GdxHost.get(game, "llkj");
	}

	/** Leaves the stage one pair from cleared, that pair the tiles a and b at the bottom left, and links it. */
	protected void clearStageWith(GameScreen game, int a, int b) {
		int n = LlkJudgeEliminate.map.length;
		board(new int[] { 0, 0, a }, new int[] { 0, 1, b });
		// With n = 6 this is 6 * 6 / 2 - 1 = 17.
		judge(game).tong = n * n / 2 - 1;
		tapTile(0, 0);
		tapTile(0, 1);
		// 40 ticks pass after the second tap before the caller checks the outcome.
		host.frames(40);
	}
}
