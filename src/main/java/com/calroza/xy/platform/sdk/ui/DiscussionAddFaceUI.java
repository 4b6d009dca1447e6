/*
 * Shows a grid of face icons and hands the chosen icon's drawable resource id back to the caller.
 * The grid shows the first FACENUM entries of FaceIcon.faceImageIds, and a tap puts that entry
 * under "selFace" in the launching intent, which is then returned with RESULT_OK before the screen
 * finishes.
 */
package com.calroza.xy.platform.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.model.FaceIcon;

public class DiscussionAddFaceUI extends XySdkUI {

	public Integer[] faceImageIds;
	GridView gvFace;
	/**
	 * Only this many icons are shown, so faceImageIds must hold at least five entries or getView
	 * will index past its end.
	 */
	static final int FACENUM = 5;

	/**
	 * The launching intent is reused as the result intent.
	 */
	Intent in;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		in = getIntent();
	}

	@Override
	public void initUIData() {
	}

	@Override
	public void initUIResource() {
		setContentView(R.layout.xy_activity_discussion_add_face);

		faceImageIds = FaceIcon.faceImageIds;

		gvFace = (GridView) findViewById(R.id.gv_discussion_face);
		gvFace.setAdapter(new FacesAdapter());

		gvFace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// position indexes the same array the adapter drew from, so this is the resource
				// id of the tapped icon.
				int selFace = faceImageIds[position];
				Bundle b = new Bundle();
				b.putInt("selFace", selFace);
				in.putExtras(b);
				DiscussionAddFaceUI.this.setResult(Activity.RESULT_OK, in);
				DiscussionAddFaceUI.this.finish();
			}
		});
	}

	public class FacesAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(DiscussionAddFaceUI.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

				// AbsListView.LayoutParams sizes are in pixels, so each icon cell is 25 by 25
				// pixels.
				imageView.setLayoutParams(new AbsListView.LayoutParams(25, 25));
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageResource(faceImageIds[position]);

			return imageView;
		}

		public final int getCount() {
			return FACENUM;
		}

		public final Object getItem(int position) {
			return faceImageIds[position];
		}

		public final long getItemId(int position) {
			return position;
		}
	}
}
