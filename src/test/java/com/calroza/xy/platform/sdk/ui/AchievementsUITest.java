/*
 * Robolectric tests of the achievements pages reached through HomeUI, and of AchievementsUI opened
 * on its own. Each test calls init with its own device and unlocks achievements before the page
 * opens. Checks read list rows through rows and texts, which join a row's visible texts with " |
 * ".
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.XYPlay;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/** The achievements: the games list, a game's achievements (AchievementsListUI) and who accomplished one (AchievementsUI). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AchievementsUITest extends HomeUITestBase {

	@Test
	public void aGamesAchievementsShowThisGamesFromTheLocalListAndOthersFromTheServer() {
		init("865000000000001");
		XYApi.unlockAchievement("llk_first_win", "First win", false);
		settle();
		XYApi.startUI();
		HomeUI home = started();
		// Menu row 1 opens the games list: this game comes from the local list and Snake from the
		// server.
		tap((ListView) page(home).findViewById(R.id.xy_grid), 1);
		ListView games = (ListView) page(home).findViewById(R.id.lv_game_list);
		assertEquals(Arrays.asList("Llk", "Snake"), rows(games));
		tap(games, 0);
		ListView list = (ListView) page(home).findViewById(R.id.list);
		assertEquals(Arrays.asList("First win | Clear your first board | Achieved just now | 10", "No hints | Clear a board without a hint | 20"),
				rows(list));
		// The second achievement's description is blanked, and its view is then recycled for row
		// 0. This checks that getView rewrites every field and leaves no text from the recycled
		// row.
		XYPlay.getAchievementList().get(1).description = "";
		View locked = list.getAdapter().getView(1, null, list);
		assertEquals("First win | Clear your first board | Achieved just now | 10", texts(list.getAdapter().getView(0, locked, list)));
		// Back returns to the games list, whose row 1 shows Snake's single achievement.
		home.findViewById(R.id.xy_button_back).performClick();
		tap(games, 1);
		assertEquals(Arrays.asList("Fifty | Grow to fifty segments | 15"), rows((ListView) page(home).findViewById(R.id.list)));
	}

	@Test
	public void achievementsUIStartedByIntentListsWhoAccomplishedIt() {
		init("865000000000002");
		XYApi.unlockAchievement("llk_first_win", "First win", false);
		settle();
		// Started by an intent carrying the id, app key, version and name extras, the way a caller
		// outside HomeUI would start it.
		Intent start = new Intent(game, AchievementsUI.class).putExtra("achievement_id", "llk_first_win")
				.putExtra("appKey", "llk").putExtra("appVer", "1.0").putExtra("achievement_name", "First win");
		game.startActivity(start);
		AchievementsUI page = started();
		ListView list = (ListView) page.findViewById(android.R.id.list);
		assertEquals("First win", page.getTitle());
		assertEquals("Me | Achieved just now", rows(list).get(0));
		// The friend tab reloads and appends a footer; with one achiever it reads Showing 1 of 1.
		page.findViewById(R.id.xy_tab_friend).performClick();
		settle();
		assertEquals(Arrays.asList("Me | Achieved just now", "No more to load | Showing 1 of 1"), rows(list));
	}

	@Test
	public void aTabTappedWhileTheListLoadsShowsOnlyThatTabsRows() {
		init("865000000000004");
		XYApi.unlockAchievement("llk_first_win", "First win", false);
		// Others have unlocked the achievement too, yet tapping the friend tab before settle must
		// end with only that tab's rows.
		othersUnlock("llk_first_win", 865000000000040L, 3);
		settle();
		AchievementsUI page = Robolectric.buildActivity(AchievementsUI.class,
				new Intent(game, AchievementsUI.class).putExtra("achievement_id", "llk_first_win")).setup().get();
		page.findViewById(R.id.xy_tab_friend).performClick();
		settle();
		assertEquals(Arrays.asList("Me | Achieved just now", "No more to load | Showing 1 of 1"),
				rows((ListView) page.findViewById(android.R.id.list)));
	}

	@Test
	public void achievementsUIFooterLoadsTheNextPage() {
		init("865000000000003");
		// Thirteen others unlock, so the first page holds ten rows and the footer at index 10
		// offers the remaining 3.
		othersUnlock("llk_no_hint", 865000000000010L, 13);
		game.startActivity(new Intent(game, AchievementsUI.class).putExtra("achievement_id", "llk_no_hint"));
		ListView list = (ListView) ((AchievementsUI) started()).findViewById(android.R.id.list);
		assertEquals("Load the next 3 | Showing 10 of 13", rows(list).get(10));

		// Tapping the footer loads the rest: 13 rows plus the footer make 14.
		tap(list, 10);
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("No more to load | Showing 13 of 13", rows(list).get(13));
	}
}
