/*
 * Hosts a four-tab panel as an ActivityGroup. Each tab's pages run as embedded child activities,
 * and their decor views are stacked inside that tab's frame. Each tab keeps its own stack of page
 * records: startNewActivity pushes onto the current tab's stack and hides the previous top, while
 * backToIndex pops and destroys pages and re-shows the new top. onClick switches tabs through
 * onTabChanged, which sets currentTabId before any push, because the stack and frame used by the
 * helpers are looked up from that field. Login and sign-in state come from broadcasts and XYPlay,
 * and the page stacks are saved to and replayed from the instance bundle.
 */
package com.calroza.xy.platform.sdk.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calroza.xy.platform.sdk.R;
import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.IActivityForwarder;
import com.calroza.xy.platform.sdk.api.ImageCacheFileReciver;
import com.calroza.xy.platform.sdk.manager.CacheManager;
import com.calroza.xy.platform.sdk.manager.IXYPanelActivtyManager;
import com.calroza.xy.platform.sdk.model.CurrentUser;
import com.calroza.xy.platform.sdk.model.Game;

import java.util.Stack;
import java.util.UUID;

public class HomeUI extends ActivityGroup implements IXYPanelActivtyManager,
		View.OnClickListener {
	/**
	 * Indices into buttonTab, frameTab and activityStack; ENUM_COUNT_XY_TAB sizes all three
	 * arrays.
	 */
	public static final int ENUM_XY_TAB_BOARD = 0;
	public static final int ENUM_XY_TAB_GARDABEX = 1;
	public static final int ENUM_XY_TAB_XYPLAY = 2;
	public static final int ENUM_XY_TAB_XYJOB = 3;
	public static final int ENUM_COUNT_XY_TAB = 4;
	/**
	 * Counts sign taps made while online; it is passed to setButtonSign before being incremented,
	 * so the first tap passes 0.
	 */
	private int signCount=0;
	private ImageButton[] buttonTab;
	private FrameLayout[] frameTab;
	/**
	 * One page stack per tab, filled lazily by onTabChanged or a restore; the top record is the
	 * visible page in that tab's frame.
	 */
	private Stack<ViewClassData>[] activityStack;
	private int currentTabId;
	private BroadcastReceiver mReceiver;
	private BroadcastReceiver mCacheReceiver;

	/**
	 * Starts from the launching intent's "offline" extra and is cleared by onlineChanged once
	 * XYPlay reports online; it gates the sign button.
	 */
	private boolean isOffline;
	/**
	 * Set by onRestoreInstanceState so onPostCreate does not open the pending-action page a second
	 * time.
	 */
	private boolean isRestored;

	private TextView offlineText;
	private ProgressBar xyProcess;

	private Button button_sign;
	private TextView txtName;
	private TextView txtLv;
	private ImageView imgHead;
	private CacheManager mCacheManager;
	private View adBanner;
	private View bannerBar;
	private View titleBar;
	private TextView txtDesp;
	private View xy_personal_information_bar;

	/**
	 * Page waiting on a startActivityForResult call; onActivityResult hands it one result and then
	 * clears it.
	 */
	private ForwarderData forwardActivity;

	/**
	 * Static so setinformationVisibility can reach it; it holds the view found by the most recent
	 * setUiPart.
	 */
	private static View xy_information;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRestored = false;
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(XYPlay.getInstance().getSidesSet());
		if (XYPlay.getInstance().isFullScreen()) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.xy_activity_main);
		// initData runs before setUiPart, so the tab arrays do not exist yet while the receivers
		// and profile views are set up.
		initData();
		setUiPart();

	}
/**
 *  
 * 更改签到按钮状态
 * */
	public void setButtonSign(int count){
		try {
			
	
		      CurrentUser me = XYPlay.getInstance().getMe();
		      Context ctx =  XYPlay.getInstance().getContext();
			// With count 0 the finished look is applied unconditionally; with a positive count it
			// is applied only if the current user already reports isSign().
			if(count>0){
				if(me.isSign()){
				button_sign.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.xy_button_sign_focused));
				button_sign.setText(ctx.getString(R.string.XY_Sign_finsh));
				}
			}else{
				button_sign.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.xy_button_sign_focused));
				button_sign.setText(ctx.getString(R.string.XY_Sign_finsh));
			}
			
			
		} catch (Exception e) {
			// Any exception from the lookups or resources is only logged, and the button keeps its
			// previous look.
			Log.e("Exception", "Exception:" + e.toString());
		}
		
	}
	/**
	 * Gives the GARDABEX tab button its pressed background; exceptions are only logged.
	 */
	public void setButtongame(){
		try {
			
	
		      CurrentUser me = XYPlay.getInstance().getMe();
		      Context ctx =  XYPlay.getInstance().getContext();
		      

		      buttonTab[ENUM_XY_TAB_GARDABEX].setBackgroundDrawable(getResources().getDrawable(
						R.drawable.xy_icon_gardabex_pressed));	
				
			
			
		} catch (Exception e) {
			Log.e("Exception", "Exception:" + e.toString());
		}
		
	}
	private void initData() {
		mCacheManager = new CacheManager();
		// Only the array is allocated; each tab's slot stays null until onTabChanged or
		// onRestoreInstanceState creates its stack.
		activityStack = new Stack[ENUM_COUNT_XY_TAB];
		isOffline = getIntent().getBooleanExtra("offline", false);

		IntentFilter filter = new IntentFilter(
				"com.calroza.xy.platform.NET_CACHE_LOAD_COMPLET");
		filter.addAction("com.calroza.xy.platform.LOCAL_CACHE_LOAD_COMPLET");

		mCacheReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if (action.equals("com.calroza.xy.platform.NET_CACHE_LOAD_COMPLET")
						|| action
								.equals("com.calroza.xy.platform.LOCAL_CACHE_LOAD_COMPLET")) {
					mCacheManager.onLoadedComplet();
				}
			}
		};
		// This receiver and mReceiver stay registered until onDestroy unregisters them.
		registerReceiver(mCacheReceiver, filter);
		mCacheManager = new CacheManager();
		IntentFilter intentFilter = new IntentFilter("com.calroza.xy.platform.LOGGED_IN");
		intentFilter.addAction("com.calroza.xy.platform.LOGIN_FAILED");
		// Login success and failure both go to onlineChanged, which reads XYPlay.isOnline() itself
		// instead of relying on the action.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("com.calroza.xy.platform.LOGGED_IN")) {
					onlineChanged();
				} else if (action.equals("com.calroza.xy.platform.LOGIN_FAILED")) {
					onlineChanged();
				} else if (action
						.equals("com.calroza.xy.platform.NET_CACHE_LOAD_COMPLET")
						|| action
								.equals("com.calroza.xy.platform.LOCAL_CACHE_LOAD_COMPLET")) {
					mCacheManager.onLoadedComplet();
				}
			}
		};
		registerReceiver(mReceiver, intentFilter);

		/** 个人信息 */
		txtName = (TextView) findViewById(R.id.name);
		txtLv = (TextView) findViewById(R.id.lv_number);
		imgHead = (ImageView) findViewById(R.id.xy_avatar);
		

		button_sign = (Button) findViewById(R.id.Sign);
		button_sign.setOnClickListener(this);
		     CurrentUser me = XYPlay.getInstance().getMe();
		      Context ctx =  XYPlay.getInstance().getContext();
		      // The sign button starts in its finished look only if the user has already signed;
		      // otherwise the layout default stays.
		      if(me.isSign()){
		    	  button_sign.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.xy_button_sign_focused));
					button_sign.setText(ctx.getString(R.string.XY_Sign_finsh));
		      }
			

		txtName.setText(me.getName());
		txtLv.setText(String.valueOf(me.getLv()));

		// When getCache returns no bitmap, the avatar keeps its layout image, and the receiver
		// built around imgHead goes to the cache manager.
		if (!TextUtils.isEmpty(me.getFacePic())) {
			ImageCacheFileReciver imgCache = new ImageCacheFileReciver(
					imgHead);
			Bitmap hBmp = (Bitmap) mCacheManager.getCache(me.getFacePic(),
					imgCache);
			if (hBmp != null) {
				imgHead.setImageBitmap(hBmp);
			}
		}
	}

	/**
	 * Online: enables the GARDABEX and XYPLAY tabs, hides the offline notice and refreshes name
	 * and level. Offline: disables those tabs and shows the notice. Both paths hide the progress
	 * bar.
	 */
	protected void onlineChanged() {
		if (XYPlay.isOnline()) {
			isOffline = false;
			CurrentUser me = XYPlay.getInstance().getMe();
			txtName.setText(me.getName());
			txtLv.setText(String.valueOf(me.getLv()));
			buttonTab[ENUM_XY_TAB_GARDABEX].setEnabled(true);
			buttonTab[ENUM_XY_TAB_XYPLAY].setEnabled(true);
			offlineText.setVisibility(View.GONE);
			xyProcess.setVisibility(View.GONE);
		} else {
			buttonTab[ENUM_XY_TAB_GARDABEX].setEnabled(false);
			buttonTab[ENUM_XY_TAB_XYPLAY].setEnabled(false);
			offlineText.setVisibility(View.VISIBLE);
			offlineText.setText(R.string.xy_label_offline);
			xyProcess.setVisibility(View.GONE);
		}
	}

	/**
	 * Buttons and frames are bound in ENUM order, so one index addresses a tab's button, frame and
	 * stack.
	 */
	private void setUiPart() {

		buttonTab = new ImageButton[ENUM_COUNT_XY_TAB];
		buttonTab[ENUM_XY_TAB_BOARD] = (ImageButton) findViewById(R.id.xy_tab_dashboard);
		buttonTab[ENUM_XY_TAB_BOARD].setOnClickListener(this);
		buttonTab[ENUM_XY_TAB_GARDABEX] = (ImageButton) findViewById(R.id.xy_tab_gardabex);
		buttonTab[ENUM_XY_TAB_GARDABEX].setOnClickListener(this);
		buttonTab[ENUM_XY_TAB_XYPLAY] = (ImageButton) findViewById(R.id.xy_tab_myxy);
		buttonTab[ENUM_XY_TAB_XYPLAY].setOnClickListener(this);
		buttonTab[ENUM_XY_TAB_XYJOB] = (ImageButton) findViewById(R.id.xy_tab_xyjob);
		buttonTab[ENUM_XY_TAB_XYJOB].setOnClickListener(this);

		frameTab = new FrameLayout[ENUM_COUNT_XY_TAB];
		frameTab[ENUM_XY_TAB_BOARD] = (FrameLayout) findViewById(R.id.xy_panel_dashboard);
		frameTab[ENUM_XY_TAB_GARDABEX] = (FrameLayout) findViewById(R.id.xy_panel_gardabex);
		frameTab[ENUM_XY_TAB_XYPLAY] = (FrameLayout) findViewById(R.id.xy_panel_myxy);
		frameTab[ENUM_XY_TAB_XYJOB] = (FrameLayout) findViewById(R.id.xy_panel_xyjob);

		bannerBar = findViewById(R.id.xy_banner_bar);

		titleBar = findViewById(R.id.xy_title_bar);

		xy_information = findViewById(R.id.xy_information);

		xy_personal_information_bar = findViewById(R.id.xy_personal_information_bar);

		offlineText = (TextView) findViewById(R.id.xy_text);
		xyProcess = (ProgressBar) findViewById(R.id.xy_progress);
		offlineText.setOnClickListener(this);

		xy_personal_information_bar.setOnClickListener(this);

		adBanner = findViewById(R.id.xy_ad_banner);
		adBanner.setVisibility(View.GONE);
		Button backButton = (Button) findViewById(R.id.xy_button_back);
		backButton.setOnClickListener(this);
		Button closeButton = (Button) findViewById(R.id.xy_button_close);
		closeButton.setOnClickListener(this);
		
		// Removes the content frame's foreground overlay; startNewActivity does the same for each
		// embedded page.
		FrameLayout rootView = (FrameLayout) findViewById(android.R.id.content);
		if (rootView != null) {
			rootView.setForeground(null);
		}
		
		// Opens the dashboard tab and its root page; this runs before any restore, so
		// onRestoreInstanceState finds that page already on stack 0.
		onClick(buttonTab[ENUM_XY_TAB_BOARD]);
		
		// Registers this group with XYPlay, so the back and home buttons reach back() and goHome()
		// through getAManager().
		XYPlay.getInstance().setAManager(this);

	}

	/**
	 * Android calls this after onRestoreInstanceState, so isRestored is settled here. During a
	 * login the progress bar shows and two tabs stay disabled until onlineChanged runs.
	 */
	@Override
	protected void onPostCreate(Bundle icicle) {
		super.onPostCreate(icicle);

		if (XYPlay.isLogging()) {
			offlineText.setVisibility(View.GONE);
			xyProcess.setVisibility(View.VISIBLE);
			buttonTab[ENUM_XY_TAB_GARDABEX].setEnabled(false);
			buttonTab[ENUM_XY_TAB_XYPLAY].setEnabled(false);
		} else if (isOffline) {
			buttonTab[ENUM_XY_TAB_GARDABEX].setEnabled(false);
			buttonTab[ENUM_XY_TAB_XYPLAY].setEnabled(false);
			offlineText.setVisibility(View.VISIBLE);
			offlineText.setText(R.string.xy_label_offline);
			xyProcess.setVisibility(View.GONE);
		} else {
			offlineText.setVisibility(View.GONE);
			xyProcess.setVisibility(View.GONE);
		}
		// A restored HomeUI already holds the page the pending action opened.
		if (!isRestored) {
			startWithInternalActivity();
		}
	}

	/**
	 * pending_action 2 opens the leaderboard named by lb_id; 3 opens the leaderboard list for this
	 * app's key and version; any other value, including the default 0, opens nothing.
	 */
	private void startWithInternalActivity() {
		Intent intent = getIntent();
		int pendingAction = intent
				.getIntExtra("pending_action", 0);
		switch (pendingAction) {
		case 2://显示排行榜
			String lbId = intent.getStringExtra("lb_id");
			Intent newIntent = new Intent();
			newIntent.putExtra("leaderboard_id", lbId);
			newIntent.putExtra("appKey", XYPlay.getAppKey());
			newIntent.putExtra("appVer", XYPlay.getInstance().appVerName);
			// Lands on top of the dashboard root, because setUiPart left currentTabId on the
			// dashboard tab.
			startNewActivity(LeaderBoardUI.class, newIntent);
			break;
		case 3://显示排行榜列表
			newIntent = new Intent();
			Bundle b = new Bundle();
			Game game = new Game();
			game.setAppKey(XYPlay.getAppKey());
			game.setAppVer(XYPlay.getInstance().appVerName);
			b.putSerializable("item", game);
			newIntent.putExtras(b);
			startNewActivity(LeaderBoardsListUI.class, newIntent);
			break;
		}
	}





	/**
	 * Each tab is written as stack_<tab>_depth plus a class and intent per level, bottom first;
	 * stack_0_1_class is the page above the dashboard root. A null stack writes no depth, which
	 * reads back as 0.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("current_tab_id", currentTabId);
		for (int si = 0; si < activityStack.length; ++si) {
			String strStackId = "stack_" + si;
			Stack<ViewClassData> stack = activityStack[si];
			if (stack != null) {
				int depth = stack.size();
				outState.putInt(strStackId + "_depth", depth);
				for (int i = 0; i < depth; ++i) {
					String prefix = strStackId + "_" + i + "_";
					ViewClassData act = stack.get(i);
					outState.putSerializable(prefix + "class", act.classType);
					outState.putParcelable(prefix + "extra", act.intent);
				}
			}
			// The pending forwarded request is saved under prc and pri so a restored group can
			// reconnect it.
			if (forwardActivity != null) {
				outState.putInt("prc", forwardActivity.requestCode);
				outState.putParcelable("pri", forwardActivity.intent);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		isRestored = true;
		// Replays every saved page through startNewActivity onto its own tab's stack and frame;
		// pages already there (the dashboard's root, opened by onCreate) are not started again.
		for (int si = 0; si < activityStack.length; ++si) {
			int depth = state.getInt("stack_" + si + "_depth");
			// startNewActivity pushes onto the current tab, so currentTabId is pointed at each tab
			// before its pages are replayed.
			currentTabId = si;
			if (activityStack[si] == null) {
				activityStack[si] = new Stack<ViewClassData>();
			}
			// Starting at the current size skips levels already present. For example, a saved
			// depth of 3 on tab 0, with the root already open, starts only levels 1 and 2.
			for (int i = activityStack[si].size(); i < depth; ++i) {
				String prefix = "stack_" + si + "_" + i + "_";
				Class<?> klass = (Class<?>) state.getSerializable(prefix
						+ "class");
				Intent extra = state.getParcelable(prefix + "extra");
				startNewActivity(klass, extra);
			}
		}
		// The saved request is reattached only if the group's current embedded activity implements
		// IActivityForwarder.
		Activity act = getCurrentActivity();
		if (act instanceof IActivityForwarder) {
			Intent intent = state.getParcelable("pri");
			if (intent != null) {
				int reqCode = state.getInt("prc");
				forwardActivity = new ForwarderData();
				forwardActivity.intent = intent;
				forwardActivity.requestCode = reqCode;
				forwardActivity.fowader = (IActivityForwarder) act;
			}
		}
		// The replay leaves currentTabId on the last tab, so the saved tab is re-selected to reset
		// visibility and highlights.
		int tabId = state.getInt("current_tab_id");
		onClick(buttonTab[tabId]);
	}

	@Override
	protected void onDestroy() {
		// Clears the stacks and the forwarded request, then unregisters both receivers registered
		// in initData.
		for (Stack<ViewClassData> stack : activityStack) {
			if (stack != null) {
				stack.clear();
			}
		}
		activityStack = null;
		forwardActivity = null;

		unregisterReceiver(mCacheReceiver);
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View clickView) {
		int id = clickView.getId();

		if (id == R.id.xy_tab_dashboard || id == R.id.xy_tab_myxy
				|| id == R.id.xy_tab_gardabex || id == R.id.xy_tab_xyjob) {
			// selectID starts as currentTabId and is replaced only for the three ids matched
			// below.
			int selectID = currentTabId;
			if (id == R.id.xy_tab_dashboard) {
				selectID = ENUM_XY_TAB_BOARD;
			} else if (id == R.id.xy_tab_myxy) {
				selectID = ENUM_XY_TAB_XYPLAY;
			} else if (id == R.id.xy_tab_gardabex) {
				selectID = ENUM_XY_TAB_GARDABEX;
			}
			// onTabChanged runs first, so the tab's stack and root page exist before its frame
			// becomes visible.
			onTabChanged(selectID);
			for (int i = 0; i < ENUM_COUNT_XY_TAB; ++i) {
				if (i == selectID) {
					buttonTab[i].setSelected(true);
					frameTab[i].setVisibility(View.VISIBLE);
					buttonTab[i].setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.xy_icon_blackp));
				} else {
					buttonTab[i].setSelected(false);
					frameTab[i].setVisibility(View.GONE);
					buttonTab[i].setBackgroundDrawable(null);
				}
			}
		} else if (id == R.id.xy_text) {
			// Asks the login manager to bind the user and shows the progress bar until a login
			// broadcast reaches onlineChanged.
			XYPlay.getInstance().getLoginManager().BindUser();
			offlineText.setVisibility(View.GONE);
			xyProcess.setVisibility(View.VISIBLE);
		} else if (id == R.id.xy_button_close) {
			
			finish();
		} else if (id == R.id.xy_button_home) {
			// Home and back go through the manager held by XYPlay, which setUiPart set to this
			// group.
			XYPlay.getInstance().getAManager().goHome();
		} else if (id == R.id.xy_button_back) {
			
			XYPlay.getInstance().getAManager().back();
		
		} else if (id == R.id.xy_personal_information_bar) {
			
			XYPlay.startNewActivity(PersonalInformationUI.class,null);
	
		
		} else if (id == R.id.Sign) {
			// Offline taps do nothing. The look is updated from the count before DoSign is
			// requested, and only then does the count grow.
			if(!isOffline){
				setButtonSign(signCount);
			XYPlay.getInstance().getLoginManager().DoSign();
			
			signCount=signCount+1;
		
			}
		} 
	}

	/**
	 * currentTabId is set first, because every stack and frame lookup below and in
	 * startNewActivity reads it.
	 */
	private void onTabChanged(int tabId) {
		currentTabId = tabId;
		if (activityStack[currentTabId] == null) {
			activityStack[currentTabId] = new Stack<ViewClassData>();
		}
		Stack<ViewClassData> stack = activityStack[currentTabId];
		if (currentTabId == ENUM_XY_TAB_BOARD) {
			Stack<ViewClassData> currentStack = getCurrentStack();
			int count = currentStack.size();
			// Re-selecting the dashboard with more than one page pops only the top page; with 3
			// pages, backToIndex(2) removes just the third.
			if (count > 1) {
				backToIndex(count - 1);
			}
			if (stack.isEmpty()) {
				startNewActivity(DashBoardUI.class, null);
			}
		} else if (currentTabId == ENUM_XY_TAB_XYPLAY) {
			if (stack.isEmpty()) {
				
				startNewActivity(SnsBoardUI.class, null);
				
			}
		} else if (currentTabId == ENUM_XY_TAB_GARDABEX) {

			if (stack.isEmpty()) {
				Intent extra=new Intent();
				extra.putExtra("gamelistType", 0);
				// The GARDABEX root goes through XYPlay.startNewActivity with gamelistType 0, not
				// through this group's own startNewActivity.
				XYPlay.startNewActivity(GameListUI.class, extra);
			}
			
		}

		setHeadVisibility();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a request recorded by startForwardActivity gets the result, with requestCode passed
		// through as received; clearing it afterwards drops any later result.
		if (forwardActivity != null) {
			forwardActivity.fowader.onActivityResult(requestCode, resultCode,
					data);
			forwardActivity = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back always counts as handled: with more than one page it pops the top, and on a root
		// page it does nothing instead of finishing the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Stack<ViewClassData> stack = getCurrentStack();
			int count = stack.size();
			if (count > 1) {
				backToIndex(count - 1);
			}
			handled = true;
		}
		return handled ? handled : super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean back() {
		Stack<ViewClassData> stack = getCurrentStack();
		int count = stack.size();
		boolean handled = false;
		if (count > 1) {
			backToIndex(count - 1);
			handled = true;
		}
		return handled;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void goHome() {
		// Keeps only the tab's root; with 4 pages it pops indices 3, 2 and 1.
		backToIndex(1);
	}

	/**
	 * Pops from the top down to and including index, destroying each embedded activity by its uuid
	 * and removing its view; index 0 empties the stack. The new top is re-shown because
	 * startNewActivity hid it.
	 */
	private void backToIndex(int index) {
		Stack<ViewClassData> stack = getCurrentStack();
		if (stack != null) {
			int count = stack.size();
			ViewClassData data = null;
			for (int i = count - 1; i >= index; --i) {
				data = stack.pop();
				getLocalActivityManager().destroyActivity(data.uUId, true);
				frameTab[currentTabId].removeView(data.view);
			}
			if (stack.isEmpty()) {
				data = null;
			} else {
				data = stack.peek();
			}
			if (data != null) {
				data.view.setVisibility(View.VISIBLE);
				data.view.requestFocus();
			}
			setHeadVisibility();
		}
	}

	/**
	 * The requesting page is recorded before launch so onActivityResult can route the result; a
	 * later call replaces a request that has not been answered.
	 */
	public void startForwardActivity(IActivityForwarder forwarder,
			Intent intent, int requestCode) {
		ForwarderData req = new ForwarderData();
		req.fowader = forwarder;
		req.intent = intent;
		req.requestCode = requestCode;
		forwardActivity = req;
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The fresh uuid is both the LocalActivityManager id and an extra, so backToIndex can destroy
	 * the page later. A null extraIntent gets a new Intent; a given one is changed in place.
	 */
	public void startNewActivity(Class<?> activityClass, Intent extraIntent) {
		Intent intent = extraIntent;
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(this, activityClass);
		String uuid = UUID.randomUUID().toString();
		intent.putExtra("uuid", uuid);
		Window window = getLocalActivityManager().startActivity(uuid, intent);
		View view = null;
		if (window != null) {
			view = window.getDecorView();
		}
		// Without a decor view or content frame nothing is pushed, so the stack only holds pages
		// whose views were attached.
		if (view != null) {
			ViewClassData newActivityData = null;
			FrameLayout rootView = (FrameLayout) view
					.findViewById(android.R.id.content);
			if (rootView != null) {
				rootView.setForeground(null);
				CharSequence charSequence = null;
				Context context = null;
				if (window != null) {
					context = window.getContext();
				}
				if ((context != null) && (context instanceof Activity)) {
					charSequence = ((Activity) context).getTitle();
				}
				// The previous top is captured before the push so it can be hidden once the new
				// page is shown.
				Stack<ViewClassData> stack = getCurrentStack();
				ViewClassData data = null;
				if (stack.isEmpty()) {
					data = null;
				} else {
					data = stack.peek();
				}
				newActivityData = new ViewClassData();
				newActivityData.uUId = uuid;
				newActivityData.classType = activityClass;
				newActivityData.intent = intent;
				newActivityData.view = view;
				newActivityData.titleCharSqc = charSequence;
				stack.push(newActivityData);
				if (newActivityData.view != null) {
					newActivityData.view.setVisibility(View.VISIBLE);
					newActivityData.view.setFocusableInTouchMode(true);
					((ViewGroup) newActivityData.view)
							.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				if (data != null) {
					data.view.setVisibility(View.GONE);
				}
				// The view is added to the frame of currentTabId, which must be the same tab whose
				// stack took the record.
				frameTab[currentTabId].addView(newActivityData.view,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				newActivityData.view.requestFocus();
				setHeadVisibility();
			}
		}
	}

	/**
	 * A missing stack is replaced by a temporary empty one that is not stored, so anything pushed
	 * onto it is lost; callers rely on onTabChanged (or a restore) having created the stack first.
	 */
	private Stack<ViewClassData> getCurrentStack() {
		Stack<ViewClassData> stack = activityStack[currentTabId];
		if (stack == null) {
			stack = new Stack<ViewClassData>();
		}
		return stack;
	}

	/**
	 * Only the dashboard root shows the banner instead of the title bar, and GARDABEX and XYJOB
	 * hide the information view. For example, a dashboard with 2 pages shows the title bar.
	 */
	private void setHeadVisibility() {
		Stack<ViewClassData> stack = activityStack[currentTabId];
		if (stack != null) {
			int size = stack.size();

			int bannerShowState = View.GONE;
			int titleShowState = View.VISIBLE;
			int xy_informationShowState = View.VISIBLE;

			if (size <= 1 && currentTabId == ENUM_XY_TAB_BOARD) {
				bannerShowState = View.VISIBLE;
				titleShowState = View.GONE;
			}

			if (currentTabId == ENUM_XY_TAB_GARDABEX
					|| currentTabId == ENUM_XY_TAB_XYJOB) {
				xy_informationShowState = View.GONE;

			}
			bannerBar.setVisibility(bannerShowState);
			titleBar.setVisibility(titleShowState);
			xy_information.setVisibility(xy_informationShowState);


		}
	}

	/**
	 * Needs a HomeUI to have run setUiPart first, because that is the only place xy_information is
	 * set.
	 */
	public static void setinformationVisibility(int state){
		xy_information.setVisibility(state);

	}

	/**
	 * One stacked page: onSaveInstanceState writes its class and intent, and backToIndex uses its
	 * uuid and view to tear it down.
	 */
	private static final class ViewClassData {
		Class<?> classType;
		Intent intent;
		String uUId;
		View view;
		CharSequence titleCharSqc;
	}

	/**
	 * Pending result request; only intent and requestCode are saved, and the page reference is
	 * rebuilt on restore.
	 */
	private static final class ForwarderData {
		IActivityForwarder fowader;
		Intent intent;
		int requestCode;
	}

}
