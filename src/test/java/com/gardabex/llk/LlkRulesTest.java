package com.gardabex.llk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.gardabex.llk.entity.LlkJudgeEliminate;
import com.gardabex.llk.screen.GameScreen;

/** The rules the game's jobs rest on: which pairs link, what a win pays. */
@RunWith(RobolectricTestRunner.class)
public class LlkRulesTest extends LlkTestBase {

	/**
	 * In each stage's mode: a pair that matches links straight, with one turn, with two and
	 * around the board's edge, but not when walled in; a pair that doesn't match never links.
	 */
	@Test
	public void pairsLinkWithinTwoTurnsByEachStagesRule() {
		menu();
		GameScreen game = play(99, 105);
		// Per stage: the matching pair a, b, then a pair that doesn't match.
		int[][] pairs = { { 3, 4, 1, 2 }, { 1, 5, 1, 2 }, { 5, 5, 5, 6 } };
		for (int stage = 0; stage < 3; stage++) {
			int a = pairs[stage][0], b = pairs[stage][1];
			String mode = "stage " + (stage + 1) + ": ";
			assertTrue(mode + "straight", links(a, b, new int[] { 2, 1, 2, 4 }));
			assertTrue(mode + "one turn", links(a, b, new int[] { 1, 1, 4, 3 }));
			assertTrue(mode + "two turns", links(a, b, new int[] { 1, 1, 4, 3 }, new int[] { 1, 3, 9 }, new int[] { 4, 1, 9 }));
			assertTrue(mode + "around the edge", links(a, b, new int[] { 0, 1, 0, 4 }, new int[] { 0, 2, 9 }, new int[] { 1, 1, 9 }, new int[] { 1, 4, 9 }));
			assertTrue(mode + "walled in", !links(a, b, new int[] { 2, 2, 4, 4 }, new int[] { 2, 1, 9 }, new int[] { 2, 3, 9 }, new int[] { 1, 2, 9 }, new int[] { 3, 2, 9 }));
			assertTrue(mode + "no match", !links(pairs[stage][2], pairs[stage][3], new int[] { 2, 1, 2, 4 }));
			// Only the first two stages are cleared, to reach the next; the test ends in stage
			// three.
			if (stage < 2) {
				clearStageWith(game, a, b);
				ready(game);
			}
		}
	}

	/** Puts tile a and tile b at {row, col, row, col} among the walls {row, col, tile}, and taps the two. */
	private boolean links(int a, int b, int[] at, int[]... walls) {
		board(walls);
		LlkJudgeEliminate.map[at[0]][at[1]] = a;
		LlkJudgeEliminate.map[at[2]][at[3]] = b;
		tapTile(at[0], at[1]);
		tapTile(at[2], at[3]);
		// Linked exactly when the first tile has gone.
		boolean linked = LlkJudgeEliminate.map[at[0]][at[1]] == 0;
		// A refused pair leaves the second tile selected; a second tap clears it so the next case
		// starts fresh.
		if (!linked) {
			tapTile(at[2], at[3]);
		}
		// Ten frames let the link finish before the next board is set.
		host.frames(10);
		return linked;
	}

	/** The third stage's 8x8 board deals every cell, each id in pairs, for each count of ids collected. */
	@Test
	public void anEightByEightThirdStageDealsEveryCellInPairs() {
		// Level 15 is the first on the 8x8 board.
		GameScreen.level = 15;
		GameScreen.ms = 0;
		for (int ids = 4; ids <= 18; ids++) {
			for (int i = 0; i < GameScreen.tukuaiID.length; i++) {
				// The first ids slots get ids 1 to ids, the rest 0.
				GameScreen.tukuaiID[i] = i < ids ? i + 1 : 0;
			}
			new LlkJudgeEliminate(8, 8);
			// Index 0 counts empty cells; 1 to 18 the largest id set.
			int[] count = new int[19];
			for (int[] row : LlkJudgeEliminate.map) {
				for (int tile : row) {
					// 64 cells; with 4 ids, each id still has to appear an even number of times.
					count[tile]++;
				}
			}
			assertEquals(ids + " ids: empty cells", 0, count[0]);
			for (int id = 1; id <= ids; id++) {
				assertEquals(ids + " ids: id " + id + " in pairs", 0, count[id] % 2);
			}
		}
	}

	@Test
	public void aWinPaysByTheLevelsBand() {
		// Rewards by band: 100 up to level 5, 200 for 6 to 10, 400 for 11 to 15, 700 for 16 to 20,
		// 1100 for 21 to 25, 1600 from 26; each band is checked at both ends.
		int[][] rewards = { { 5, 100 }, { 6, 200 }, { 10, 200 }, { 11, 400 }, { 15, 400 }, { 16, 700 }, { 20, 700 }, { 21, 1100 }, { 25, 1100 }, { 26, 1600 } };
		for (int[] reward : rewards) {
			GameScreen.preferences.putInteger("level", reward[0]);
			GameScreen.preferences.putInteger("jinqian", 1000);
			for (int i = 0; i < 5; i++) {
				GameScreen.preferences.putInteger("yimaiwupin" + i, 2);
			}
			GameScreen.preferences.flush();
			menu();
			GameScreen game = play(99, 260);
			// Levels below 15 play 6x6, from 15 on 8x8.
			assertEquals(reward[0] < 15 ? 6 : 8, LlkJudgeEliminate.map.length);
			GameScreen.jieduan = 2;
			clearStageWith(game, 3, 4);
			assertEquals("level " + reward[0], 1000 + reward[1], GameScreen.jinqian);
			assertEquals(reward[0] + 1, GameScreen.preferences.getInteger("level"));
			// Leaves the win screen, so the next menu() can start again.
			host.tap(95, 630);
		}
	}
}
