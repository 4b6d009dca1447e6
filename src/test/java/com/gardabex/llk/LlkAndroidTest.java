/*
 * Starts the game in its host and checks that it opens on LoadingScreen and reaches MainScreen,
 * whose aj_kongzhi flag stays false until a first tap at (240, 400).
 */
package com.gardabex.llk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.gardabex.llk.host.GdxHost;
import com.gardabex.llk.screen.LoadingScreen;
import com.gardabex.llk.screen.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class LlkAndroidTest extends LlkTestBase {

	@Test
	public void startsOnTheLoadingScreenAndReachesTheMainMenu() {
		assertTrue(host.screen() instanceof LoadingScreen);
		MainScreen menu = until(MainScreen.class);
		assertFalse((Boolean) GdxHost.get(menu, "aj_kongzhi"));
		host.tap(240, 400);
		assertTrue("the first tap reveals the menu", (Boolean) GdxHost.get(menu, "aj_kongzhi"));
	}
}
