/*
 * Checks HomeUI as XYApi.startUI and openLeaderboards open it. The tests cover the header with the
 * user's name, avatar and sign-in button, the offline label with the disabled games tab, tab
 * switching and Close, the once-a-day sign-in, and recreation. Each tab's pages sit in one Stack
 * of HomeUI's activityStack array, and currentTabId picks the stack that page() reads. tabs()
 * reads the whole array to show that a recreated HomeUI puts each stack back on its own tab.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.XYPlay;
import com.gardabex.llk.host.GdxHost;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** HomeUI from XYApi.startUI: the user's header, the offline label, the tabs, Close and the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeUITest extends HomeUITestBase {

	@Test
	public void startUIShowsTheUserAndItsTabsSwitchAndPopPages() throws Exception {
		init("861000000000001");
		// The app's own icon serves as the avatar; updataUserPic takes it Base64-encoded, and
		// settle lets the upload finish before HomeUI opens.
		byte[] face = Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"));
		XYPlay.getInstance().getLoginManager().updataUserPic(Base64.getEncoder().encodeToString(face));
		settle();
		XYApi.startUI();
		HomeUI home = started();

		assertTrue(texts(home.getWindow().getDecorView()).startsWith(XYPlay.getCurrentUserName() + " | 1 | Check in"));
		// A resource id of -1 means the avatar drawable was not inflated from a resource, so it
		// was built from the uploaded picture.
		assertEquals(-1, shadowOf(((ImageView) home.findViewById(R.id.xy_avatar)).getDrawable()).getCreatedFromResId());
		// The offline label is hidden because the login succeeded.
		assertEquals(View.GONE, home.findViewById(R.id.xy_text).getVisibility());
		assertTrue(page(home) instanceof DashBoardUI);
		// The games tab loads its list, so its click is followed by settle; the other two tab
		// switches are checked at once.
		home.findViewById(R.id.xy_tab_gardabex).performClick();
		settle();
		assertTrue(page(home) instanceof GameListUI);
		home.findViewById(R.id.xy_tab_myxy).performClick();
		assertTrue(page(home) instanceof SnsBoardUI);
		home.findViewById(R.id.xy_tab_dashboard).performClick();
		assertTrue(page(home) instanceof DashBoardUI);
		home.findViewById(R.id.xy_button_close).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void offlineShowsTheLabelWhoseTapRetriesTheLoginAndThenShowsTheUserAndSigns() throws Exception {
		// With the proxy pointed at the port that answers 503, the login inside init fails and the
		// SDK starts offline.
		serverDown();
		init("861000000000002");
		XYApi.startUI();
		HomeUI home = started();
		assertEquals("Offline", ((TextView) home.findViewById(R.id.xy_text)).getText().toString());
		// The games tab stays disabled until a login succeeds.
		assertFalse(home.findViewById(R.id.xy_tab_gardabex).isEnabled());

		// Requests go to the recording server again, so the retry started by tapping the label can
		// succeed.
		server.useAsProxy();
		home.findViewById(R.id.xy_text).performClick();
		settle();
		assertTrue(XYPlay.isOnline());
		assertEquals(View.GONE, home.findViewById(R.id.xy_text).getVisibility());
		assertTrue(home.findViewById(R.id.xy_tab_gardabex).isEnabled());
		assertTrue(texts(home.getWindow().getDecorView()).startsWith(XYPlay.getCurrentUserName() + " | 1 | Check in"));
		home.findViewById(R.id.Sign).performClick();
		settle();
		// Every test of the class shares the server, so the newest signIn request is the one
		// checked.
		assertEquals(server.userIdOf("861000000000002"), server.requests("user/signIn").get(server.requests("user/signIn").size() - 1).get("userId"));
	}

	@Test
	public void signInCountsOnceADay() {
		String me = init("861000000000003");
		XYApi.startUI();
		HomeUI home = started();
		home.findViewById(R.id.Sign).performClick();
		settle();
		assertEquals("Signed in for today, " + XYPlay.getCurrentUserName(), ShadowToast.getTextOfLatestToast());
		assertEquals("You have already signed in today", ((Button) home.findViewById(R.id.Sign)).getText().toString());
		assertTrue(XYPlay.getInstance().getMe().isSign());

		// The second tap only shows a toast; the count below proves that no second request reached
		// the server.
		home.findViewById(R.id.Sign).performClick();
		settle();
		assertEquals("You have already signed in today", ShadowToast.getTextOfLatestToast());
		// Filtering by this user's id keeps the requests of other tests in the class out of the
		// count.
		assertEquals(1, server.requests("user/signIn").stream().filter(r -> me.equals(r.get("userId"))).count());
	}

	@Test
	public void aRecreatedHomeUIPutsEachTabsPagesBackOnThatTab() {
		init("861000000000004");
		XYApi.openLeaderboards();
		// HomeUI is built from the intent directly, not through started(), because its controller
		// is needed to recreate it.
		ActivityController<HomeUI> c = Robolectric.buildActivity(HomeUI.class, shadowOf(game).getNextStartedActivity()).setup();
		settle();
		c.get().findViewById(R.id.xy_tab_gardabex).performClick();
		settle();
		// recreate destroys the activity and builds a new one from its saved state.
		HomeUI home = c.recreate().get();
		settle();
		// Tab 0 keeps the dashboard under the board list that openLeaderboards pushed, tab 1 keeps
		// the game list, and the two unopened tabs stay empty; the games tab is still current.
		assertEquals("[[DashBoardUI, LeaderBoardsListUI], [GameListUI], [], []]", tabs(home));
		assertTrue(page(home) instanceof GameListUI);
	}

	/** The pages on each tab's stack, bottom first. */
	private static String tabs(HomeUI home) {
		List<List<String>> tabs = new ArrayList<List<String>>();
		for (Stack<?> stack : (Stack<?>[]) GdxHost.get(home, "activityStack")) {
			List<String> pages = new ArrayList<String>();
			// A tab whose stack was never created is null and prints as [], the same as an empty
			// stack.
			for (Object data : stack == null ? new Stack<Object>() : stack) {
				// Each entry records the page class it stands for, and only that class's simple
				// name is kept.
				pages.add(((Class<?>) GdxHost.get(data, "classType")).getSimpleName());
			}
			tabs.add(pages);
		}
		return tabs.toString();
	}
}
