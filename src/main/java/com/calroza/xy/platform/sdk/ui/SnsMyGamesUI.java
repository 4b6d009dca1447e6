/*
 * Loads a user's game list once, when the screen gets its data, and opens a game's item screen
 * when a row is tapped. The target is the targetId extra, or the signed-in user's id when no extra
 * is given. ListGamesTask posts the user id, imei and target to the game query endpoint and takes
 * the list from the reply's getGameList. On success it stores the list in itemList on the UI
 * thread and sends an empty message, and mHandler then passes itemList to the adapter.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.manager.XyGetGameResponse;
import com.calroza.xy.platform.sdk.model.CurrentUser;
import com.calroza.xy.platform.sdk.model.Game;
import com.calroza.xy.platform.sdk.ui.adapter.MyGameAdapter;

import java.util.ArrayList;

public class SnsMyGamesUI extends XySdkUI {

	private ArrayList<Game> itemList = new ArrayList<Game>();
	private MyGameAdapter adapter;

	private ListView list;
	private CurrentUser user;
	private String targetId;

	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.xy_activity_sns_mygames);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Each Game is put in the bundle as a Serializable under "item" for GameItemUI.
				bundle.putSerializable("item", itemList.get(position));
				intent.putExtras(bundle);
				XYPlay.startNewActivity(GameItemUI.class, intent);
			}
		});
	}

	@Override
	public void initUIData() {
		super.initUIData();
		user = XYPlay.getInstance().getMe();

		Intent i = getIntent();
		// The current user is read first because it supplies the fallback targetId as well as the
		// request's id and imei.
		if (i.getExtras() != null && i.getExtras().getString("targetId") != null) {
			targetId = i.getExtras().getString("targetId");
		} else {
			targetId = user.getId();
		}

		adapter = new MyGameAdapter(this, itemList);
		list.setAdapter(adapter);
		list.setTextFilterEnabled(true);
		new ListGamesTask().execute();
	}

	/**
	 * 获取游戏列表
	 * 
	 */
	private class ListGamesTask extends
			AsyncTask<Object, Integer, XyGetGameResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingScreenManager.addFrameLayout(mFrame);
		}

		@Override
		protected XyGetGameResponse doInBackground(Object... params) {
			// The anonymous subclass adds nothing, so the game list comes from XyGetGameResponse's
			// own handling of the reply.
			XyGetGameResponse response = new XyGetGameResponse() {
			};
			ContentValues cv = new ContentValues();
			cv.put("userId", user.getId() + "");
			cv.put("imei", user.getImei() + "");
			cv.put("targetId", targetId);

			// response is created before the try, so onPostExecute never receives null even when
			// the request throws.
			try {
				response = response.handlerResponse(
						"http://app.sdk-host.example:80/xy/interface/game/query", cv);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(XyGetGameResponse result) {
			if (result.isResult()) {
				// itemList is replaced on the UI thread before the message is sent, so mHandler
				// always reads the new list.
				itemList = result.getGameList();
				mHandler.sendMessage(mHandler.obtainMessage());
			} else {
				toast(result.getNotice());
			}
			LoadingScreenManager.removeFrameLayout(mFrame);
		}
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message carries no data; the handler only passes the current itemList to the
			// adapter and redraws.
			adapter.setItemList(itemList);
			adapter.notifyDataSetChanged();
		}
	};
}
