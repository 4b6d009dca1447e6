/*
 * Walks through the SDK's screens on a test host. It seeds a score and an achievement, opens
 * HomeUI, and follows the dashboard, games tab, game board, achievement holders, leaderboards,
 * update prompt and offline mode, printing what each page shows. Pages inside HomeUI are reached
 * through page(home) and left with its back button, so each step depends on the one before it.
 * Helpers from HomeUITestBase start activities, tap rows and call settle().
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.ui.AchievementsUI;
import com.calroza.xy.platform.sdk.ui.GameBoardUI;
import com.calroza.xy.platform.sdk.ui.HomeUI;
import com.calroza.xy.platform.sdk.ui.HomeUITestBase;
import com.calroza.xy.platform.sdk.ui.UpdateUI;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's screens of HomeUI (dashboard, games, leaderboards, achievements) and UpdateUI, opened
 * once each from XYApi or the Intent a game sends, against the XyServer stand-in; prints what each
 * page shows. The host is the one of the screen tests (HomeUITestBase).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class XyScreensExample extends HomeUITestBase {

	public static void main(String[] args) {
		System.exit(new org.junit.runner.JUnitCore().run(XyScreensExample.class).wasSuccessful() ? 0 : 1);
	}

	private static void show(String what, Object shown) {
		System.out.println(what + ": " + shown);
	}

	/**
	 * Finds a list by id on the given page and casts it to ListView.
	 */
	private static ListView list(Activity page, int id) {
		return (ListView) page.findViewById(id);
	}

	@Test
	public void run() throws Exception {
		init("867000000000001");
		// The score and achievement are submitted before any screen opens so the pages can read
		// them back, and settle() runs before the first screen.
		XYApi.submitScore("llk_score", 1200, null, false);
		XYApi.unlockAchievement("llk_first_win", "First win", false);
		settle();

		XYApi.startUI();
		HomeUI home = started();
		// Only the text before the first " | Leaderboards" is shown, and the rest of the page's
		// texts is cut.
		show("HomeUI", texts(home.findViewById(R.id.xy_personal_information_bar).getRootView()).split(" \\| Leaderboards")[0]);
		Activity dash = page(home);
		GridView grid = (GridView) dash.findViewById(R.id.xy_excelle_grid);
		show("DashBoardUI", rows(list(dash, R.id.xy_grid)) + ", games " + texts(grid));
		// Dashboard rows 0 to 3 are Leaderboards, Achievements, Find friends and Messages, as the
		// labels printed for each show.
		tap(list(dash, R.id.xy_grid), 0);
		show("  Leaderboards -> LeaderGameListUI", rows(list(page(home), R.id.lv_game_list)));
		tap(list(page(home), R.id.lv_game_list), 1);
		show("  Snake -> LeaderBoardsListUI", rows(list(page(home), R.id.list)));
		// Two backs return from the board list to the dashboard.
		home.findViewById(R.id.xy_button_back).performClick();
		home.findViewById(R.id.xy_button_back).performClick();
		tap(list(dash, R.id.xy_grid), 1);
		ListView games = list(page(home), R.id.lv_game_list);
		show("  Achievements -> AchievementsGameListUI", rows(games));
		tap(games, 0);
		show("  Llk -> AchievementsListUI", rows(list(page(home), R.id.list)));
		home.findViewById(R.id.xy_button_back).performClick();
		tap(games, 1);
		show("  Snake -> AchievementsListUI", rows(list(page(home), R.id.list)));
		home.findViewById(R.id.xy_button_back).performClick();
		home.findViewById(R.id.xy_button_back).performClick();
		tap(list(dash, R.id.xy_grid), 2);
		show("  Find friends ->", page(home).getClass().getSimpleName());
		home.findViewById(R.id.xy_button_back).performClick();
		tap(list(dash, R.id.xy_grid), 3);
		show("  Messages ->", page(home).getClass().getSimpleName());

		// The games tab loads from the server, so settle() runs before its list is read.
		home.findViewById(R.id.xy_tab_gardabex).performClick();
		settle();
		show("Games tab: GameListUI", rows(list(page(home), R.id.lv_game_list)));
		tap(list(page(home), R.id.lv_game_list), 0);
		Activity item = page(home);
		Gallery previews = (Gallery) item.findViewById(R.id.gl_game_preview);
		show("  Llk -> GameItemUI", texts(item.getWindow().getDecorView()) + "; icon "
				+ ((BitmapDrawable) ((ImageView) item.findViewById(R.id.iv_game_icon)).getDrawable()).getBitmap().getWidth() + " px, "
				+ previews.getAdapter().getCount() + " preview");
		item.findViewById(R.id.btn_game_download).performClick();
		settle();
		// The count is of "game/download" requests the server saw, and the next started activity's
		// data is what the button opens.
		show("  Download: the server counted", server.requests("game/download").size() + ", opens " + shadowOf(item).getNextStartedActivity().getDataString());

		game.startActivity(new Intent(game, GameBoardUI.class));
		GameBoardUI board = started();
		show("GameBoardUI (by Intent)", rows(list(board, R.id.lv_game)));
		tap(list(board, R.id.lv_game), 1);
		show("  New games -> GameListUI", rows(list(page(home), R.id.lv_game_list)));

		// Twelve other players are given llk_first_win first, so the holders list has those
		// players to show.
		othersUnlock("llk_first_win", 867000000000010L, 12);
		game.startActivity(new Intent(game, AchievementsUI.class).putExtra("achievement_id", "llk_first_win")
				.putExtra("appKey", "llk").putExtra("appVer", "1.0").putExtra("achievement_name", "First win"));
		AchievementsUI who = started();
		List<String> rows = rows(list(who, android.R.id.list));
		show("AchievementsUI (by Intent, llk_first_win, 12 other players hold it)", rows.size() + " rows " + rows.subList(0, 2) + " ... " + rows.get(rows.size() - 1));
		// Tapping the last row, the footer, loads more holders, and the list is then read again.
		tap(list(who, android.R.id.list), rows.size() - 1);
		rows = rows(list(who, android.R.id.list));
		show("  footer ->", rows.size() + " rows ... " + rows.subList(rows.size() - 2, rows.size()));

		XYApi.openLeaderboards();
		home = started();
		show("openLeaderboards(): LeaderBoardsListUI", rows(list(page(home), R.id.list)));
		XYApi.openLeaderboard("llk_score");
		home = started();
		show("openLeaderboard(llk_score): LeaderBoardUI", rows(list(page(home), R.id.list)));
		// The week tab is fetched from the server, so settle() runs before the list is read.
		page(home).findViewById(R.id.xy_tab_week).performClick();
		settle();
		show("  Week tab", rows(list(page(home), R.id.list)));
		tap(list(page(home), R.id.list), 3);
		show("  row 1 ->", page(home).getClass().getSimpleName() + " " + texts(page(home).getWindow().getDecorView()));

		// The installed version is set to 0.9 before a new init, so the login reply's 1.0 is newer
		// and UpdateUI opens.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionName = "0.9";
		init("867000000000001");
		UpdateUI update = started();
		update.findViewById(R.id.xy_button_ok).performClick();
		show("UpdateUI (this app 0.9, the login reply 1.0), OK opens", shadowOf(update).getNextStartedActivity().getDataString());

		// With the server down, init leaves the SDK offline and the leaderboard shows local
		// scores.
		serverDown();
		init("867000000000001");
		XYApi.openLeaderboard("llk_score");
		home = started();
		show("Offline: HomeUI", texts(home.findViewById(R.id.xy_information)) + "; LeaderBoardUI (local scores) " + rows(list(page(home), R.id.list)));
		// The server then answers again, and tapping the label and then Sign are each followed by
		// settle().
		server.useAsProxy();
		home.findViewById(R.id.xy_text).performClick();
		settle();
		// The sign-in count is taken before the Sign click so that only its requests are counted.
		int signs = server.requests("user/signIn").size();
		home.findViewById(R.id.Sign).performClick();
		settle();
		show("  server back, the label tapped: HomeUI", texts(home.findViewById(R.id.xy_information)) + "; Sign: the server counted "
				+ (server.requests("user/signIn").size() - signs) + " sign-in, toast " + ShadowToast.getTextOfLatestToast());
	}
}
