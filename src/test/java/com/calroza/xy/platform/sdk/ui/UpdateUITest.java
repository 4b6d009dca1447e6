/*
 * Lowers the installed version name, then checks that the UpdateUI that opens after login turns
 * its OK button into a view intent for the download link, and finishes.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calroza.xy.platform.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UpdateUI, opened after a login whose reply names a newer version of the game. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUITest extends HomeUITestBase {

	@Test
	public void aNewerVersionOpensUpdateUIWhoseOkOpensTheLink() {
		// The version must be changed before init, since init's login is what brings UpdateUI up.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).versionName = "0.9";
		init("866000000000001");
		UpdateUI update = started();
		update.findViewById(R.id.xy_button_ok).performClick();
		Intent view = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://app.gamehub.example/download/llk.apk", view.getDataString());
		assertTrue(update.isFinishing());
	}
}
