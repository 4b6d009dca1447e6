/*
 * Composes a discussion post from a star rating, chosen in DiscussionAddScoreUI, and text with
 * inline face icons, chosen in DiscussionAddFaceUI, then submits it in the background. The editor
 * shows each face as an image, while content builds up the text to send, with each face written as
 * a [/name] token. start records how much of the editor's text has already been copied into
 * content. A successful submit returns RESULT_OK, which makes DiscussionUI reload its list.
 */
package com.calroza.xy.platform.sdk.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.manager.XyGetDiscussionResponse;
import com.calroza.xy.platform.sdk.model.Discussion;

public class DiscussionAddUI extends XySdkUI {

	Button btnFace, btnDiscussSubmit, btnDiscussCancel;
	RatingBar rbScore;
	EditText etContent;
	Intent in;
	/**
	 * Request codes tell onActivityResult whether the rating picker or the face picker answered.
	 */
	private static final int REQUEST_CODE_RATING = 0;
	private static final int REQUEST_CODE_FACE = 1;
	int selFace = 0;
	int rating = 0;
	/**
	 * Worked example: typing "hi" and picking a face copies "hi" into content, appends a
	 * one-character image and sets start to 3, giving "hi[/name]"; typing " ok" then submitting
	 * copies characters 3 to 6, giving "hi[/name] ok".
	 */
	String content = "";
	String star = "";
	int start = 0;
	Html.ImageGetter imageGetter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		in = getIntent();
	}

	@Override
	public void initUIData() {
		imageGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				// source is the drawable resource id as a decimal string, taken from the img tag
				// built in onActivityResult.
				int id = Integer.parseInt(source);
				Drawable d = getResources().getDrawable(id);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};

	}

	@Override
	public void initUIResource() {
		setContentView(R.layout.xy_activity_discussion_add);
		etContent = (EditText) findViewById(R.id.et_discuss_add_contentET);
		rbScore = (RatingBar) findViewById(R.id.rb_discuss_star);
		rbScore.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the press opens the picker, and returning true consumes every touch, so the
				// bar changes only through the picker's result.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent in = new Intent();
					// With NO_HISTORY the picker is not kept on the back stack once the user
					// leaves it.
					in.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					in.setClass(DiscussionAddUI.this,
							DiscussionAddScoreUI.class);
					startActivityForResult(in, REQUEST_CODE_RATING);
				}
				return true;
			}

		});
		btnFace = (Button) findViewById(R.id.btn_discuss_face);
		btnFace.setOnClickListener(this);

		btnDiscussSubmit = (Button) findViewById(R.id.btn_discuss_submit);
		btnDiscussSubmit.setOnClickListener(this);

		btnDiscussCancel = (Button) findViewById(R.id.btn_discuss_cancel);
		btnDiscussCancel.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case REQUEST_CODE_RATING:
			switch (resultCode) {
			case Activity.RESULT_OK:
				rating = data.getExtras().getInt("rating");
				rbScore.setRating(rating);
				break;
			}
			break;
		case REQUEST_CODE_FACE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				selFace = data.getExtras().getInt("selFace");
				// Math.min keeps subSequence in range if text before start was deleted after the
				// last face was inserted.
				content += etContent.getText().subSequence(Math.min(start, etContent.length()),
						etContent.length());
				etContent.append(Html.fromHtml("<img src='" + selFace
						+ "'/>", imageGetter, null));
				start = etContent.length();
				// the submitted text carries faces as [/resource_name]
				String faceName = getResources().getResourceName(selFace);
				String addName = "";
				if (faceName.indexOf("/") > 0) {
					addName = faceName.substring(faceName.indexOf("/") + 1,
							faceName.length());
				}
				content += "[/" + addName + "]";
				break;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_discuss_face:
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setClass(DiscussionAddUI.this, DiscussionAddFaceUI.class);
			startActivityForResult(intent, REQUEST_CODE_FACE);
			break;
		case R.id.btn_discuss_submit:
			Discussion appDiscuss = new Discussion();
			appDiscuss.setAuthor("sample_author");
			// Disabling the button stops a second tap from starting another commit; the screen
			// finishes once the request ends.
			btnDiscussSubmit.setEnabled(false);
			star = String.valueOf((int) rbScore.getRating());
			appDiscuss.setStar(star);
			// Copies whatever was typed after the last face so content holds the full text.
			content += etContent.getText().subSequence(Math.min(start, etContent.length()),
					etContent.length());
			appDiscuss.setContent(content);
			new CommitDiscussionTask(this).execute(0);
			break;
		case R.id.btn_discuss_cancel:
			finish();
			break;

		}
	}

	private class CommitDiscussionTask extends AsyncTask {
		Context context;

		public CommitDiscussionTask(Context context) {
			this.context = context;
		}

		@Override
		protected XyGetDiscussionResponse doInBackground(Object... arg0) {
			XyGetDiscussionResponse response = new XyGetDiscussionResponse();
			ContentValues cv = new ContentValues();
			cv.put("imei", currentUser.getImei());
			cv.put("userId", currentUser.getId());
			cv.put("gameId", XYPlay.getAppKey());
			// star was built from the truncated rating, so it always parses as an int.
			cv.put("star", Integer.parseInt(star));
			cv.put("content", content);

			String platformURL = "http://app.sdkhost.example/xy/interface/discuss/commit";
			return response.handlerResponse(platformURL, cv);

		}

		@Override
		protected void onPostExecute(Object result) {
			XyGetDiscussionResponse response = (XyGetDiscussionResponse) result;

			// On failure the screen finishes without setting a result, so DiscussionUI does not
			// reload.
			if (!response.isResult()) {
				toast("\u93bb\u612a\u6c26\u6fb6\u8fab\u89e6");
				DiscussionAddUI.this.finish();
			} else if (response.isResult()) {
				toast("\u93bb\u612a\u6c26\u93b4\u612c\u59db");
				DiscussionAddUI.this.setResult(Activity.RESULT_OK, in);
				DiscussionAddUI.this.finish();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			toast("\u59dd\uff45\u6e6a\u93bb\u612a\u6c26...");
		}
	}

}
