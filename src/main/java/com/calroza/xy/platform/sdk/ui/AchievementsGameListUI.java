/*
 * Lists games for the achievements section and opens a game's achievement page when a row is
 * tapped. onCreate reads the gamelistType extra and starts GetGameTask. The task shows a loading
 * overlay and posts the user's id and IMEI with a type to the game query service off the UI
 * thread. It then swaps the parsed games into the adapter and removes the overlay.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.ContentValues;
import android.content.Context;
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
 * 成就的游戏列表。
 *
 */
public class AchievementsGameListUI extends XySdkUI {

	private GameAdapter adapter;
	private ListView list;
	/**
	 * Replaced wholesale in onPostExecute. The click listener reads this field at tap time, so
	 * positions match the list the adapter shows.
	 */
	private ArrayList<Game> gameList = new ArrayList<Game>();
	private FrameLayout mFrame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getExtras() must be non-null. A missing gamelistType reads as 0, which selects the
		// classic list.
		int gamelistType = getIntent().getExtras().getInt("gamelistType");
		
		GetGameTask getGameTask = new GetGameTask(this);
		getGameTask.execute(gamelistType);
	}
	
	@Override
	protected void onDestroy() {
		// Removes the overlay if the activity ends while the task is still running.
		LoadingScreenManager.removeFrameLayout(mFrame);
		super.onDestroy();
	}
	
	@Override
	public void initUIResource() {
		setContentView(R.layout.xy_activity_game_list);
		
		mFrame = (FrameLayout) findViewById(android.R.id.content);
		
		list = (ListView) findViewById(R.id.lv_game_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				Intent intent =new Intent();
				Bundle bundle = new Bundle();
				// Passed under the item key, which AchievementsListUI reads back in initUIData.
				bundle.putSerializable("item", gameList.get(position));					
				intent.putExtras(bundle);
				
				XYPlay.startNewActivity(gamePage(), intent);
			}
		});
		list.setCacheColorHint(0);
	}

	/** The page a game's row opens. */
	protected Class<?> gamePage() {
		// Subclasses can override this to open another page; that page gets the game under the
		// item extra.
		return AchievementsListUI.class;
	}

	@Override
	public void initUIData() {
		setListAdapter();
	}
	
	 private void setListAdapter() {
		 adapter = new GameAdapter(this, gameList);
	     list.setAdapter(adapter);
	     list.setTextFilterEnabled(true);
	     list.setCacheColorHint(0);
	 }
	
	private class GetGameTask extends AsyncTask<Integer, Integer, XyGetGameResponse>{
		
		Context context;
		
		public GetGameTask(Context context){
			this.context = context;
		}
		
		@Override
		protected XyGetGameResponse doInBackground(Integer... params) {
			int gamelistType = params[0];		
			XyGetGameResponse response = new XyGetGameResponse();
			ContentValues cv = new ContentValues();
			cv.put("userId", currentUser.getId());
			cv.put("imei", currentUser.getImei());
			
			// Only type 0 adds a type value; any other type sends the request with just userId and
			// imei.
			switch(gamelistType){
			case 0:
				cv.put("type", "classic");
				break;
			}
			
			response = response.handlerResponse("http://app.gameportal.example:80/xy/interface/game/query", cv);		

			return response;
		}
		
		@Override
		protected void onPostExecute(XyGetGameResponse result) {
			super.onPostExecute(result);
			
			// Runs on the UI thread and assumes initUIData has already created the adapter.
			gameList = result.getGameList();
			adapter.setItemList(gameList);
			adapter.notifyDataSetChanged();		
			LoadingScreenManager.removeFrameLayout(mFrame);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingScreenManager.addFrameLayout(mFrame);
		}
	}
}
