/*
 * Goes through WelcomeUI's three buttons, each opening NewUserUI in a different form: register,
 * log in, and log in with the sina account. The texts helper flattens each screen's visible texts
 * into one ' | '-joined string, which fixes which fields each form shows. Outcomes are judged by
 * toasts, by whether the form finishes, and by the current user id.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeUITest extends SnsTestBase {

	@Test
	public void registersThenLogsInWithTheEmailAndPassword() {
		String me = init("860000000000701");
		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class, new Intent(game, WelcomeUI.class)).setup().get();
		assertEquals("Log in with my account | Register a new account | Sina Weibo", texts(welcome.findViewById(android.R.id.content)));

		welcome.findViewById(R.id.xy_button_regist).performClick();
		NewUserUI register = next(NewUserUI.class);
		assertEquals("Register | Email: | Password: | Confirm password: | Nickname: | Cancel | OK",
				texts(register.findViewById(android.R.id.content)));
		type(register, R.id.xy_edit_email, "cy@example.com");
		type(register, R.id.xy_edit_password, "secret");
		type(register, R.id.xy_edit_cofirm_password, "secret");
		type(register, R.id.xy_edit_nickname, "Cy");
		register.findViewById(R.id.xy_button_submit).performClick();
		settle();
		// A successful registration closes its form; the refused login below leaves its form open
		// for another try.
		assertTrue(register.isFinishing());
		assertEquals("Welcome, Cy", ShadowToast.getTextOfLatestToast());

		welcome.findViewById(R.id.xy_button_login).performClick();
		NewUserUI login = next(NewUserUI.class);
		assertEquals("Log in | Email: | Password: | Cancel | Log in", texts(login.findViewById(android.R.id.content)));
		type(login, R.id.xy_edit_email, "cy@example.com");
		type(login, R.id.xy_edit_password, "wrong");
		login.findViewById(R.id.xy_button_login).performClick();
		settle();
		assertFalse(login.isFinishing());
		assertEquals("wrong email or password", ShadowToast.getTextOfLatestToast());
		type(login, R.id.xy_edit_password, "secret");
		login.findViewById(R.id.xy_button_login).performClick();
		settle();
		assertTrue(login.isFinishing());
		assertEquals("Welcome back, Cy", ShadowToast.getTextOfLatestToast());
		// Logging in with the registered account keeps the user id that init gave this device.
		assertEquals(me, XYPlay.getCurrentUserId());
	}

	@Test
	public void registerChecksItsInputAndSinaOffersTheWeiboAccount() {
		init("860000000000702");
		WelcomeUI welcome = Robolectric.buildActivity(WelcomeUI.class, new Intent(game, WelcomeUI.class)).setup().get();
		welcome.findViewById(R.id.xy_button_regist).performClick();
		NewUserUI register = next(NewUserUI.class);
		// Each row holds an email, a password, a confirmation and the expected toast, and the rows
		// are tried in turn on one open form. Passwords of three and seventeen characters fall
		// just outside the 4 to 16 range.
		String[][] cases = {{"", "secret", "secret", "Please enter your email"},
				{"dee@example.com", "", "", "Please enter your password"},
				{"dee@example.com", "abc", "abc", "The password must have 4 to 16 characters"},
				{"dee@example.com", "12345678901234567", "12345678901234567", "The password must have 4 to 16 characters"},
				{"dee@example.com", "secret", "secrets", "The passwords do not match"}};
		for (String[] c : cases) {
			type(register, R.id.xy_edit_email, c[0]);
			type(register, R.id.xy_edit_password, c[1]);
			type(register, R.id.xy_edit_cofirm_password, c[2]);
			register.findViewById(R.id.xy_button_submit).performClick();
			// No settle call comes between the click and the check, so each toast appears without
			// waiting on a reply.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused inputs closes the form.
		assertFalse(register.isFinishing());

		welcome.findViewById(R.id.xy_button_sina).performClick();
		NewUserUI sina = next(NewUserUI.class);
		assertEquals("Log in | Email: | Password: | Log in with my Sina Weibo account | Cancel | Log in",
				texts(sina.findViewById(android.R.id.content)));
		// With the email left empty, this login form refuses in the same way as the register form.
		sina.findViewById(R.id.xy_button_login).performClick();
		assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
	}
}
