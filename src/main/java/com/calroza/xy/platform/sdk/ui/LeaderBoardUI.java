/*
 * Shows one leaderboard as a scrolling list. When online, the scores are fetched page by page from
 * a score server; when offline, they are read from the local "scores" table. Two rows of tab
 * buttons pick an area filter and a time filter, and their selected indices, the loaded scores and
 * the server's total count are fields that both the request builder and the list adapter read. A
 * fetch runs on a worker thread, posts XML built from the current filters with the list size as
 * start offset, parses the reply and appends the new scores on the UI thread. Broadcasts drive the
 * image cache, hide the loading layer and start a fetch after login.
 */
package com.calroza.xy.platform.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.XyConstants;
import com.calroza.xy.platform.sdk.api.ImageCacheFileReciver;
import com.calroza.xy.platform.sdk.api.XYDataBaseHelper;
import com.calroza.xy.platform.sdk.api.core.XyResponse;
import com.calroza.xy.platform.sdk.manager.CacheManager;
import com.calroza.xy.platform.sdk.model.CurrentUser;
import com.calroza.xy.platform.sdk.model.Score;
import com.calroza.xy.platform.sdk.model.User;
import com.calroza.xy.platform.sdk.util.DateFormatter;
import com.calroza.xy.platform.sdk.util.LocationGetter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * Serves as click listener for every filter tab, and as the view binder that fills rows of the
 * offline cursor list.
 */
public class LeaderBoardUI extends XySdkUI implements View.OnClickListener, SimpleCursorAdapter.ViewBinder{
	
	//Global(0), Friend(1), Nearme(2);
	private BaseAdapter mAdapter;
	/**
	 * The activity's content frame, which receives the loading layer while a request is pending.
	 */
	private FrameLayout mFrame;
	/**
	 * Scores loaded so far for the current filters, in server order. Its size is sent as the start
	 * offset, so the next page continues where this list ends.
	 */
	private ArrayList<Score> mList;
	private ListView mListView;
	/**
	 * Index of the selected area tab, valid as an index into mBtnPos and sent as "near".
	 * setAreaClickState relies on it always naming the button that is currently selected.
	 */
	private int mAreaFliterSet;
	/**
	 * Index of the selected time tab, valid as an index into mBtnTabTime and sent as "time".
	 */
	private int mTimeFliterSet;
	/**
	 * Total number of scores the server reports for the current filters. The footer compares it
	 * with mList.size() to decide between "load more" and "no more".
	 */
	private int mListFullCount;
	private String mGameBoardId;
	/**
	 * Supplies cached avatar bitmaps, and is told when the cache finishes loading.
	 */
	private CacheManager mCacheManager;
	/**
	 * Area constants double as array indices into mBtnPos (length 3) and as the "near" request
	 * value.
	 */
	public static final int TAB_AREA_FILITER_GLOBAL = 0;
	public static final int TAB_AREA_FILITER_FRIEND = 1;
	public static final int TAB_AREA_FILITER_NEARME = 2;
	
	/**
	 * Time constants double as array indices into mBtnTabTime (length 4) and as the "time" request
	 * value.
	 */
	public static final int TAB_TIME_FILITER_ALL = 0;
	public static final int TAB_TIME_FILITER_DAY = 1;
	public static final int TAB_TIME_FILITER_WEEK = 2;
	public static final int TAB_TIME_FILITER_MONTH = 3;
	
	// Broadcast
	private BroadcastReceiver mReceiver;

	private Button[] mBtnPos;
	private Button[] mBtnTabTime;
	/**
	 * Reply's own score for the current user. When it is non-null, the list gains a two-row "me"
	 * block at the top, and every later position shifts by 2.
	 */
	private Score mSelfScore;
	private View mView;
	private String appkey;
	private String appver;

	/**
	 * Online, the first fetch starts at once. Offline and not mid-login, the stored scores are
	 * shown under the "all" time tab. Offline and mid-login, nothing is requested here; the
	 * LOGGED_IN broadcast starts the fetch later.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The loading layer goes up first. The local path and the AFTER_REQUEST_SCORE broadcast
		// branch are the places that take it down.
		LoadingScreenManager.addFrameLayout(mFrame);
		if (XYPlay.isOnline()){
			requestOnlineScoreList();
		} else {
			if (!XYPlay.isLogging()) {
				setTimeClickState(TAB_TIME_FILITER_ALL);
				requestLocaleScoreList();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Detaching a cursor adapter closes its cursor before the list drops the adapter.
		removeAdapter();
		mListView.setAdapter(null);
		LoadingScreenManager.removeFrameLayout(mFrame);
		// Pairs with registerReceiver in initUIData.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/**
	 * Only the offline list uses a cursor; changeCursor(null) closes the old cursor. For the
	 * online BaseAdapter this does nothing.
	 */
	private void removeAdapter() {
		if (mAdapter instanceof CursorAdapter) {
			CursorAdapter cAdapter = ((CursorAdapter)mAdapter);
			if (cAdapter != null) {
				cAdapter.changeCursor(null);
			}
		}
	}

	/**
	 * Moves the selection highlight from the old area button to the new one. It returns true only
	 * when the selection actually changed, so tapping the active tab does not refetch.
	 */
	private boolean setAreaClickState(int newBtnId) {
		if (mAreaFliterSet != newBtnId){
			mBtnPos[mAreaFliterSet].setSelected(false);
			mAreaFliterSet = newBtnId;
			mBtnPos[mAreaFliterSet].setSelected(true);
			return true;
		}
		return false;
	}
	
	/**
	 * Same contract as setAreaClickState for the time buttons. The offline path also uses it to
	 * highlight the "all" tab, even though those buttons are disabled.
	 */
	private boolean setTimeClickState(int newBtnId) {
		if (mTimeFliterSet != newBtnId){
			mBtnTabTime[mTimeFliterSet].setSelected(false);
			mTimeFliterSet = newBtnId;
			mBtnTabTime[mTimeFliterSet].setSelected(true);
			return true;
		}
		return false;
	}

	/**
	 * Taps do nothing offline. A real filter change clears the list and restarts paging from
	 * offset 0 under a new loading layer.
	 */
	public void onClick(View v) {
		if (XYPlay.isOnline()) {
			boolean isNeedRefresh = false;
			switch(v.getId()){
			case R.id.xy_tab_global:
				isNeedRefresh = setAreaClickState(TAB_AREA_FILITER_GLOBAL);
				break;
			case R.id.xy_tab_friend:
				isNeedRefresh = setAreaClickState(TAB_AREA_FILITER_FRIEND);
				break;
			case R.id.xy_tab_nearme:
				isNeedRefresh = setAreaClickState(TAB_AREA_FILITER_NEARME);
				break;
			case R.id.xy_tab_day:
				isNeedRefresh = setTimeClickState(TAB_TIME_FILITER_DAY);
				break;
			case R.id.xy_tab_week:
				isNeedRefresh = setTimeClickState(TAB_TIME_FILITER_WEEK);
				break;
			case R.id.xy_tab_month:
				isNeedRefresh = setTimeClickState(TAB_TIME_FILITER_MONTH);
				break;
			case R.id.xy_tab_all:
				isNeedRefresh = setTimeClickState(TAB_TIME_FILITER_ALL);
				break;
			default:
				break;
			}
			if (isNeedRefresh) {
				LoadingScreenManager.addFrameLayout(mFrame);
				requestOnlineScoreList();
			}
		}
	}

	/**
	 * Called once per offline row, because the cursor adapter maps only "_id" to the panel.
	 * Returning true stops the adapter's default text binding. Every field is filled from the
	 * cursor row and the current user.
	 */
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		TextView nameTextView = (TextView) view.findViewById(R.id.xy_text_name);
		TextView locationTextView = (TextView) view.findViewById(R.id.xy_text_location);
		TextView timeTextView = (TextView) view.findViewById(R.id.xy_text_time);
		TextView scoreTextView = (TextView) view.findViewById(R.id.xy_text_score);
		TextView text5View = (TextView) view.findViewById(R.id.xy_text5);

		ImageView avatarView = (ImageView) view.findViewById(R.id.xy_image_avatar);
		ImageView image3View = (ImageView) view.findViewById(R.id.xy_image3);
		
		// Local scores always belong to the current user
        String str = XYPlay.getCurrentUserName();
		// The rank comes from the cursor position: row 0 shows "1. " plus the current user's name.
		nameTextView.setText("" + (cursor.getPosition() + 1) + ". " + str);
		locationTextView.setVisibility(View.GONE);
		// Local rows carry no time text, so the time label is formatted with an empty string.
		timeTextView.setText(String.format(getString(R.string.xy_label_achieved_at_time), ""));
		// Column index 4 of the scores table is read as the score value.
		str = String.valueOf(cursor.getInt(4));
		scoreTextView.setText(str);
		
		text5View.setVisibility(View.GONE);
		image3View.setVisibility(View.GONE);
		return true;
	}

	/**
	 * The default filters, DAY and GLOBAL, must match the buttons that initUIResource marks as
	 * selected, or the first tab change would unselect the wrong button.
	 */
	@Override
	public void initUIData() {
		mCacheManager = new CacheManager();
		mTimeFliterSet = TAB_TIME_FILITER_DAY;
		mAreaFliterSet = TAB_AREA_FILITER_GLOBAL;
		mList = new ArrayList<Score>();
		Intent starter = getIntent();
		// Board id, app key and version come from the starting intent and are sent in every
		// request.
		mGameBoardId = starter.getStringExtra("leaderboard_id");
		appkey = starter.getStringExtra("appKey");
		appver = starter.getStringExtra("appVer");
		setTitle(starter.getStringExtra("leaderboard_name"));
		// Broadcast
		IntentFilter intentFilter = new IntentFilter("com.calroza.xy.platform.NET_CACHE_LOAD_COMPLET");
		intentFilter.addAction("com.calroza.xy.platform.LOCAL_CACHE_LOAD_COMPLET");
		intentFilter.addAction("com.calroza.xy.platform.LOGGED_IN");
		intentFilter.addAction("com.calroza.xy.platform.LOGIN_FAILED");
		intentFilter.addAction("com.calroza.xy.platform.AFTER_REQUEST_SCORE");
		mReceiver = new BroadcastReceiver() {
			// Broadcast
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Both cache-load events are forwarded to the cache manager.
				if (action.equals("com.calroza.xy.platform.NET_CACHE_LOAD_COMPLET") 
						|| action.equals("com.calroza.xy.platform.LOCAL_CACHE_LOAD_COMPLET")){
					mCacheManager.onLoadedComplet();
				} else if (action.equals("com.calroza.xy.platform.AFTER_REQUEST_SCORE")){
					if (mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
					LoadingScreenManager.removeFrameLayout(mFrame);
				} else if (action.equals("com.calroza.xy.platform.LOGGED_IN")){
					// After a login completes, the online list is requested for the current
					// filters.
					requestOnlineScoreList();
				} else if (action.equals("com.calroza.xy.platform.LOGIN_FAILED")){
				}
			}
		};
		registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Collects the tab buttons into arrays indexed by the filter constants. It disables them all
	 * when offline and wires the list's item clicks.
	 */
	public void initUIResource() {
		setContentView(R.layout.xy_activity_leaderboard);

		mFrame = (FrameLayout) findViewById(android.R.id.content);
		mView = findViewById(R.id.xy_tab_bar);

		// Array sizes follow the constant ranges: area 0..2 and time 0..3.
		mBtnPos = new Button[3];
		mBtnTabTime = new Button[4];
		
		mBtnPos[TAB_AREA_FILITER_GLOBAL] = (Button)findViewById(R.id.xy_tab_global);
		mBtnPos[TAB_AREA_FILITER_GLOBAL].setOnClickListener(this);
		mBtnPos[TAB_AREA_FILITER_GLOBAL].setSelected(true);
		if (!XYPlay.isOnline()) {
			mBtnPos[TAB_AREA_FILITER_GLOBAL].setEnabled(false);
		}

		mBtnPos[TAB_AREA_FILITER_FRIEND] = (Button)findViewById(R.id.xy_tab_friend);
		mBtnPos[TAB_AREA_FILITER_FRIEND].setOnClickListener(this);
		if (!XYPlay.isOnline()) {
			mBtnPos[TAB_AREA_FILITER_FRIEND].setEnabled(false);
		}

		mBtnPos[TAB_AREA_FILITER_NEARME] = (Button)findViewById(R.id.xy_tab_nearme);
		mBtnPos[TAB_AREA_FILITER_NEARME].setOnClickListener(this);
		if (!XYPlay.isOnline()) {
			mBtnPos[TAB_AREA_FILITER_NEARME].setEnabled(false);
		}

		mBtnTabTime[TAB_TIME_FILITER_DAY] = (Button) findViewById(R.id.xy_tab_day);
		mBtnTabTime[TAB_TIME_FILITER_DAY].setOnClickListener(this);
		if (!XYPlay.isOnline()) {
			mBtnTabTime[TAB_TIME_FILITER_DAY].setEnabled(false);
		}

		mBtnTabTime[TAB_TIME_FILITER_WEEK] = (Button) findViewById(R.id.xy_tab_week);
		mBtnTabTime[TAB_TIME_FILITER_WEEK].setOnClickListener(this);
		// The day tab is the initially selected time filter, matching mTimeFliterSet in
		// initUIData.
		mBtnTabTime[TAB_TIME_FILITER_DAY].setSelected(true);
		if (!XYPlay.isOnline()) {
			mBtnTabTime[TAB_TIME_FILITER_WEEK].setEnabled(false);
		}

		mBtnTabTime[TAB_TIME_FILITER_MONTH] = (Button) findViewById(R.id.xy_tab_month);
		mBtnTabTime[TAB_TIME_FILITER_MONTH].setOnClickListener(this);
		if (!XYPlay.isOnline()) {
			mBtnTabTime[TAB_TIME_FILITER_MONTH].setEnabled(false);
		}

		mBtnTabTime[TAB_TIME_FILITER_ALL] = (Button) findViewById(R.id.xy_tab_all);
		mBtnTabTime[TAB_TIME_FILITER_ALL].setOnClickListener(this);
		if (!XYPlay.isOnline()) {
			mBtnTabTime[TAB_TIME_FILITER_ALL].setEnabled(false);
		}

		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView parent, View view, int pos,
					long id) {
				// Row positions are mapped through the same layout rules the adapter uses, so a
				// click reaches the right row type.
				switch (getListViewType(pos)){
				case XyConstants.E_VIEW_TYPE_LIST_ITEM_COMMON_SCORE:
					if (XYPlay.isOnline()) {
						Intent intent = new Intent();
						Bundle b = new Bundle();
						if (mSelfScore != null){
							// Converts the list position to an index in mList. With the "me" block
							// the offset is 3 (label, my score, board heading), without it 1. For
							// example, position 3 with a self score is mList index 0.
							pos -= 3;
						} else {
							pos -= 1;
						}
						Score score = mList.get(pos);
						// Builds a user from the clicked score and opens that user's board.
						User user = new User();
						user.setId(score.getUserId());
						user.setName(score.getUserName());
						user.setFacePic(score.getHeadImg());
						user.setLatitude(score.getLatitude());
						user.setLongitude(score.getLongitude());
						b.putSerializable("item", user);
						intent.putExtras(b);
						XYPlay.startNewActivity(UserBoardUI.class, intent);
					}
					break;
				case XyConstants.E_VIEW_TYPE_LIST_ITEM_BUTTON_HAS_NEXT:
					// Fetches the next page. mList is not cleared, so the reply is appended, and
					// the request's start offset is the current list size.
					LoadingScreenManager.addFrameLayout(mFrame);
					mAdapter = new ScoreListAdapter();
					mListView.setAdapter(mAdapter);
					new GetScoresTask().start();
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * Restarts paging: the list is emptied so the start offset is 0, and the self score is
	 * dropped. A fresh adapter is attached before the worker thread starts.
	 */
	void requestOnlineScoreList() {
		if (mList != null) {
			mList.clear();
		} else {
			mList = new ArrayList<Score>();
		}
		mSelfScore = null;
		// Initiate the request to the HTTP server
		mAdapter = new ScoreListAdapter(); 
		mListView.setAdapter(mAdapter);
		new GetScoresTask().start();
	}

	/**
	 * Offline view: the stored scores for this app key and board are shown through a cursor
	 * adapter bound by setViewValue.
	 */
	private void requestLocaleScoreList() {
		if (mList != null) {
			mList.clear();
		}
		mSelfScore = null;
		XYDataBaseHelper dbh = new XYDataBaseHelper(this);
		Cursor cursor = dbh.selectByConditions("scores", "gameId=? AND boardId=?", 
				new String[]{XYPlay.getAppKey(), mGameBoardId});
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.xy_list_item_score, cursor,
                new String[] { "_id" },
                new int[] { R.id.xy_panel });
        adapter.setViewBinder(this);
        // The previous cursor adapter's cursor is closed before the new adapter replaces it.
        removeAdapter();
		mAdapter = adapter;
		mListView.setAdapter(mAdapter);
		dbh.close();
		// Loading is synchronous here, so the loading layer is removed directly, with no
		// broadcast.
		LoadingScreenManager.removeFrameLayout(mFrame);
	}

	/**
	 * Worker thread for one page request. Results are held in its own fields until the UI-thread
	 * step copies them into the activity.
	 */
	private class GetScoresTask extends Thread{
		private Score self;
		/**
		 * Read when the task is constructed on the UI thread. It keeps the previous total if the
		 * reply has no "full" attribute.
		 */
		private int full = mListFullCount;
		private final ArrayList<Score> got = new ArrayList<Score>();

		@Override
		public void run() {
			new XyResponse(){

				@Override
				protected String initPostXML(ContentValues cv) {
					XmlSerializer serializer = Xml.newSerializer();
					StringWriter writer = new StringWriter();
					try {
						serializer.setOutput(writer);
						serializer.startDocument("UTF-8", true);
						serializer.startTag("", "root");
						getXmlContent(serializer);
						serializer.endTag("", "root");
						serializer.endDocument();
						return writer.toString();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}

				// Each attribute is optional; a missing one leaves that Score field at its
				// default. A non-numeric position, score, time or coordinate throws, and the
				// exception is caught in parseXML.
				private Score handleScore(Node item){
					Score tScore = new Score();
					Node tNode = item.getAttributes().getNamedItem("name");
					if (tNode != null){
						tScore.setUserName(tNode.getNodeValue());
					}
					tNode = item.getAttributes().getNamedItem("userId");
					if (tNode != null){
						tScore.setUserId(tNode.getNodeValue());
					}
					tNode = item.getAttributes().getNamedItem("position");
					if (tNode != null){
						int position = Integer.parseInt(tNode.getNodeValue());
						tScore.setRank(position);
					}
					tNode = item.getAttributes().getNamedItem("score");
					if (tNode != null){
						int tmpScore = Integer.parseInt(tNode.getNodeValue());
						tScore.setScore(tmpScore);
					}
					tNode = item.getAttributes().getNamedItem("time");
					if (tNode != null){
						long time = Long.parseLong(tNode.getNodeValue());
						tScore.setCreateTime(time);
					}
					tNode = item.getAttributes().getNamedItem("longitude");
					if (tNode != null){
						double longitude = Double.parseDouble(tNode.getNodeValue());
						tScore.setLongitude(longitude);
					}
					tNode = item.getAttributes().getNamedItem("latitude");
					if (tNode != null){
						double latitude = Double.parseDouble(tNode.getNodeValue());
						tScore.setLatitude(latitude);
					}
					tNode = item.getAttributes().getNamedItem("faceKey");
					if (tNode != null){
						tScore.setHeadImg(tNode.getNodeValue());
					}
					return tScore;
				}
				
				@Override
				public XyResponse parseXML(Document doc) {
					XyResponse response = new XyResponse();
					try{
						handlerDefaultNode(doc, response);
						if (response.isResult()){
							NodeList tNodeList = doc.getElementsByTagName("self-score");
							if (tNodeList != null && tNodeList.getLength() > 0) {
								Node item = tNodeList.item(0);
								self = handleScore(item);
								// The self entry is shown as "me", with the current user's own
								// face picture when one is set.
								if (self != null){
									CurrentUser cUser = XYPlay.getInstance().getMe();
									if (!TextUtils.isEmpty(cUser.getFacePic())) {
										self.setHeadImg(cUser.getFacePic());
									}
									self.setUserName(getString(R.string.xy_label_me));
								}
							}
							tNodeList = doc.getElementsByTagName("score-list");
							if (tNodeList != null && tNodeList.getLength() > 0) {
								Node item = tNodeList.item(0);
								Node tNode = item.getAttributes().getNamedItem("full");
								if (tNode != null){
									// "full" is the server's total for these filters, used for the
									// footer and the end-of-list test.
									full = Integer.parseInt(tNode.getNodeValue());
								}
								tNodeList = item.getChildNodes();
								if (tNodeList != null) {
									int count = tNodeList.getLength();
									for (int i = 0; i < count; ++i) {
										Node childItem = tNodeList.item(i);
										// Only child elements named "score" count. Other children,
										// such as whitespace text nodes, are skipped.
										if (childItem.getNodeName().equals("score")) {
											Score tScore = handleScore(childItem);
											got.add(tScore);
										}
									}
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					return response;
				}

			}.handlerResponse("http://app.leaderboard.example/interface/score/request", null);
			// The list the adapter shows changes on the UI thread only, with its notification.
			runOnUiThread(new Runnable() {
				// A self score from an earlier page stays in place when a later reply has none.
				public void run() {
					if (self != null) {
						mSelfScore = self;
					}
					mListFullCount = full;
					mList.addAll(got);
					mAdapter.notifyDataSetChanged();
				}
			});
			// Runs right after the UI step is posted, on this worker thread.
			sendOverMessage();
		}

		private void sendOverMessage() {
			XYPlay.getBroadcastSender().broadcastRequstScoreOver();
		}
	}

	/**
	 * Holds the same filter values as getXmlContent, as typed values. It has no appKey, appVer,
	 * channel or client entries.
	 */
	public ContentValues getAsyncTaskContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("userId", XYPlay.getCurrentUserId());
		contentValues.put("boardId", mGameBoardId);
		contentValues.put("time", mTimeFliterSet);
		contentValues.put("near", mAreaFliterSet);
		// Offset of the next page, equal to the number of scores already loaded.
		contentValues.put("start", mList.size());
		if (!TextUtils.isEmpty(XYPlay.getImei())){
			contentValues.put("imei", XYPlay.getImei());
		}
		if (mAreaFliterSet == TAB_AREA_FILITER_NEARME) {
			contentValues.put("longitude", XYPlay.getCurrentUserLongitude());
			contentValues.put("latitude", XYPlay.getCurrentUserLatitude());
		}
		contentValues.put("version", 0);
		return contentValues;
	}
	
	/**
	 * Maps a list position to its row type. With a self score: 0 is the "me" label, 1 is my score,
	 * 2 is the board heading, scores follow, and the footer comes last. For example, with a self
	 * score, 5 loaded and full 5, position 8 becomes 6 after the shift, which is past 5, and since
	 * 5 >= 5 it is LAST. With full 20 it would be the "has next" button.
	 */
	private int getListViewType(int pos){
		if (mSelfScore != null){
			switch (pos){
			case 0:
				return XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_ME;
			case 1:
				return XyConstants.E_VIEW_TYPE_LIST_ITEM_MYSCORE;
			default:
				break;
			}
		}
		pos = pos - (mSelfScore != null ? 2 : 0);
		if (pos == 0) {
			return XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_BOARD;
		}
		if (pos <= mList.size()){
			return XyConstants.E_VIEW_TYPE_LIST_ITEM_COMMON_SCORE;
		}
		if (mList.size() >= mListFullCount) {
			return XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_LAST;
		}
		return XyConstants.E_VIEW_TYPE_LIST_ITEM_BUTTON_HAS_NEXT;
	}
	
	/**
	 * Returns the score shown at a position, or null for label and footer rows. With a self score,
	 * position 3 gives 3 - 1 - 2 = 0, the first score in mList.
	 */
	private Score getScoreAtPos(int pos){
		if (mSelfScore != null && pos == 1){
			return mSelfScore;
		}
		pos = pos - 1 - (mSelfScore != null ? 2 : 0);
		if (pos < 0 || pos >= mList.size()) {
			return null;
		}
		return mList.get(pos);
	}
	
	/**
	 * Lists the optional "me" block, a heading, every loaded score and one footer. It reads the
	 * activity's shared fields directly, so a notifyDataSetChanged call is needed after any change
	 * to them.
	 */
	private final class ScoreListAdapter extends BaseAdapter{

		public int getCount() {
			// The count is 2 rows for the "me" block plus one row per score, a heading and a
			// footer. For example, 5 scores with a self score give 9 rows.
			int count = mSelfScore != null ? 2 : 0;
			count += mList.size();
			// Heading 1
			++count;
			// Footer 1
			++count;
			return count;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}
		
		private View getLabelView(View convertView, int viewType){
			// A recycled view is reused only if its holder was built for the header layout. Both
			// heading kinds share that layout and tag.
			if (convertView == null || ((ScoreListItemView)convertView.getTag()).mViewType != XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_BOARD) {
				convertView = LayoutInflater.from(LeaderBoardUI.this).inflate(R.layout.xy_list_item_header, null);
				ScoreListItemView view = new ScoreListItemView();
				view.mViewType = XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_BOARD;
				view.mName = (TextView)convertView.findViewById(R.id.xy_text_title);
				convertView.setTag(view);
			}
			String labelString = null;
			if (viewType == XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_ME) {
				labelString = getString(R.string.xy_label_scorelist_myscore);
			} else {
				labelString = getString(R.string.xy_label_scorelist_board);
			}
			((ScoreListItemView)convertView.getTag()).mName.setText(labelString);
			return convertView;
		}
		
		private View getScoreView(View convertView, Score score){
			// Builds or reuses a score row, checking the holder's type tag so that header or
			// footer views are never refilled as scores.
			if (convertView == null || ((ScoreListItemView)convertView.getTag()).mViewType != XyConstants.E_VIEW_TYPE_LIST_ITEM_COMMON_SCORE) {
				convertView = LayoutInflater.from(LeaderBoardUI.this).inflate(R.layout.xy_list_item_score, null);
				ScoreListItemView view = new ScoreListItemView();
				view.mViewType = XyConstants.E_VIEW_TYPE_LIST_ITEM_COMMON_SCORE;
				view.mName = (TextView)convertView.findViewById(R.id.xy_text_name);
				view.mTime = (TextView)convertView.findViewById(R.id.xy_text_time);
				view.mLocation = (TextView)convertView.findViewById(R.id.xy_text_location);
				view.mScore = (TextView)convertView.findViewById(R.id.xy_text_score);
				view.mText = (TextView)convertView.findViewById(R.id.xy_text5);
				view.mAvatar = (ImageView)convertView.findViewById(R.id.xy_image_avatar);
				view.mMedal = (ImageView)convertView.findViewById(R.id.xy_image_medal);
				view.mImage = (ImageView)convertView.findViewById(R.id.xy_image3);
				view.mPlaceholder = convertView.findViewById(R.id.xy_placeholder);
				convertView.setTag(view);
			}
			
			ScoreListItemView itemView = (ScoreListItemView)convertView.getTag();
			int rank = score.getRank();
			// Ranks of 3 or below show the medal view instead of the placeholder. Only ranks 1 to
			// 3 pick a medal image, and other ranks put the number before the name.
			if (rank <= 3){
				itemView.mMedal.setVisibility(View.VISIBLE);
				itemView.mPlaceholder.setVisibility(View.GONE);
				switch(rank){
				case 1:
					itemView.mMedal.setImageResource(R.drawable.xy_icon_medal_gold);
					break;
				case 2:
					itemView.mMedal.setImageResource(R.drawable.xy_icon_medal_silver);
					break;
				case 3:
					itemView.mMedal.setImageResource(R.drawable.xy_icon_medal_bronze);
					break;
				default:
					break;
				}
				itemView.mName.setText(score.getUserName());
			} else {
				itemView.mMedal.setVisibility(View.GONE);
				itemView.mPlaceholder.setVisibility(View.VISIBLE);
				StringBuilder nameBuilder = new StringBuilder();
				nameBuilder.append(score.getRank());
				nameBuilder.append(". ");
				nameBuilder.append(score.getUserName());
				itemView.mName.setText(nameBuilder);
			}
			
			String userId = score.getUserId();
			String currentId = XYPlay.getCurrentUserId();
			// The distance line appears only in the near-me tab, for another user's score, when
			// both ids are known. In every other case its height is set to 0 rather than hiding
			// it.
			if (!TextUtils.isEmpty(userId) 
					&& !TextUtils.isEmpty(currentId)
					&& mAreaFliterSet == TAB_AREA_FILITER_NEARME
					&& !userId.equals(currentId)) {
				ViewGroup.LayoutParams lParams = itemView.mLocation.getLayoutParams();
				lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				Double dis = LocationGetter.getDistanceBetweenPoint(score.getLatitude(), score.getLongitude(),
						XYPlay.getCurrentUserLatitude(), XYPlay.getCurrentUserLongitude());
				itemView.mLocation.setText(String.format(getString(R.string.xy_label_achieved_from_x_kilometers), dis));
			} else {
				ViewGroup.LayoutParams lParams = itemView.mLocation.getLayoutParams();
				lParams.height = 0;
			}
			
			CharSequence fmtTimeStr = DateFormatter.getDateString(score.getCreateTime(), 0);
			itemView.mTime.setText(String.format(getString(R.string.xy_label_achieved_at_time), fmtTimeStr));
			itemView.mScore.setText(String.format("%d", score.getScore()));
			// The default avatar is set first so a recycled row never keeps the previous user's
			// picture. A cached bitmap, when the cache returns one, replaces it.
			itemView.mAvatar.setImageResource(R.drawable.xy_default_avatar);
			
			if (!TextUtils.isEmpty(score.getHeadImg())) {
				ImageCacheFileReciver imgCache = new ImageCacheFileReciver(itemView.mAvatar);
				Bitmap hBmp = (Bitmap)mCacheManager.getCache(score.getHeadImg(), imgCache);
				if (hBmp != null) {
					itemView.mAvatar.setImageBitmap(hBmp);
				}
			}
			
			// Offline, the extra image is hidden. Online, its visibility is not changed here.
			if (!XYPlay.isOnline()){
				itemView.mImage.setVisibility(View.GONE);
			}

			return convertView;
		}
		
		/**
		 * Both footer kinds share this layout. The text is chosen again on each call from mList
		 * and mListFullCount.
		 */
		private View getEndView(View convertView){
			if (convertView == null || ((ScoreListItemView)convertView.getTag()).mViewType != XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_LAST) {
				convertView = LayoutInflater.from(LeaderBoardUI.this).inflate(R.layout.xy_list_item_load_hint, null);
				ScoreListItemView view = new ScoreListItemView();
				view.mViewType = XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_LAST;
				view.mName = (TextView)convertView.findViewById(R.id.xy_hint_text);
				view.mTime = (TextView)convertView.findViewById(R.id.xy_count_text);
				convertView.setTag(view);
			}
			ScoreListItemView view = (ScoreListItemView)convertView.getTag();

			String textHint = null;
			if (mList.size() < mListFullCount) {
				int next = mListFullCount - mList.size();
				// The "load next" count is capped at the page maximum. For example, with full 57,
				// 20 loaded and a larger cap, it shows 37.
				if (next > XyConstants.XY_LIST_MAX_LENGTH){
					next = XyConstants.XY_LIST_MAX_LENGTH;
				}
				textHint = String.format(getString(R.string.xy_label_load_next_x_more), next);
			} else {
				textHint = getString(R.string.xy_label_no_more_to_load);
			}
			view.mName.setText(textHint);

			textHint = String.format(getString(R.string.xy_label_showing_x_of_y), mList.size(), mListFullCount);
			view.mTime.setText(textHint);
			return convertView;
		}

		/**
		 * Dispatches on getListViewType. The own score and common scores share one row builder,
		 * and both footer kinds share another. Any other type throws.
		 */
		public View getView(int pos, View convertView, ViewGroup parent) {
			View currentView = null;
			switch (getListViewType(pos)){
			case XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_ME:
				currentView = getLabelView(convertView, XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_ME);
				break;
			case XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_BOARD:
				currentView = getLabelView(convertView, XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_BOARD);
				break;
			case XyConstants.E_VIEW_TYPE_LIST_ITEM_MYSCORE:
			case XyConstants.E_VIEW_TYPE_LIST_ITEM_COMMON_SCORE:
				currentView = getScoreView(convertView, getScoreAtPos(pos));
				break;
			case XyConstants.E_VIEW_TYPE_LIST_ITEM_BUTTON_HAS_NEXT:
			case XyConstants.E_VIEW_TYPE_LIST_ITEM_LABEL_LAST:
				currentView = getEndView(convertView);
				break;
			default:
				throw new IllegalArgumentException("score list unknown tag");
			}
			return currentView;
		}
		
	}
	
	/**
	 * View holder stored as each row's tag. mViewType records which layout built the row, and the
	 * footer reuses mName and mTime for its hint and count texts.
	 */
	private static final class ScoreListItemView{
		int mViewType;
		
		TextView mName;
		TextView mTime;
		TextView mLocation;
		TextView mScore;
		TextView mText;
		
		ImageView mAvatar;
		ImageView mMedal;
		ImageView mImage;
		View mPlaceholder;
	}
	
	/**
	 * Both scroll callbacks have empty bodies.
	 */
	class ScoreListScrollListener implements AbsListView.OnScrollListener{

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			
		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
	}

	/**
	 * Writes the request fields in a fixed order. The "start" field is the current list size,
	 * which turns each request into the next page. Empty values, such as an unknown user id, are
	 * left out by serializXml.
	 */
	protected void getXmlContent(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException,
			IOException {
		serializXml(serializer, "userId", XYPlay.getCurrentUserId());
		serializXml(serializer, "appKey", this.appkey);
		serializXml(serializer, "appVer", this.appver);
		serializXml(serializer, "boardId", this.mGameBoardId);
		serializXml(serializer, "time", mTimeFliterSet+"");
		serializXml(serializer, "near", mAreaFliterSet+"");
		serializXml(serializer, "start", mList.size()+"");
		serializXml(serializer, "channel", "AZSC");
		if (!TextUtils.isEmpty(XYPlay.getImei())){
			serializXml(serializer, "imei", XYPlay.getImei());
		}
		// Coordinates are sent only for the near-me filter.
		if (mAreaFliterSet == TAB_AREA_FILITER_NEARME) {
			serializXml(serializer, "longitude", ""+XYPlay.getCurrentUserLongitude());
			serializXml(serializer, "latitude", ""+XYPlay.getCurrentUserLatitude());
		}
		serializXml(serializer, "version", "0");
		serializXml(serializer, "client", XYPlay.getInstance().client);
	}
	
	/**
	 * Writes one element with text content, skipping it entirely when the value is null or empty.
	 */
	private void serializXml(XmlSerializer serializer, String key, String value) 
		   throws IllegalArgumentException, IllegalStateException,IOException{
		if (TextUtils.isEmpty(value)){
			return;
		}
		serializer.startTag("", key);
		serializer.text(value);
		serializer.endTag("", key);
	}
}
