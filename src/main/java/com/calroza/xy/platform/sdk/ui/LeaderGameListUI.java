package com.calroza.xy.platform.sdk.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.manager.XyGetGameResponse;
import com.calroza.xy.platform.sdk.model.Game;
import com.calroza.xy.platform.sdk.ui.adapter.GameAdapter;

import java.util.ArrayList;

/**
 * 排行榜的游戏列表：选中的游戏打开它的排行榜列表。
 *
 */
public class LeaderGameListUI extends XySdkUI {

	private GameAdapter adapter;
	private ListView list;
	private ArrayList<Game> gameList = new ArrayList<Game>();
	private FrameLayout mFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new GetGameTask().execute();
	}

	@Override
	protected void onDestroy() {
		LoadingScreenManager.removeFrameLayout(mFrame);
		super.onDestroy();
	}

	@Override
	public void initUIResource() {
		setContentView(R.layout.xy_activity_game_list);
		mFrame = (FrameLayout) findViewById(android.R.id.content);
		list = (ListView) findViewById(R.id.lv_game_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", gameList.get(position));
				intent.putExtras(bundle);
				XYPlay.startNewActivity(LeaderBoardsListUI.class, intent);
			}
		});
		list.setCacheColorHint(0);
	}

	@Override
	public void initUIData() {
		adapter = new GameAdapter(this, gameList);
		list.setAdapter(adapter);
	}

	private class GetGameTask extends AsyncTask<Object, Integer, XyGetGameResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingScreenManager.addFrameLayout(mFrame);
		}

		@Override
		protected XyGetGameResponse doInBackground(Object... params) {
			ContentValues cv = new ContentValues();
			cv.put("userId", currentUser.getId());
			cv.put("imei", currentUser.getImei());
			cv.put("type", "classic");
			return new XyGetGameResponse().handlerResponse("http://app.gameportal.example:80/xy/interface/game/query", cv);
		}

		@Override
		protected void onPostExecute(XyGetGameResponse result) {
			super.onPostExecute(result);
			gameList = result.getGameList();
			adapter.setItemList(gameList);
			adapter.notifyDataSetChanged();
			LoadingScreenManager.removeFrameLayout(mFrame);
		}
	}
}
