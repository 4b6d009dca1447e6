/*
 * Tests DashBoardUI's four menu rows and its game grid. Each tap is checked through the page
 * HomeUI shows next and then undone with the back button.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.model.Game;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DashBoardUI, HomeUI's first page: the recommended games and the menu rows to their pages. */
@RunWith(RobolectricTestRunner.class)
public class DashBoardUITest extends HomeUITestBase {

	@Test
	public void theGridOpensAGameAndTheRowsOpenTheirPages() {
		init("863000000000001");
		XYApi.startUI();
		HomeUI home = started();
		DashBoardUI dash = (DashBoardUI) page(home);
		ListView menu = (ListView) dash.findViewById(R.id.xy_grid);
		assertEquals(Arrays.asList("Leaderboards", "Achievements", "Find friends", "Messages"), rows(menu));
		GridView grid = (GridView) dash.findViewById(R.id.xy_excelle_grid);
		assertEquals("Llk", texts(grid.getAdapter().getView(0, null, grid)));
		assertEquals("Snake", texts(grid.getAdapter().getView(1, null, grid)));

		// Grid position 1 opens Snake; the next page carries the Game in its item extra.
		grid.performItemClick(null, 1, 1);
		assertEquals("Snake", ((Game) page(home).getIntent().getSerializableExtra("item")).getName());
		home.findViewById(R.id.xy_button_back).performClick();

		// Leaderboards leads to the games list and then to Snake's boards, so back is pressed
		// twice to reach the menu again.
		tap(menu, 0);
		ListView games = (ListView) page(home).findViewById(R.id.lv_game_list);
		assertEquals(Arrays.asList("Llk", "Snake"), rows(games));
		tap(games, 1);
		assertEquals(Arrays.asList("Longest snake | Most segments in one run"), rows((ListView) page(home).findViewById(R.id.list)));
		home.findViewById(R.id.xy_button_back).performClick();
		home.findViewById(R.id.xy_button_back).performClick();
		// The remaining rows open the achievements, friend search and messages pages, with one
		// back press after each.
		tap(menu, 1);
		assertTrue(page(home) instanceof AchievementsGameListUI);
		home.findViewById(R.id.xy_button_back).performClick();
		tap(menu, 2);
		assertTrue(page(home) instanceof SnsFindFriendsUI);
		home.findViewById(R.id.xy_button_back).performClick();
		tap(menu, 3);
		assertTrue(page(home) instanceof MyMessagesUI);
	}
}
