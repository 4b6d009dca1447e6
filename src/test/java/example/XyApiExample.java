/*
 * Initializes the SDK on a device id, submits a score, unlocks an achievement, tries an empty
 * achievement id and destroys the SDK. It prints the toasts and the server-side results after each
 * step.
 */
package example;

import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.ui.HomeUITestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The XY SDK's four calls through XYApi, on an Activity, against the XyServer stand-in for the
 * platform's game server; prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class XyApiExample extends HomeUITestBase {

	public static void main(String[] args) {
		System.exit(new org.junit.runner.JUnitCore().run(XyApiExample.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		String me = init("860000000000042");
		System.out.println("init: " + ShadowToast.getTextOfLatestToast() + " (user " + me + ", online " + XYPlay.isOnline() + ")");

		XYApi.submitScore("llk_score", 1200, null, false);
		// The server's record is read only after settle().
		settle();
		System.out.println("submitScore: the server's best on llk_score is " + server.bestScore("llk_score", me));

		XYApi.unlockAchievement("llk_first_win", "First win", true);
		settle();
		System.out.println("unlockAchievement: " + ShadowToast.getTextOfLatestToast() + "; the server has " + server.unlocked(me));
		try {
			// An empty id is expected to be refused with an IllegalArgumentException, whose
			// message is printed.
			XYApi.unlockAchievement("", "Nothing", false);
		} catch (IllegalArgumentException e) {
			System.out.println("unlockAchievement(\"\"): refused, " + e.getMessage());
		}

		XYApi.destroy(game);
		// After destroy, the instance XYPlay returns is printed.
		System.out.println("destroy: instance " + XYPlay.getInstance());
	}
}
