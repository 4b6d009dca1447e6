package com.calroza.xy.stub;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: Robolectric's package manager can't name the SDK sandbox package, which
 * ActivityThread asks for each activity that LocalActivityManager starts as a HomeUI page.
 * No page here is a sandbox's.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, ignoring both arguments, unlike Android, which inspects the intent.
		return false;
	}
}
