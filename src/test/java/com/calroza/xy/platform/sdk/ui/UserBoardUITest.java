/*
 * Opens UserBoardUI in three ways: from the social tab, from a leaderboard row, and from a bare
 * user id. It checks the board's name, avatar, friends, games and location rows, and its message
 * and follow buttons. Other users are made with otherDevice and given data by posting requests
 * directly, so everything the board shows comes from the replies.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.util.Base64;

import java.io.ByteArrayOutputStream;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserBoardUITest extends SnsTestBase {

	@Test
	public void showsTheUserTheirFriendsGamesAndPlaceAndTakesAMessageAndAFollow() {
		String me = init("860000000000301");
		locate(31.20, 121.50);
		XYApi.submitScore("llk_score", 100, null, false);
		// The nearby user is 0.10 degrees of latitude north at the same longitude. At about 111 km
		// per degree, that gives the 11.1 km the location row shows.
		String near = otherDevice("860000000000302", 31.30, 121.50);
		String friend = otherDevice("860000000000303", 0, 0);
		follow(near, friend);
		HomeUI home = social();
		// Row 1 of the social tab's list, then row 0 of the list it opens, reaches the nearby
		// user's board.
		tap(list(page(home), R.id.xy_list), 1);
		tap(list(page(home), R.id.list), 0);

		Activity user = page(home);
		ListView rows = list(user, android.R.id.list);
		assertEquals("Player" + near, ((TextView) user.findViewById(R.id.xy_user_name)).getText().toString());
		assertEquals(Arrays.asList("Friends | No friends yet", "Games | No games played yet",
				"Last known location | 11.1 km from me when last seen"), rows(rows));
		tap(rows, 0);
		assertEquals("[Player" + friend + " | 0 | Online]", rows(list(page(home), R.id.list)).toString());
		home.findViewById(R.id.xy_button_back).performClick();
		tap(rows, 1);
		assertEquals("[Snake]", rows(list(page(home), R.id.list)).toString());
		home.findViewById(R.id.xy_button_back).performClick();
		tap(rows, 2);
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The map query holds the formatted coordinates, so 31.30 prints as 31.3, followed by the
		// user's name in parentheses.
		assertEquals("http://maps.google.com/maps?q=31.3,121.5(Player" + near + ")", map.getDataString());

		user.findViewById(R.id.xy_send_msg).performClick();
		settle();
		assertEquals(SnsSendMessageUI.class, page(home).getClass());
		assertEquals(near, page(home).getIntent().getStringExtra("userId"));
		home.findViewById(R.id.xy_button_back).performClick();
		user.findViewById(R.id.xy_follow).performClick();
		settle();
		assertEquals("\u93bf\u5d84\u7d94\u93b4\u612c\u59db", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.xy_button_back).performClick();
		home.findViewById(R.id.xy_button_back).performClick();
		// After the follow, row 0 of the social tab's list shows the nearby user in the same ' | 0
		// | Online' form as the friends list.
		tap(list(page(home), R.id.xy_list), 0);
		assertEquals("[Player" + near + " | 0 | Online]", rows(list(page(home), R.id.list)).toString());
	}

	@Test
	public void showsTheFaceOfAUserOpenedFromTheLeaderboard() {
		init("860000000000304");
		String other = otherDevice("860000000000305", 0, 0);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		ContentValues cv = new ContentValues();
		cv.put("userId", other);
		cv.put("data", Base64.encode(jpeg.toByteArray()));
		post("user/update", cv);
		// The same values are reused. Removing data means the score post carries only the user id,
		// board id and score.
		cv.remove("data");
		cv.put("boardId", "llk_score");
		cv.put("score", 500);
		post("score/submit", cv);
		XYApi.openLeaderboard("llk_score");
		HomeUI home = started();
		// Row 1 of the leaderboard opens the board of the user who scored 500, and its image must
		// be the 20 pixel wide JPEG uploaded above.
		tap(list(page(home), R.id.list), 1);

		ImageView avatar = (ImageView) page(home).findViewById(R.id.xy_image);
		assertEquals("Player" + other, ((TextView) page(home).findViewById(R.id.xy_user_name)).getText().toString());
		assertEquals(20, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void opensFromAUserIdAlone() {
		init("860000000000306");
		String other = otherDevice("860000000000307", 0, 0);
		String friend = otherDevice("860000000000308", 0, 0);
		follow(other, friend);
		HomeUI home = social();
		// UserBoardUI gets only a userId extra, yet its friends row must still list the user that
		// this one follows.
		XYPlay.startNewActivity(UserBoardUI.class, new Intent().putExtra("userId", other));
		settle();
		tap(list(page(home), android.R.id.list), 0);
		assertEquals("[Player" + friend + " | 0 | Online]", rows(list(page(home), R.id.list)).toString());
	}
}
