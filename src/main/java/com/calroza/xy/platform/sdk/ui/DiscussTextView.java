package com.calroza.xy.platform.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.model.FaceIcon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a discussion's text with its faces: each [/xy_discussion_faceN] that DiscussionAddUI
 * writes is drawn as the face from FaceIcon.iconTable.
 */
public class DiscussTextView extends TextView {

	/**
	 * \w+ stops at any non-word character, so a name with spaces or punctuation is never matched.
	 */
	private static final Pattern FACE_TOKEN = Pattern.compile("\\[/(\\w+)\\]");

	public DiscussTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call after setText; a token naming no face stays as text.
	 */
	public void initContent() {
		CharSequence text = getText();
		// Spans go on a copy; the token text stays under each image, so copied text keeps its
		// tokens.
		SpannableString content = new SpannableString(text);
		Matcher m = FACE_TOKEN.matcher(text);
		while (m.find()) {
			Integer faceId = FaceIcon.iconTable.get(m.group(1));
			if (faceId != null) {
				Drawable face = getResources().getDrawable(faceId);
				// Square at the text size, so a face sits in line with the letters; a face that is
				// not square is stretched.
				int size = (int) getTextSize();
				face.setBounds(0, 0, size, size);
				content.setSpan(new ImageSpan(face), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(content);
	}
}
