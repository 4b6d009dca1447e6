/*
 * Drives the settings reached from HomeUI's personal information bar: the user is renamed (an
 * empty name is refused), the gender is set with a radio button, and an avatar is taken from a
 * gallery result. Each change is checked through XYPlay, and the avatar is checked again after
 * restarting the UI.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.XYPlay;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SnsMyUserSettingsUITest extends SnsTestBase {

	@Test
	public void changesNameAndGenderAndUploadsAnAvatarThatHomeThenShows() {
		String me = init("860000000000601");
		XYApi.startUI();
		HomeUI home = started();
		home.findViewById(R.id.xy_personal_information_bar).performClick();
		settle();
		// Row 0 of the personal information list opens the settings page; the taps after it pick
		// rows by position: 0 name, 1 avatar, 2 gender.
		tap(list(page(home), R.id.personal_information_list), 0);
		ListView settings = list(page(home), android.R.id.list);
		assertEquals(Arrays.asList("My name", "My avatar", "My gender"), rows(settings));

		tap(settings, 0);
		NewUserUI name = next(NewUserUI.class);
		type(name, R.id.xy_edit_nickname, "");
		name.findViewById(R.id.xy_button_submit).performClick();
		// The empty name is refused with a toast that shows with no settle call.
		assertEquals("Please enter a new name", ShadowToast.getTextOfLatestToast());
		type(name, R.id.xy_edit_nickname, "Bob");
		name.findViewById(R.id.xy_button_submit).performClick();
		settle();
		assertTrue(name.isFinishing());
		assertEquals("Bob", XYPlay.getCurrentUserName());

		tap(settings, 2);
		NewUserUI gender = next(NewUserUI.class);
		gender.findViewById(R.id.woman_radioButton).performClick();
		gender.findViewById(R.id.xy_button_submit).performClick();
		settle();
		assertEquals("\u6fc2\ufffd", XYPlay.getCurrentUserGender());

		tap(settings, 1);
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		// Position 1 is the picker's second choice, which starts a get-content activity for a
		// result on HomeUI.
		pick.getListView().performItemClick(null, 1, 1);
		Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The picked image comes back as a Bitmap under the extra named data; its 36 pixel width
		// is what the restarted HomeUI must show.
		Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888));
		shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, picked);
		settle();
		assertFalse(XYPlay.getInstance().getMe().getFacePic().isEmpty());

		// Starting the UI again makes HomeUI build its avatar view from the stored face picture.
		XYApi.startUI();
		ImageView avatar = (ImageView) started().findViewById(R.id.xy_avatar);
		assertEquals(36, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}
}
