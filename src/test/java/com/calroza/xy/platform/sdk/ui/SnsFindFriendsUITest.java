/*
 * Checks the friend search reached from the social board's friends page: keyword results come ten
 * per page, a search ignores case, and a row opens that user's page. It also checks that a tap
 * made while a newer search is still being applied opens the user the list shows.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnsFindFriendsUITest extends SnsTestBase {

	@Test
	public void searchesByKeywordPagesAndOpensAUsersPage() {
		init("860000000000201");
		String last = null;
		// Eleven other devices are one more than a page of results; last keeps the eleventh.
		for (int i = 0; i < 11; i++) {
			last = otherDevice("86000000000021" + i, 0, 0);
		}
		HomeUI home = social();
		// Row 0 of the social board opens the friends page, and its button opens the search.
		tap(list(page(home), R.id.xy_list), 0);
		page(home).findViewById(R.id.btn_find_friend).performClick();
		settle();
		Activity find = page(home);
		ListView found = list(find, android.R.id.list);

		((EditText) find.findViewById(R.id.xy_edit_search)).setText("player");
		find.findViewById(R.id.xy_btn_search).performClick();
		settle();
		// A page holds ten results.
		assertEquals(10, found.getAdapter().getCount());
		// the pages turn when the last or the first row is selected (with the keys; a touch selects nothing)
		found.getOnItemSelectedListener().onItemSelected(found, null, 9, 9);
		settle();
		// Selecting row 9 turns to the next page, which holds only the last device.
		assertEquals("[Player" + last + " | 0 | Online]", rows(found).toString());

		((EditText) find.findViewById(R.id.xy_edit_search)).setText("PLAYER" + last);
		find.findViewById(R.id.xy_btn_search).performClick();
		settle();
		assertEquals("[Player" + last + " | 0 | Online]", rows(found).toString());
		tap(found, 0);
		assertEquals("Player" + last, ((TextView) page(home).findViewById(R.id.xy_user_name)).getText().toString());
	}

	@Test
	public void aRowTappedWhileTheNextSearchLoadsOpensTheUserItShows() {
		init("860000000000221");
		String shown = otherDevice("860000000000222", 0, 0);
		String next = otherDevice("860000000000223", 0, 0);
		HomeUI home = social();
		tap(list(page(home), R.id.xy_list), 0);
		page(home).findViewById(R.id.btn_find_friend).performClick();
		settle();
		Activity find = page(home);
		((EditText) find.findViewById(R.id.xy_edit_search)).setText("PLAYER" + shown);
		find.findViewById(R.id.xy_btn_search).performClick();
		settle();
		((EditText) find.findViewById(R.id.xy_edit_search)).setText("PLAYER" + next);
		// No settle follows this search: tap clicks before its own settle runs the main looper, so
		// the row tapped is the one the list still shows.
		find.findViewById(R.id.xy_btn_search).performClick();
		// the reply is read, the list not refreshed yet
		tap(list(find, android.R.id.list), 0);
		// The page opened belongs to the shown user, not to the one in the pending reply.
		assertEquals("Player" + shown, ((TextView) page(home).findViewById(R.id.xy_user_name)).getText().toString());
	}
}
