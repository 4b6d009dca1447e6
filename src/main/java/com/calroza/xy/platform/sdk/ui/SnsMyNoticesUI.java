/*
 * Displays the notices layout; no data is loaded into it.
 */
package com.calroza.xy.platform.sdk.ui;

import com.calroza.xy.platform.sdk.R;

public class SnsMyNoticesUI extends XySdkUI {
	@Override
	public void initUIResource() {
		setContentView(R.layout.xy_activity_sns_mynotices);
	}

	@Override
	public void initUIData() {

	}
}
