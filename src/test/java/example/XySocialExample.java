/*
 * Seeds a user and a second device's player, along with that player's follow, message and review,
 * through the server. It then walks the SDK's social pages in HomeUI, the account pages WelcomeUI
 * and NewUserUI, the job board and the discussion pages, printing each page's texts and the toasts
 * of actions. Steps reuse pages opened earlier, so their order matters.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.ui.DiscussionAddFaceUI;
import com.calroza.xy.platform.sdk.ui.DiscussionAddScoreUI;
import com.calroza.xy.platform.sdk.ui.DiscussionAddUI;
import com.calroza.xy.platform.sdk.ui.DiscussionUI;
import com.calroza.xy.platform.sdk.ui.HomeUI;
import com.calroza.xy.platform.sdk.ui.JobBoardUI;
import com.calroza.xy.platform.sdk.ui.NewUserUI;
import com.calroza.xy.platform.sdk.ui.SnsMyMessagesUI;
import com.calroza.xy.platform.sdk.ui.SnsTestBase;
import com.calroza.xy.platform.sdk.ui.WelcomeUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The XY SDK's social, account and discussion pages, each opened once the way a user or a game
 * reaches it, against the XyServer stand-in; prints what each page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class XySocialExample extends SnsTestBase {

	public static void main(String[] args) {
		System.exit(new org.junit.runner.JUnitCore().run(XySocialExample.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		String me = init("860000000000042");
		// Both players are given positions close together: 31.20,121.50 here and 31.25,121.45 for
		// ann.
		locate(31.20, 121.50);
		XYApi.submitScore("llk_score", 1200, null, false);
		String ann = otherDevice("860000000000043", 31.25, 121.45);
		// One ContentValues is reused. The follow sends userId and toId, the message adds content,
		// and the review adds gameId and star and replaces content, so each later post also
		// carries the earlier keys.
		ContentValues cv = new ContentValues();
		cv.put("userId", ann);
		cv.put("toId", me);
		post("friend/follow", cv);
		cv.put("content", "Beat my score!");
		post("msg/send", cv);
		cv.put("gameId", "llk");
		cv.put("star", 5);
		cv.put("content", "Love it [/xy_discussion_face3]");
		post("discuss/commit", cv);

		HomeUI home = social();
		show(page(home));
		tap(list(page(home), R.id.xy_list), 0);
		Activity friends = page(home);
		show(friends);
		// The friend requests come from the server, so settle() runs before they are read.
		friends.findViewById(R.id.btn_friend_request).performClick();
		settle();
		System.out.println("  Requests: " + rows(list(friends, R.id.list)));
		friends.findViewById(R.id.btn_find_friend).performClick();
		settle();
		Activity find = page(home);
		((EditText) find.findViewById(R.id.xy_edit_search)).setText("player");
		// The search runs on the term "player" typed just above.
		find.findViewById(R.id.xy_btn_search).performClick();
		settle();
		show(find);
		// Two backs leave the search page and then the friends page.
		back(home, 2);
		tap(list(page(home), R.id.xy_list), 1);
		show(page(home));
		tap(list(page(home), R.id.list), 0);
		Activity user = page(home);
		show(user);
		System.out.println("  rows: " + rows(list(user, android.R.id.list)));
		// Rows 1 and 0 of the user's page each open a page that one back then closes.
		tap(list(user, android.R.id.list), 1);
		show(page(home));
		back(home, 1);
		tap(list(user, android.R.id.list), 0);
		show(page(home));
		back(home, 1);
		// The follow result is read from the toast.
		user.findViewById(R.id.xy_follow).performClick();
		settle();
		System.out.println("  follow: toast " + ShadowToast.getTextOfLatestToast());

		// Messages are opened both through XYPlay.startNewActivity and from dashboard row 3.
		XYPlay.startNewActivity(SnsMyMessagesUI.class, null);
		settle();
		show(page(home));
		home.findViewById(R.id.xy_tab_dashboard).performClick();
		tap(list(page(home), R.id.xy_grid), 3);
		show(page(home));
		tap(list(page(home), android.R.id.list), 0);
		Activity send = page(home);
		((EditText) send.findViewById(R.id.xy_edit_msg)).setText("Tonight!");
		show(send);
		// The message typed above is sent, and the recipient's inbox is then read from the server.
		send.findViewById(R.id.xy_btn_send).performClick();
		settle();
		System.out.println("  send: toast " + ShadowToast.getTextOfLatestToast() + "; " + "Player" + ann + "'s inbox " + inbox(ann));

		home.findViewById(R.id.xy_personal_information_bar).performClick();
		settle();
		Activity info = page(home);
		show(info);
		tap(list(info, R.id.personal_information_list), 1);
		show(page(home));
		back(home, 1);
		tap(list(info, R.id.personal_information_list), 0);
		show(page(home));
		// Row 2 of that page starts a NewUserUI, which is picked up with next.
		tap(list(page(home), android.R.id.list), 2);
		show(next(NewUserUI.class));
		tap(list(info, R.id.personal_information_list), 2);
		show(next(NewUserUI.class));

		WelcomeUI welcome = open(WelcomeUI.class);
		show(welcome);
		welcome.findViewById(R.id.xy_button_regist).performClick();
		NewUserUI register = next(NewUserUI.class);
		// Submitting with the fields empty shows a toast about the missing email.
		register.findViewById(R.id.xy_button_submit).performClick();
		show(register);
		System.out.println("  empty email: toast " + ShadowToast.getTextOfLatestToast());
		welcome.findViewById(R.id.xy_button_login).performClick();
		show(next(NewUserUI.class));
		show(open(JobBoardUI.class));

		DiscussionUI discussion = open(DiscussionUI.class);
		show(discussion);
		discussion.findViewById(R.id.btn_discussion_add).performClick();
		// Pages started for a result are built from the Intent the parent started, then set up.
		DiscussionAddUI add = Robolectric.buildActivity(DiscussionAddUI.class, shadowOf(discussion).getNextStartedActivityForResult().intent).setup().get();
		show(add);
		long t = SystemClock.uptimeMillis();
		// A touch down at (10,10) on the star rating opens DiscussionAddScoreUI.
		add.findViewById(R.id.rb_discuss_star).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		show(Robolectric.buildActivity(DiscussionAddScoreUI.class, shadowOf(add).getNextStartedActivityForResult().intent).setup().get());
		add.findViewById(R.id.btn_discuss_face).performClick();
		DiscussionAddFaceUI face = Robolectric.buildActivity(DiscussionAddFaceUI.class, shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
		System.out.println("DiscussionAddFaceUI: " + ((AbsListView) face.findViewById(R.id.gv_discussion_face)).getAdapter().getCount() + " faces");
	}

	/**
	 * Builds and sets up the screen from an Intent on game, then runs settle() before returning
	 * it.
	 */
	private <T extends Activity> T open(Class<T> screen) {
		T started = Robolectric.buildActivity(screen, new Intent(game, screen)).setup().get();
		settle();
		return started;
	}

	/**
	 * Presses HomeUI's back button the given number of times.
	 */
	private static void back(HomeUI home, int times) {
		for (int i = 0; i < times; i++) {
			home.findViewById(R.id.xy_button_back).performClick();
		}
	}

	/** The page's name and the texts it shows. */
	private static void show(Activity page) {
		System.out.println(page.getClass().getSimpleName() + ": " + texts(page.findViewById(android.R.id.content)));
	}
}
