/*
 * Plays the game the way a player would, through the host: taps at screen points, the back key and
 * counted frames, starting from menu() or from a level opened with play. State is read from
 * GameScreen's and MainScreen's statics and from fields fetched by name with GdxHost.get. Some
 * tests seed GameScreen.preferences and flush them before menu(), so the screens load those
 * values. restart() between steps shows what carries over to a new run.
 */
package com.gardabex.llk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.audio.Music;
import com.gardabex.llk.entity.LlkJudgeEliminate;
import com.gardabex.llk.host.GdxHost;
import com.gardabex.llk.screen.GameScreen;
import com.gardabex.llk.screen.HelpScreen;
import com.gardabex.llk.screen.MainScreen;
import com.gardabex.llk.screen.ShopScreen;
import com.solnonia.game.engine.audio.GAudio;
import com.solnonia.game.engine.ui.AGUIEventObject;

/** The player's jobs, each driven by taps and the back key on the real screens. */
@RunWith(RobolectricTestRunner.class)
public class LlkJobsTest extends LlkTestBase {

	@Test
	public void menuButtonsOpenTheirScreensOnTheFingersFrame() {
		GameScreen.preferences.putInteger("level", 3);
		GameScreen.preferences.flush();
		menu();
		// (99, 415) is the help button. The screen is still MainScreen right after the tap, so
		// until waits for the change.
		host.tap(99, 415);
		assertTrue("the finger plays first", host.screen() instanceof MainScreen);
		until(HelpScreen.class);
		host.back();
		menu();
		play(99, 260);
		assertEquals("Continue plays the saved level", 3, GameScreen.level);
		// (430, 45) pauses and (245, 444) quits to the menu, as the pause test also shows.
		host.tap(430, 45);
		host.tap(245, 444);
		MainScreen menu = menu();
		// (99, 725) opens settings and (400, 507) closes them.
		host.tap(99, 725);
		host.frames(10);
		assertTrue("settings open", (Boolean) GdxHost.get(menu, "shezhi_xianshi"));
		host.tap(400, 507);
		host.tap(99, 570);
		until(ShopScreen.class);
		host.tap(412, 746);
		menu = menu();
		host.tap(99, 105);
		host.frames(10);
		assertTrue("a new game over a saved one asks first", (Boolean) GdxHost.get(menu, "tishishandang"));
		// With a saved level, Start first shows a confirm box; (75, 500) accepts it, and the new
		// game starts at level 0.
		host.tap(75, 500);
		ready(until(GameScreen.class));
		assertEquals("Start plays a new game", 0, GameScreen.level);
	}

	@Test
	public void settingsSwitchMusicAndEffectsAndAreKept() {
		MainScreen menu = menu();
		// The music object is read out of the audio singleton, so the check covers real playback,
		// not only the flag.
		Music music = (Music) GdxHost.get(GAudio.getAudio(), "iMusic");
		assertTrue(music.isPlaying());
		host.tap(99, 725);
		host.frames(10);
		// (136, 438) switches music and (326, 438) switches effects, and each flips its MainScreen
		// static at once.
		host.tap(136, 438);
		assertFalse(MainScreen.yinyue);
		assertFalse("music stops", music.isPlaying());
		host.tap(326, 438);
		assertFalse(MainScreen.yinxiao);
		host.tap(400, 507);
		assertFalse((Boolean) GdxHost.get(menu, "shezhi_xianshi"));

		restart();
		until(MainScreen.class);
		assertFalse("music off is kept", MainScreen.yinyue);
		assertFalse("effects off are kept", MainScreen.yinxiao);
	}

	@Test
	public void exitAsksAndEndsTheGameOnYes() {
		MainScreen menu = menu();
		// The same popup object answers both the back key and the menu's Exit button at (395,
		// 734); (420, 520) is No and (100, 520) is Yes.
		AGUIEventObject popup = (AGUIEventObject) GdxHost.get(menu, "exitPop");
		host.back();
		assertTrue(popup.isVisable());
		host.tap(420, 520);
		assertFalse("No hides it", popup.isVisable());
		host.tap(395, 734);
		host.frames(10);
		assertTrue("Exit shows it", popup.isVisable());
		SecurityManager before = System.getSecurityManager();
		// System.exit becomes a SecurityException carrying the status, so Yes can be seen without
		// ending the test JVM. The empty checkPermission allows everything else, including putting
		// the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			host.tap(100, 520);
			fail("Yes ends the game");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager comes back even if the tap never exits, so later tests run
			// normally.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void helpPagesTurnBothWaysAndBackReturns() {
		menu();
		host.tap(99, 415);
		HelpScreen help = until(HelpScreen.class);
		AGUIEventObject first = (AGUIEventObject) GdxHost.get(help, "bg1");
		for (int i = 0; i < 5; i++) {
			host.tap(420, 40);
			host.frames(8);
		}
		// Each page is 480 wide and bg1's x is minus 480 times the page index, so -1920 is the
		// fifth page. The fifth forward tap found no page after it and left x there.
		assertEquals("the last page", -1920, first.getX());
		host.tap(50, 40);
		host.frames(8);
		// One turn back moves x by 480: -1920 + 480 = -1440.
		assertEquals("the first turn back from the last page", -1440, first.getX());
		host.tap(420, 40);
		host.frames(1);
		host.tap(50, 40);
		host.frames(8);
		// The back tap, one frame into a forward turn, does not reverse it; the turn finishes on
		// the fifth page.
		assertEquals("a press during a turn lets it end on a page", -1920, first.getX());
		host.tap(397, 766);
		until(MainScreen.class);
	}

	@Test
	public void shopSellsPropsAndMaterialsAndKeepsThem() {
		// A yimaiwupin value of 1 marks a material as for sale and 2 marks it as bought. Index 0
		// is the level 5 material, 1 the level 10 one and 3 the level 20 one.
		GameScreen.preferences.putInteger("jinqian", 1800);
		GameScreen.preferences.putInteger("yimaiwupin0", 1);
		GameScreen.preferences.putInteger("yimaiwupin1", 1);
		GameScreen.preferences.putInteger("yimaiwupin3", 1);
		GameScreen.preferences.flush();
		menu();
		host.tap(99, 570);
		ShopScreen shop = until(ShopScreen.class);
		// (316, 137) opens the props tab, State 1; (125, 273) later opens the materials tab, State
		// 2.
		host.tap(316, 137);
		assertEquals(1, ShopScreen.State);
		// (75, 760) is Buy. With nothing picked it shows the clxzwp box and spends nothing; (380,
		// 480) closes each box.
		host.tap(75, 760);
		assertTrue("nothing picked", ((AGUIEventObject) GdxHost.get(shop, "clxzwp")).isVisable());
		assertEquals(1800, GameScreen.jinqian);
		host.tap(380, 480);
		host.tap(110, 480);
		host.tap(110, 480);
		host.tap(383, 480);
		host.tap(75, 760);
		// The order comes to 1500, leaving 1800 - 1500 = 300.
		assertEquals(300, GameScreen.jinqian);
		assertEquals(2, GameScreen.dj_jiashi);
		assertEquals(1, GameScreen.dj_chongpai);
		assertTrue("success", ((AGUIEventObject) GdxHost.get(shop, "clgmcg")).isVisable());
		host.tap(380, 480);
		host.tap(246, 480);
		host.tap(75, 760);
		// The item at (246, 480) costs more than the 300 left, so the bgzi box shows and no count
		// or coin changes.
		assertTrue("not enough money", ((AGUIEventObject) GdxHost.get(shop, "bgzi")).isVisable());
		assertEquals(300, GameScreen.jinqian);
		assertEquals(0, GameScreen.dj_xiaochu);
		host.tap(380, 480);
		host.tap(398, 760);
		host.tap(125, 273);
		assertEquals(2, ShopScreen.State);
		// Coins are raised by hand so the material prices can be read from the differences.
		GameScreen.jinqian = 2400;
		host.tap(112, 370);
		// The level 5 material costs 2400 - 1900 = 500, and its flag goes from 1 to 2.
		assertEquals("the level 5 material", 2, GameScreen.yimaiwupin[0]);
		assertEquals(1900, GameScreen.jinqian);
		host.tap(380, 480);
		host.tap(112, 370);
		host.tap(382, 370);
		// Tapping the bought material again and the one at (382, 370) spends nothing.
		assertEquals("bought and locked materials are not sold", 1900, GameScreen.jinqian);
		host.tap(247, 370);
		// The level 10 material, seeded as 1, costs 1900 - 1100 = 800.
		assertEquals("the level 10 material costs 800", 1100, GameScreen.jinqian);
		host.tap(380, 480);
		host.tap(180, 540);
		// The level 20 material costs 2000, more than the 1100 left, so its flag stays 1.
		assertTrue("the level 20 material costs 2000", ((AGUIEventObject) GdxHost.get(shop, "bgzi")).isVisable());
		assertEquals(1, GameScreen.yimaiwupin[3]);
		host.tap(380, 480);
		host.tap(398, 760);
		// Leaving the shop has written the coins, the item counts and the material flags to
		// preferences.
		assertEquals(1100, GameScreen.preferences.getInteger("jinqian"));
		assertEquals(2, GameScreen.preferences.getInteger("dj_jiashi"));
		assertEquals(2, GameScreen.preferences.getInteger("yimaiwupin0"));
	}

	@Test
	public void aLevelLinksPairsRefusesOthersAndRunsTheClock() {
		menu();
		GameScreen game = play(99, 105);
		// A new game starts at level 0 on a 6 by 6 board, 36 cells in 18 pairs.
		assertEquals("6x6 up to level 14", 6, LlkJudgeEliminate.map[0].length);
		assertEquals(18, GameScreen.duishu);
		// In the first stage a 3 links with a 4 and a 5 with a 6, while two equal 5s do not.
		board(new int[] { 0, 0, 3 }, new int[] { 0, 1, 4 }, new int[] { 2, 0, 5 }, new int[] { 2, 5, 5 },
				new int[] { 4, 0, 5 }, new int[] { 4, 5, 6 });
		host.frames(20);
		int time = (Integer) GdxHost.get(game, "time_x");
		assertTrue("the clock runs", time >= 20);
		tapTile(2, 0);
		tapTile(2, 5);
		assertEquals("two 5s don't link in the first stage", 5, LlkJudgeEliminate.map[2][0]);
		tapTile(2, 5);
		tapTile(0, 0);
		time = (Integer) GdxHost.get(game, "time_x");
		tapTile(0, 1);
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0 }, LlkJudgeEliminate.map[0]);
		assertEquals(17, GameScreen.duishu);
		host.frames(1);
		// The expected value allows two ticks between the reads and takes off 18; for example, a
		// reading of 25 gives 25 + 2 - 18 = 9.
		assertEquals("a pair gives 18 ticks back", time + 2 - 18, (int) (Integer) GdxHost.get(game, "time_x"));
		tapTile(4, 0);
		tapTile(4, 5);
		host.frames(1);
		assertEquals("the second pair in a row pays 10 coins", 10, (int) (Integer) GdxHost.get(game, "lianji_jinbi"));
		// The second pair's 18 ticks are more than were left, so time_x floors at 0, and the next
		// frame makes it 1.
		assertEquals("time given back stops at 0, then one tick", 1, (int) (Integer) GdxHost.get(game, "time_x"));
	}

	@Test
	public void itemsWorkAndAreUsedUp() {
		menu();
		GameScreen game = play(99, 105);
		// After 100 frames the clock is under 200, which is what makes the floor at 0 visible when
		// the time item gives 200 back.
		host.frames(100);
		assertTrue((Integer) GdxHost.get(game, "time_x") < 200);
		host.tap(215, 745);
		assertEquals(0, GameScreen.dj_jiashi);
		assertEquals("200 ticks back, floored at 0, then one tick", 1, (int) (Integer) GdxHost.get(game, "time_x"));
		board(new int[] { 1, 1, 5 }, new int[] { 1, 2, 6 }, new int[] { 3, 3, 9 });
		host.tap(320, 745);
		assertEquals(0, GameScreen.dj_xiaochu);
		assertEquals("the eliminate item links a pair", 0, LlkJudgeEliminate.map[1][1] + LlkJudgeEliminate.map[1][2]);
		host.frames(20);
		// Only two tiles are left, so the reshuffle check counts non-zero cells rather than
		// positions.
		board(new int[] { 0, 0, 1 }, new int[] { 5, 5, 7 });
		host.tap(423, 745);
		assertEquals(0, GameScreen.dj_chongpai);
		int tiles = 0;
		for (int[] row : LlkJudgeEliminate.map) {
			for (int tile : row) {
				tiles += tile == 0 ? 0 : 1;
			}
		}
		assertEquals("the reshuffle keeps the tiles", 2, tiles);
		host.tap(215, 745);
		assertEquals("none left", 0, GameScreen.dj_jiashi);
	}

	@Test
	public void pauseResumeQuitAndTheRecipeCard() {
		menu();
		GameScreen game = play(99, 105);
		host.tap(444, 158);
		// The state values used here are 0 playing, 1 lost, 2 won, 3 recipe card and 4 paused.
		assertEquals("recipe card", 3, GameScreen.state);
		host.tap(443, 780);
		assertEquals(0, GameScreen.state);
		host.tap(430, 45);
		assertEquals("paused", 4, GameScreen.state);
		int time = (Integer) GdxHost.get(game, "time_x");
		host.frames(20);
		assertEquals("the clock stops", time, (int) (Integer) GdxHost.get(game, "time_x"));
		host.tap(245, 365);
		assertEquals(0, GameScreen.state);
		host.tap(430, 45);
		host.tap(245, 444);
		until(MainScreen.class);
	}

	@Test
	public void clearingThreeStagesWinsTheLevelAndGoesOnToTheShopAtAGate() {
		menu();
		GameScreen game = play(99, 105);
		assertEquals("the first stage closed two tutorial cards", 2, GameScreen.jiaoxueguanka);
		// Each stage is cleared with its own pair: 3 and 4, then 1 and 5, then 5 and 5. jieduan
		// counts stages from 0.
		clearStageWith(game, 3, 4);
		assertEquals(1, GameScreen.jieduan);
		clearStageWith(ready(game), 1, 5);
		assertEquals(2, GameScreen.jieduan);
		clearStageWith(ready(game), 5, 5);
		assertEquals("won", 2, GameScreen.state);
		assertEquals(1, GameScreen.level);
		assertEquals(300, GameScreen.jinqian);
		// (405, 630) is the result box's button and (240, 400) a tap to go on; after the gate
		// level, the same pair of taps leads to the shop.
		host.tap(405, 630);
		host.tap(240, 400);
		host.frames(5);
		assertFalse("the next level counts down again", (Boolean) GdxHost.get(game, "jishi"));
		ready(game);
		assertEquals("the next level", 0, GameScreen.jieduan);

		// Jumping to the third stage of level 4 makes this clear finish level 4, which puts the
		// level 5 material up for sale.
		GameScreen.level = 4;
		GameScreen.jieduan = 2;
		clearStageWith(game, 3, 4);
		assertEquals(5, GameScreen.level);
		assertEquals("the level 5 material is for sale", 1, GameScreen.yimaiwupin[0]);
		host.tap(405, 630);
		host.tap(240, 400);
		until(ShopScreen.class);
	}

	@Test
	public void runningOutOfTimeLosesAndGoesBackToTheMenu() {
		menu();
		play(99, 105);
		// 400 frames with no pair cleared run the clock out, and (405, 630) on the lost box goes
		// back to the menu.
		host.frames(400);
		assertEquals("lost", 1, GameScreen.state);
		host.tap(405, 630);
		until(MainScreen.class);
	}

	@Test
	public void continueRestoresTheSavedGameAfterARestart() {
		menu();
		GameScreen game = play(99, 105);
		// The stage, an item count and the effects switch are set by hand, so that Continue at
		// (99, 260) after the restart can be checked against each of them.
		GameScreen.jieduan = 2;
		GameScreen.dj_xiaochu = 7;
		MainScreen.yinxiao = false;
		clearStageWith(game, 3, 4);
		restart();
		menu();
		play(99, 260);
		assertEquals(1, GameScreen.level);
		assertEquals(300, GameScreen.jinqian);
		assertEquals(7, GameScreen.dj_xiaochu);
		assertFalse(MainScreen.yinxiao);
	}
}
