/*
 * Shows a dashboard with a fixed four-row menu list and a grid of games fetched in the background.
 * initUIResource inflates the layout, starts GetGameTask with the "gamelistType" extra and wires
 * both click handlers. initUIData reads the app id and name, registers a receiver for login
 * broadcasts and attaches the grid adapter. gameList is shared by the grid adapter, the grid click
 * handler and the task, which replaces it when results arrive. The loading overlay is added to the
 * content frame before the fetch and removed after it and again in onDestroy.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.manager.XyGetGameResponse;
import com.calroza.xy.platform.sdk.model.Game;
import com.calroza.xy.platform.sdk.ui.adapter.GridGameAdapter;

import java.util.ArrayList;

public class DashBoardUI extends XySdkUI implements AdapterView.OnItemClickListener {

	/**
	 * Registered in initUIData and unregistered in onDestroy; login success and login failure both
	 * refresh the menu list.
	 */
	private BroadcastReceiver mReceiver;

	/**
	 * Menu list whose row position decides in onItemClick which screen opens.
	 */
	private ListView mView;

	/**
	 * Both frames are looked up from android.R.id.content, so they refer to the same content view;
	 * the loading overlay is added to and removed from it.
	 */
	private FrameLayout mFrame;
	private FrameLayout gameFrame;

	/**
	 * Taken from the launching intent's "app_id" extra and forwarded to each menu screen when
	 * non-empty.
	 */
	private String mpAppID;

	private String mpAppName;

	private GridView gameGrid;
	private GridGameAdapter adapter;

	/**
	 * Replaced as a whole by GetGameTask's result; the grid click reads it by position, so it must
	 * stay the list the grid adapter shows.
	 */
	private ArrayList<Game> gameList = new ArrayList<Game>();

	@Override
	protected void onDestroy() {
		mView.setAdapter(null);
		unregisterReceiver(mReceiver);
		// Both calls target the content frame, so any overlay still showing is removed even if the
		// fetch never finished.
		LoadingScreenManager.removeFrameLayout(mFrame);
		LoadingScreenManager.removeFrameLayout(gameFrame);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		mView.setCacheColorHint(0);
		Intent extra;
		// Positions follow the row order in ListItemAdapter.getView: 0 leaderboard, 1
		// achievements, 2 find friends, 3 messages; rows 2 and 3 open only when the tapped row
		// view is enabled.
		switch (position) {
		case 0:
			extra = new Intent();
			// A null or empty id is left out of the intent rather than forwarded.
			if (!TextUtils.isEmpty(mpAppID)) {
				extra.putExtra("app_id", mpAppID);
			}
			XYPlay.startNewActivity(LeaderGameListUI.class, extra);
			break;
		case 1:
			extra = new Intent();
			if (!TextUtils.isEmpty(mpAppID)) {
				extra.putExtra("app_id", mpAppID);
			}
			XYPlay.startNewActivity(AchievementsGameListUI.class, extra);
			break;
		case 2:
			if (v.isEnabled()) {
				extra = new Intent();
				if (!TextUtils.isEmpty(mpAppID)) {
					extra.putExtra("app_id", mpAppID);
				}
				XYPlay.startNewActivity(SnsFindFriendsUI.class, extra);
			}
			break;
		case 3:
			if (v.isEnabled()) {
				extra = new Intent();
				if (!TextUtils.isEmpty(mpAppID)) {
					extra.putExtra("app_id", mpAppID);
				}
				XYPlay.startNewActivity(MyMessagesUI.class, extra);
			}
			break;
		}
	}

	public void initUIData() {
		Intent intent = getIntent();
		// getStringExtra yields null when the extra is absent, which the click handlers then skip.
		mpAppID = intent.getStringExtra("app_id");
		mpAppName = intent.getStringExtra("app_name");
		// Both actions lead to the same refresh, so the list is redrawn whatever the login
		// outcome.
		IntentFilter mFilter = new IntentFilter(
				"com.calroza.xy.platform.LOGGED_IN");
		mFilter.addAction("com.calroza.xy.platform.LOGIN_FAILED");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action
						.equals("com.calroza.xy.platform.LOGGED_IN")) {
					updateAdapter();
				} else if (action
						.equals("com.calroza.xy.platform.LOGIN_FAILED")) {
					updateAdapter();
				}
			}
		};
		registerReceiver(mReceiver, mFilter);
		// Creates the grid adapter that GetGameTask.onPostExecute later fills, so it must exist
		// before the task completes.
		setListAdapter();

	}

	private void setListAdapter() {
		adapter = new GridGameAdapter(this, gameList);
		gameGrid.setAdapter(adapter);
		gameGrid.setTextFilterEnabled(true);
		gameGrid.setCacheColorHint(0);
	}

	/**
	 * Skips the refresh when no adapter is attached, such as after onDestroy has cleared it.
	 */
	private void updateAdapter() {
		BaseAdapter adapter = (BaseAdapter) mView.getAdapter();
		if (adapter != null)
			((BaseAdapter) mView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void initUIResource() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xy_activity_dashboard);

		gameFrame = (FrameLayout) findViewById(android.R.id.content);
		Intent intent = getIntent();
		Bundle myBundle = intent.getExtras();
		// The launching intent must carry extras; a missing "gamelistType" key reads as 0, which
		// GetGameTask sends as the "classic" type.
		int gamelistType = myBundle.getInt("gamelistType");
		new GetGameTask(this).execute(gamelistType);

		gameGrid = (GridView) findViewById(R.id.xy_excelle_grid);
		gameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The tapped Game is passed whole, as a Serializable, to GameItemUI under "item".
				bundle.putSerializable("item", gameList.get(position));
				intent.putExtras(bundle);
				XYPlay.startNewActivity(GameItemUI.class, intent);
				HomeUI.setinformationVisibility(View.GONE);

			}
		});
		gameGrid.setCacheColorHint(0);
		mFrame = (FrameLayout) findViewById(android.R.id.content);
		mView = (ListView) findViewById(R.id.xy_grid);
		mView.setAdapter(new ListItemAdapter());
		mView.setOnItemClickListener(this);
	}

	/**
	 * Fetches recommended games off the UI thread, showing the loading overlay for as long as it
	 * runs.
	 */
	private class GetGameTask extends AsyncTask<Integer, Integer, XyGetGameResponse> {
		Context context;

		public GetGameTask(Context context) {
			this.context = context;
		}

		@Override
		protected XyGetGameResponse doInBackground(Integer... params) {
			// params[0] is the gamelistType extra; only 0 adds type "classic", and any other value
			// sends just the user id and imei.
			int gameTypeId = params[0];
			XyGetGameResponse response = new XyGetGameResponse();
			ContentValues cv = new ContentValues();
			cv.put("userId", currentUser.getId());
			cv.put("imei", currentUser.getImei());

			switch (gameTypeId) {
			case 0:
				cv.put("type", "classic");
				break;
			}
			String platformURL = "http://app.sdkhost.example:80/xy/interface/game/recommendation";
			return response.handlerResponse(platformURL, cv);
		}

		@Override
		protected void onPostExecute(XyGetGameResponse result) {
			super.onPostExecute(result);
			// Replacing the shared list keeps grid click positions in line with the games now
			// shown.
			gameList = result.getGameList();
			adapter.setItemList(gameList);
			adapter.notifyDataSetChanged();
			// Removes the overlay that onPreExecute added.
			LoadingScreenManager.removeFrameLayout(gameFrame);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingScreenManager.addFrameLayout(gameFrame);
		}
	}

	/**
	 * Static menu adapter: the count is fixed at 4, getItem returns null, and each row's content
	 * depends only on its position.
	 */
	public final class ListItemAdapter extends BaseAdapter {

		public int getCount() {
			return 4;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView icon;
			TextView title;
		}

		/**
		 * Inflates a row only when no recycled view is given, but looks up icon and title again on
		 * every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DashBoardUI.this).inflate(
						R.layout.xy_grid_item_dashboard, null);
			}
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);

			switch (position) {
			case 0:
				holder.icon.setImageResource(R.drawable.xy_icon_leaderboard);
				holder.title.setText(R.string.xy_item_leaderboard);
				break;
			case 1:
				holder.icon.setImageResource(R.drawable.xy_icon_achievement);
				holder.title.setText(R.string.xy_item_achievement);
				break;
			case 2:
				holder.icon.setImageResource(R.drawable.xy_icon_lookfor_normal);
				holder.title.setText(R.string.xy_item_look_for);
				break;
			case 3:
				holder.icon.setImageResource(R.drawable.xy_icon_message_normal);
				holder.title.setText(R.string.xy_item_message);
				break;
			case 4:
				holder.icon.setImageResource(R.drawable.xy_icon_guide_normal);
				holder.title.setText(R.string.xy_item_guide);
				break;
			}
			return convertView;
		}
	}

}
