/*
 * Checks the personal information page opened from HomeUI's bar. Its three rows open the settings
 * page, the level page and the details editor, and saving the editor changes the email and name
 * the SDK reports.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.XYPlay;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationUITest extends SnsTestBase {

	@Test
	public void rowsOpenSettingsLevelAndTheEditingOfEmailAndNickname() {
		String me = init("860000000000501");
		XYApi.startUI();
		HomeUI home = started();
		home.findViewById(R.id.xy_personal_information_bar).performClick();
		settle();
		Activity info = page(home);
		assertEquals(Arrays.asList("Change my details", "My level", "Email and nickname"), rows(list(info, R.id.personal_information_list)));

		tap(list(info, R.id.personal_information_list), 1);
		// A new user is at level 1, with 0 of the 100 points needed for level 2.
		assertEquals("Lv 1 | Lv 2 | 0 / 100 points", texts(page(home).findViewById(android.R.id.content)));
		// Back pops the opened page, so the information page is on top again for the next row.
		home.findViewById(R.id.xy_button_back).performClick();
		tap(list(info, R.id.personal_information_list), 0);
		assertEquals(SnsMyUserSettingsUI.class, page(home).getClass());
		home.findViewById(R.id.xy_button_back).performClick();

		tap(list(info, R.id.personal_information_list), 2);
		// The editor is not read from HomeUI's tab; next(NewUserUI.class) gives it instead of
		// page(home).
		NewUserUI edit = next(NewUserUI.class);
		// The nickname field starts with the default name, Player followed by the user id.
		assertEquals("Edit my details | Email: | Password: | Confirm password: | Nickname: | Player" + me + " | Cancel | OK",
				texts(edit.findViewById(android.R.id.content)));
		type(edit, R.id.xy_edit_email, "ann@example.com");
		type(edit, R.id.xy_edit_nickname, "Ann");
		edit.findViewById(R.id.xy_button_submit).performClick();
		settle();
		// Saving finishes the editor, and the SDK's current user then reports the typed email and
		// nickname.
		assertTrue(edit.isFinishing());
		assertEquals("Your details are saved", ShadowToast.getTextOfLatestToast());
		assertEquals("ann@example.com Ann", XYPlay.getCurrentUserEmail() + " " + XYPlay.getCurrentUserName());
	}
}
