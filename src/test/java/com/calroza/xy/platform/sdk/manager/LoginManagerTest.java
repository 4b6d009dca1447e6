/*
 * Tests the private version compare by reflection. The test builds the inner LoginRegistTask
 * around a fresh LoginManager, sets its private nVer to the server's version, and calls
 * checkStringVer with the local one.
 */
package com.calroza.xy.platform.sdk.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The version compare behind the update dialog: the login reply's latestVersion against the app's
 * versionName, number by number.
 */
public class LoginManagerTest {

	private static boolean newer(String latest, String mine) throws Exception {
		Class<?> task = Class.forName("com.calroza.xy.platform.sdk.manager.LoginManager$LoginRegistTask");
		Constructor<?> c = task.getDeclaredConstructor(LoginManager.class);
		c.setAccessible(true);
		Object t = c.newInstance(new LoginManager());
		Field nVer = task.getDeclaredField("nVer");
		nVer.setAccessible(true);
		nVer.set(t, latest);
		Method check = task.getDeclaredMethod("checkStringVer", String.class);
		check.setAccessible(true);
		return (Boolean) check.invoke(t, mine);
	}

	@Test
	public void anUpdateIsOfferedOnlyForAHigherVersion() throws Exception {
		// Parts compare as numbers, so 1.10 beats 1.9. An equal version, or 1.0 against 1.0.1, is
		// not newer.
		assertTrue(newer("1.0.1", "1.0"));
		assertTrue(newer("1.10", "1.9"));
		assertTrue(newer("2.0", "1.9.9"));
		assertFalse(newer("1.0", "1.0"));
		assertFalse(newer("1.9", "1.10"));
		assertFalse(newer("1.0", "1.0.1"));
	}
}
