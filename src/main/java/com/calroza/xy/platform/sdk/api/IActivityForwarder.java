/*
 * Contract for an object that exposes an Activity and receives its onActivityResult callbacks.
 */
package com.calroza.xy.platform.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface IActivityForwarder {
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public Activity getActivity();
}
