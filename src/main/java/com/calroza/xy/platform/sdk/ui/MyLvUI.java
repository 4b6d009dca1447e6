package com.calroza.xy.platform.sdk.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;

/**
 * The current user's level: this level and the next, and the points on the way to the next, as
 * the last login reply gave them.
 */
public class MyLvUI extends XySdkUI {

	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.xy_activity_my_lv);
	}

	@Override
	public void initUIData() {
		// currentUser must not be null here.
		int lv = currentUser.getLv();
		((TextView) findViewById(R.id.xy_progressbar_my_currentlv)).setText(getString(R.string.xy_progressbar_my_lv, lv));
		((TextView) findViewById(R.id.xy_progressbar_my_nextlv)).setText(getString(R.string.xy_progressbar_my_lv, lv + 1));
		ProgressBar bar = (ProgressBar) findViewById(R.id.xy_progressbar_lv);
		// Max is set before progress, since progress is clamped to the current max; e.g. point 150
		// of nexPoint 200 fills three quarters.
		bar.setMax(currentUser.getnexPoint());
		bar.setProgress(currentUser.getPoint());
		((TextView) findViewById(R.id.xy_text_current_point)).setText(getString(R.string.xy_text_current_point,
				currentUser.getPoint(), currentUser.getnexPoint()));
	}
}
