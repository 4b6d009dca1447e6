/*
 * Lists the discussions for the current app, fetched in the background when the screen is created
 * and again whenever DiscussionAddUI returns RESULT_OK. The add button opens DiscussionAddUI for a
 * result. GetDiscussionTask sends imei, user id and app key, replaces discussList with the
 * response's list and passes it to the adapter built over that list in setListAdapter.
 */
package com.calroza.xy.platform.sdk.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.manager.XyGetDiscussionResponse;
import com.calroza.xy.platform.sdk.model.Discussion;
import com.calroza.xy.platform.sdk.model.FaceIcon;
import com.calroza.xy.platform.sdk.ui.adapter.DiscussionAdapter;

import java.util.ArrayList;

public class DiscussionUI extends XySdkUI {
	private ListView list;
	private Button btnDiscussAdd;
	private ArrayList<Discussion> discussList = new ArrayList<Discussion>();
	private DiscussionAdapter adapter;
	private static final int REQUEST_CODE_ADD = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onPostExecute uses the adapter that setListAdapter creates, so it must already be set
		// when this task completes.
		new GetDiscussionTask(this).execute(0);

	}

	public void initUIResource() {

		setContentView(R.layout.xy_activity_discussion);
		btnDiscussAdd = (Button) findViewById(R.id.btn_discussion_add);
		btnDiscussAdd.setOnClickListener(this);

		list = (ListView) findViewById(R.id.lv_discussion_list);
		list.setCacheColorHint(0);
		
		FaceIcon.initFace();
		
	}

	@Override
	public void initUIData() {
		setListAdapter();

	}

	private void setListAdapter() {
		adapter = new DiscussionAdapter(this, discussList);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_discussion_add:
			Intent intent = new Intent();
			intent.setClass(DiscussionUI.this,
					DiscussionAddUI.class);
			startActivityForResult(intent, REQUEST_CODE_ADD);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case REQUEST_CODE_ADD:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Reloads only after a successful post; a cancel or failure leaves the current
				// list as it is.
				new GetDiscussionTask(this).execute(0);
				break;
			}
			break;

		}
	}

	private class GetDiscussionTask extends AsyncTask {
		Context context;

		public GetDiscussionTask(Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<Discussion> doInBackground(Object... arg0) {
			XyGetDiscussionResponse response = new XyGetDiscussionResponse();
			ContentValues cv = new ContentValues();
			cv.put("imei", currentUser.getImei());
			cv.put("userId", currentUser.getId());
			cv.put("gameId", XYPlay.getAppKey());

			String platformURL = "http://app.sdkhost.example/xy/interface/discuss/list";
			response = response.handlerResponse(platformURL, cv);
			// The field is replaced on the background thread, and the same list is then passed to
			// the adapter.
			discussList = response.getDiscussionList();

			return discussList;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The result is the list returned by doInBackground, so the unchecked cast holds.
			adapter.setItemList((ArrayList<Discussion>) result);
			adapter.notifyDataSetChanged();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The toast shows while the list request is running.
			toast("\u675e\u85c9\u53c6\u6d93\ufffd...");
		}
	}

}
