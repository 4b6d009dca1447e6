/*
 * Leaderboard picker for one game: initUIResource builds the list view, initUIData reads the Game
 * passed as "item" and fills mList, and a tap starts LeaderBoardUI with the board's id and name
 * plus the game's appKey and appVer. mList is shared by the adapter, the click handler and
 * ShowBoardsTask, so row positions index the same list in all three.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.manager.BoardManager;
import com.calroza.xy.platform.sdk.model.Game;

import java.util.ArrayList;

/**
 * The leaderboards of one game (intent extra "item"); a row opens that board. The own game's
 * boards come from LeaderBoard.xml, another game's from the server.
 */
public class LeaderBoardsListUI extends XySdkUI implements AdapterView.OnItemClickListener {

	private Game gameItem;
	private ArrayList<BoardManager.Board> mList = new ArrayList<BoardManager.Board>();
	private BoardListAdapter mAdapter;
	private ListView mListView;

	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.xy_activity_leaderboards);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initUIData() {
		// A missing extras bundle or "item" entry makes this line or the next fail; callers must
		// pass a Game.
		gameItem = (Game) getIntent().getExtras().getSerializable("item");
		mAdapter = new BoardListAdapter();
		mListView.setAdapter(mAdapter);
		// Both key and version must match: a game with the SDK's key but another version still
		// gets its boards from the server. A null appKey or appVer throws here.
		if (gameItem.getAppKey().equals(XYPlay.getAppKey()) && gameItem.getAppVer().equals(XYPlay.getInstance().appVerName)) {
			mList.addAll(XYPlay.getBordList());
		} else {
			// The task keeps the returned list itself, not a copy, so whatever BoardManager adds
			// to it before onPostExecute is what gets shown.
			new ShowBoardsTask(XYPlay.getBordList(gameItem.getAppKey(), gameItem.getAppVer())).execute();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// position indexes mList directly, the same value getItemId returns.
		BoardManager.Board board = mList.get(position);
		Intent starter = new Intent();
		starter.putExtra("leaderboard_id", board.boardId);
		starter.putExtra("appKey", gameItem.getAppKey());
		starter.putExtra("appVer", gameItem.getAppVer());
		starter.putExtra("leaderboard_name", board.name);
		XYPlay.startNewActivity(LeaderBoardUI.class, starter);
	}

	/**
	 * BoardManager fills the server's list in an AsyncTask of its own; this one runs after it on
	 * the same serial executor, then shows the list.
	 */
	private class ShowBoardsTask extends AsyncTask<Object, Integer, Object> {
		private ArrayList<BoardManager.Board> boards;

		ShowBoardsTask(ArrayList<BoardManager.Board> boards) {
			this.boards = boards;
		}

		@Override
		protected void onPreExecute() {
			LoadingScreenManager.addFrameLayout(mFrame);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// No background work: the task is there so onPostExecute runs after tasks queued
			// before it.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so mList only changes on the thread the adapter reads it
			// from.
			mList.addAll(boards);
			mAdapter.notifyDataSetChanged();
			LoadingScreenManager.removeFrameLayout(mFrame);
		}
	}

	private final class BoardListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not board ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			if (convertView == null) {
				convertView = LayoutInflater.from(LeaderBoardsListUI.this).inflate(R.layout.xy_list_item_leaderboard, null);
			}
			// A recycled row is refilled here, so both texts always show the current board.
			BoardManager.Board board = mList.get(position);
			((TextView) convertView.findViewById(R.id.xy_text_leaderboerd_name)).setText(board.name);
			((TextView) convertView.findViewById(R.id.xy_text_leaderboerd_dec)).setText(board.description);
			return convertView;
		}
	}
}
