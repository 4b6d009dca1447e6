/*
 * Navigation contract for the SDK panel: it supplies a Context, goes home, starts activities
 * directly or through a forwarder, and handles back.
 */
package com.calroza.xy.platform.sdk.manager;

import android.content.Context;
import android.content.Intent;

import com.calroza.xy.platform.sdk.api.IActivityForwarder;

public interface IXYPanelActivtyManager {
	public Context getContext();
	
	public void goHome();
	
	public void startNewActivity(Class<?> target,Intent datas);
	
	public void startForwardActivity(IActivityForwarder forwarder,Intent datas,int requestCode);
		
	public boolean back();
}
