/*
 * Checks the message path: another device's user posts a message to this user, the inbox grid item
 * opens MyMessagesUI, its row opens the thread, and the reply is read back from the other user's
 * inbox.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.EditText;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYApi;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SnsSendMessageUITest extends SnsTestBase {

	@Test
	public void theInboxShowsWhatCameAndAnAnswerReachesItsReceiver() {
		String me = init("860000000000401");
		String other = otherDevice("860000000000402", 0, 0);
		ContentValues cv = new ContentValues();
		cv.put("userId", other);
		cv.put("toId", me);
		cv.put("content", "Play snake?");
		post("msg/send", cv);
		XYApi.startUI();
		HomeUI home = started();
		tap(list(page(home), R.id.xy_grid), 3);
		Activity inbox = page(home);
		assertEquals(MyMessagesUI.class, inbox.getClass());
		String row = rows(list(inbox, android.R.id.list)).get(0);
		// A row joins sender, content and a trailing field with ' | '. Cutting at the last
		// separator drops that field, so 'PlayerX | Play snake? | T' is compared as 'PlayerX |
		// Play snake?'.
		assertEquals("Player" + other + " | Play snake?", row.substring(0, row.lastIndexOf(" | ")));

		tap(list(inbox, android.R.id.list), 0);
		Activity send = page(home);
		ListView thread = list(send, R.id.list);
		// The thread row is everything after the first separator, 'Play snake? | T' in the example
		// above.
		assertEquals(Arrays.asList(row.substring(row.indexOf(" | ") + 3)), rows(thread));
		((EditText) send.findViewById(R.id.xy_edit_msg)).setText("After this level");
		send.findViewById(R.id.xy_btn_send).performClick();
		settle();
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
		// After the send, HomeUI's page is the same inbox activity instance again.
		assertEquals(inbox, page(home));
		assertEquals(Arrays.asList("After this level"), inbox(other));
	}
}
