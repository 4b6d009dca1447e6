/*
 * Lets the user pick a star rating and shows a label for the value currently chosen. Confirm
 * returns the rating, truncated to an int, under "rating" in the launching intent with RESULT_OK.
 * Cancel finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.calroza.xy.platform.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;

public class DiscussionAddScoreUI extends XySdkUI implements
		RatingBar.OnRatingBarChangeListener, View.OnClickListener {

	RatingBar rb;
	TextView tv;
	Button btnSure, btnCancel;
	Intent in;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		in = getIntent();
	}

	public void initUIResource() {
		setContentView(R.layout.xy_activity_discussion_add_score);
		rb = (RatingBar) findViewById(R.id.rb_discussion_score);

		tv = (TextView) findViewById(R.id.tv_discussion_score);

		btnSure = (Button) findViewById(R.id.btn_discussion_score1);
		btnSure.setOnClickListener(this);
		
		btnCancel = (Button) findViewById(R.id.btn_discussion_score2);
		btnCancel.setOnClickListener(this);

		((RatingBar) findViewById(R.id.rb_discussion_score))
				.setOnRatingBarChangeListener(this);
	}

	@Override
	public void initUIData() {
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		ratingBar.getNumStars();
		// The label index is the rating truncated to int, so 0 to 5 stars choose one of six
		// entries and 2.5 stars choose index 2; the bar must allow at most five stars.
		String[] con = { "", "\u74d2\u546f\u510c", "\u5bf0\u581d\u6a0a", "\u6d93\ufffd\u9478\ufffd",
				"\u6d93\u5d89\u654a", "\u5bf0\u581f\ue5e3!" };
		tv.setText(con[(int) rating]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_discussion_score1:
			// Half stars are dropped: 3.5 is returned as 3.
			int rating = (int) rb.getRating();
			Bundle b = new Bundle();
			b.putInt("rating", rating);
			in.putExtras(b);
			DiscussionAddScoreUI.this.setResult(Activity.RESULT_OK, in);
			finish();
			break;
		case R.id.btn_discussion_score2:
			finish();
			break;
		}
	}
}
