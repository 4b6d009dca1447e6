/*
 * Checks the social board's friends page. Its list shows the users this player follows, and the
 * request button switches it to the users who follow this player. A row opens that user's page,
 * even when tapped while the other list is still loading. A friend row's avatar comes from the
 * friend's picture and not from a resource.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.model.User;
import com.calroza.xy.platform.sdk.ui.adapter.MyFriendAdapter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnsMyFriendsUITest extends SnsTestBase {

	@Test
	public void friendsAndRequestsOpenTheirUserPages() {
		String me = init("860000000000101");
		String near = otherDevice("860000000000102", 31.21, 121.51);
		String far = otherDevice("860000000000103", 39.90, 116.40);
		// This player follows near, and far follows this player; the friends list shows near, and
		// the requests list shows far.
		follow(me, near);
		follow(far, me);
		HomeUI home = social();
		Activity board = page(home);
		assertEquals(Arrays.asList("My friends | Your friends and friend requests", "My neighbours | Players near you"),
				rows(list(board, R.id.xy_list)));

		tap(list(board, R.id.xy_list), 0);
		Activity friends = page(home);
		assertEquals(Arrays.asList("Player" + near + " | 0 | Online"), rows(list(friends, R.id.list)));
		// The request button fills the same list with the users who follow this player.
		friends.findViewById(R.id.btn_friend_request).performClick();
		settle();
		assertEquals(Arrays.asList("Player" + far + " | 0 | Online"), rows(list(friends, R.id.list)));
		tap(list(friends, R.id.list), 0);
		assertEquals("Player" + far, ((android.widget.TextView) page(home).findViewById(R.id.xy_user_name)).getText().toString());
	}

	@Test
	public void aFriendsRowShowsThatFriendsAvatar() throws Exception {
		init("860000000000104");
		XYPlay.getInstance().getLoginManager().updataUserPic(Base64.getEncoder().encodeToString(
				Files.readAllBytes(Paths.get("src/main/res/drawable/icon.png"))));
		settle();
		// The friend is given the picture just uploaded for this player.
		User friend = new User();
		friend.setFacePic(XYPlay.getInstance().getMe().getFacePic());
		MyFriendAdapter adapter = new MyFriendAdapter(game, new ArrayList<User>(Arrays.asList(friend)));
		// The first view only starts the picture's load; after settle, a new view for the same row
		// shows it.
		adapter.getView(0, null, null);
		settle();
		ImageView icon = (ImageView) adapter.getView(0, null, null).findViewById(R.id.img_icon);
		// A resource id of -1 means the icon was not inflated from a resource, so it shows the
		// friend's picture.
		assertEquals(-1, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRowTappedWhileTheOtherTabLoadsOpensTheUserItShows() {
		String me = init("860000000000111");
		String friend = otherDevice("860000000000112", 0, 0);
		follow(me, friend);
		follow(otherDevice("860000000000113", 0, 0), me);
		HomeUI home = social();
		tap(list(page(home), R.id.xy_list), 0);
		Activity friends = page(home);
		// Clicked without settle: tap clicks before its own settle runs the main looper.
		friends.findViewById(R.id.btn_friend_request).performClick();
		// the requests are read, the list not refreshed yet
		tap(list(friends, R.id.list), 0);
		// The page shows the friend from the list still on screen, not a user from the request
		// list being loaded.
		assertEquals("Player" + friend, ((android.widget.TextView) page(home).findViewById(R.id.xy_user_name)).getText().toString());
	}
}
