package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calroza.xy.platform.sdk.XYApi;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.stub.XyServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The XY SDK's four calls through XYApi, on an Activity, against the XyServer stand-in for the
 * platform's game server; prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class XyApiExample {

	public static void main(String[] args) {
		System.exit(new org.junit.runner.JUnitCore().run(XyApiExample.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		XyServer server = XyServer.start();
		server.useAsProxy();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000042");

		XYApi.init(activity, "llk", "app-secret", 0, false);
		waitForSdk();
		String me = XYPlay.getCurrentUserId();
		System.out.println("init: " + ShadowToast.getTextOfLatestToast() + " (user " + me + ", online " + XYPlay.isOnline() + ")");

		XYApi.submitScore("llk_score", 1200, null, false);
		waitForSdk();
		System.out.println("submitScore: the server's best on llk_score is " + server.bestScore("llk_score", me));

		XYApi.unlockAchievement("llk_first_win", "First win", true);
		waitForSdk();
		System.out.println("unlockAchievement: " + ShadowToast.getTextOfLatestToast() + "; the server has " + server.unlocked(me));
		try {
			XYApi.unlockAchievement("", "Nothing", false);
		} catch (IllegalArgumentException e) {
			System.out.println("unlockAchievement(\"\"): refused, " + e.getMessage());
		}

		XYApi.destroy(activity);
		System.out.println("destroy: instance " + XYPlay.getInstance());
		server.stop();
	}

	/** Lets broadcasts and toasts run until the SDK's threads are done (10 s at most). */
	private static void waitForSdk() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		boolean busy = true;
		while (busy && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				busy |= t.isAlive() && t.getClass().getName().startsWith("com.calroza.");
			}
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
