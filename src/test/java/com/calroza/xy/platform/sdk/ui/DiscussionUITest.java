/*
 * Robolectric tests of a game's review pages: the list in DiscussionUI, the compose page
 * DiscussionAddUI, and its star and face pickers. Robolectric does not start activities by itself,
 * so each child page is built from the intent its parent asked to start for result, and its result
 * is fed back with receiveResult. Faces travel in the text as bracketed tokens, and shown counts
 * the ImageSpans a row draws for them.
 */
package com.calroza.xy.platform.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.calroza.xy.platform.sdk.R;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DiscussionUITest extends SnsTestBase {

	@Test
	public void listsTheGamesReviewsWithFacesAndPostsOneWithStarsAndAFace() {
		String me = init("860000000000801");
		// A second device posts a three-star review containing a face token straight to
		// discuss/commit before the list opens.
		String other = otherDevice("860000000000802", 0, 0);
		ContentValues cv = new ContentValues();
		cv.put("userId", other);
		cv.put("gameId", "llk");
		cv.put("star", 3);
		cv.put("content", "Nice [/xy_discussion_face2]");
		post("discuss/commit", cv);
		DiscussionUI discussion = Robolectric.buildActivity(DiscussionUI.class, new Intent(game, DiscussionUI.class)).setup().get();
		settle();
		ListView list = list(discussion, R.id.lv_discussion_list);
		// The row text keeps the raw token, while the view draws it as one image.
		assertTrue(rows(list).get(0).startsWith("Player" + other + " | Nice [/xy_discussion_face2] | "));
		assertEquals("1 face, 3.0 stars", shown(list, 0));

		discussion.findViewById(R.id.btn_discussion_add).performClick();
		ShadowActivity.IntentForResult toAdd = shadowOf(discussion).getNextStartedActivityForResult();
		DiscussionAddUI add = Robolectric.buildActivity(DiscussionAddUI.class, toAdd.intent).setup().get();

		long t = SystemClock.uptimeMillis();
		// A touch down on the star bar opens the score picker instead of changing the rating.
		add.findViewById(R.id.rb_discuss_star).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowActivity.IntentForResult toScore = shadowOf(add).getNextStartedActivityForResult();
		DiscussionAddScoreUI score = Robolectric.buildActivity(DiscussionAddScoreUI.class, toScore.intent).setup().get();
		((RatingBar) score.findViewById(R.id.rb_discussion_score)).setRating(4);
		assertEquals("\u6d93\u5d89\u654a | OK | Cancel", texts(score.findViewById(android.R.id.content)));
		// Confirming the picker returns the rating, which the compose page shows as 4 stars once
		// the result is received.
		score.findViewById(R.id.btn_discussion_score1).performClick();
		shadowOf(add).receiveResult(toScore.intent, shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());

		EditText text = (EditText) add.findViewById(R.id.et_discuss_add_contentET);
		text.setText("Great game ");
		// The cursor at the end decides where the chosen face token is inserted.
		text.setSelection(text.length());
		add.findViewById(R.id.btn_discuss_face).performClick();
		ShadowActivity.IntentForResult toFace = shadowOf(add).getNextStartedActivityForResult();
		DiscussionAddFaceUI face = Robolectric.buildActivity(DiscussionAddFaceUI.class, toFace.intent).setup().get();
		GridView faces = (GridView) face.findViewById(R.id.gv_discussion_face);
		assertEquals(5, faces.getAdapter().getCount());
		// Picks the first of the five faces; its token lands after the typed text.
		faces.performItemClick(null, 0, 0);
		shadowOf(add).receiveResult(toFace.intent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
		assertEquals(4f, ((RatingBar) add.findViewById(R.id.rb_discuss_star)).getRating(), 0);

		add.findViewById(R.id.btn_discuss_submit).performClick();
		settle();
		// Submit posts the review and finishes the page. Its result then makes the list reload
		// with the new review first.
		assertTrue(add.isFinishing());
		shadowOf(discussion).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		settle();
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(rows(list).get(0).startsWith("Player" + me + " | Great game [/xy_discussion_face1] | "));
		assertEquals("1 face, 4.0 stars", shown(list, 0));
	}

	@Test
	public void sendTakesTheTextPastTheCursorAndPostsOnceWhenTappedTwice() {
		String me = init("860000000000803");
		DiscussionAddUI add = Robolectric.buildActivity(DiscussionAddUI.class, new Intent(game, DiscussionAddUI.class)).setup().get();
		EditText text = (EditText) add.findViewById(R.id.et_discuss_add_contentET);
		text.setText("Fun ");
		text.setSelection(text.length());
		add.findViewById(R.id.btn_discuss_face).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("selFace", R.drawable.xy_discussion_face1));
		// Text is appended after the face token and the cursor is moved to 1. This checks that
		// send takes the whole text, not only what precedes the cursor.
		text.append("!!");
		text.setSelection(1);
		// Two full taps, with settle between them, must still post only one review.
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			add.findViewById(R.id.btn_discuss_submit).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			add.findViewById(R.id.btn_discuss_submit).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
			settle();
		}
		// Only commits from this user are collected, and their content must be the full text.
		assertEquals("[Fun [/xy_discussion_face1]!!]", server.requests("discuss/commit").stream()
				.filter(r -> me.equals(r.get("userId"))).map(r -> r.get("content")).collect(Collectors.toList()).toString());
	}

	/** How many faces the row's DiscussTextView draws, and its stars. */
	private static String shown(ListView list, int row) {
		android.view.View v = list.getAdapter().getView(row, null, list);
		// Cast to Spanned, so DiscussTextView must hold styled text where each face is an
		// ImageSpan.
		Spanned text = (Spanned) ((DiscussTextView) v.findViewById(R.id.dtv_discuss_content)).getText();
		return text.getSpans(0, text.length(), ImageSpan.class).length + " face, "
				+ ((RatingBar) v.findViewById(R.id.rb_discuss_rating)).getRating() + " stars";
	}
}
