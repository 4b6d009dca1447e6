/*
 * Holds the SDK's process-wide state in one static instance that init builds and a matching
 * destroy clears, and that the static helpers read, so init must run before any other call. The
 * constructor stores the host context and keys, reads device identifiers and the app version, and
 * starts location updates. Init then loads saved login data, creates the board and achievement
 * managers and binds the user. Login state lives in the LoginManager and becomes logged once a
 * non-empty session key is set. UI requests start HomeUI with an offline flag and a pending_action
 * code, and toast requests are posted to a main-looper handler.
 */
package com.calroza.xy.platform.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.calroza.xy.platform.sdk.api.XyBroadcastSender;
import com.calroza.xy.platform.sdk.manager.AchievementManager;
import com.calroza.xy.platform.sdk.manager.BoardManager;
import com.calroza.xy.platform.sdk.manager.IXYPanelActivtyManager;
import com.calroza.xy.platform.sdk.manager.LoginManager;
import com.calroza.xy.platform.sdk.manager.ResourceManager;
import com.calroza.xy.platform.sdk.manager.ScoreManager;
import com.calroza.xy.platform.sdk.manager.XyHandler;
import com.calroza.xy.platform.sdk.model.CurrentUser;
import com.calroza.xy.platform.sdk.ui.HomeUI;
import com.calroza.xy.platform.sdk.ui.UpdateUI;
import com.calroza.xy.platform.sdk.util.LocationGetter;

import java.io.File;
import java.util.ArrayList;

public class XYPlay {
	public static final String CLIENT_CHANNEL="AZSC";
	public static final int CLIENT_VERSION = 0;
	
	private static XYPlay mInstance = null;
	
	private Context mContext;
	private String mAppKey;
	private String mSecretKey;
	private int mSidesSet;
	private boolean mIsFullScreen;
	private CurrentUser mMe;

	public int appVerCode;
	public String appVerName;
	
	private String mSessionKey = null;
	
	private String mPhoneType = null;
	
	/**
	 * Starts as "S" and is replaced only when the constructor finds both a version name and an app
	 * key, e.g. key abc with version name 1.2 gives "abc-1.2".
	 */
	public String client="S";
	
	/**
	 * Bound to the main looper, so messages sent from any thread are handled on the UI thread.
	 */
	Handler handler = new XyHandler(Looper.getMainLooper());

	private XyBroadcastSender mBroadcastSender;
	
	private IXYPanelActivtyManager mActivtyManager;
	
	private LoginManager mLoginManager;
	
	private BoardManager mBoardManager;
	
	private AchievementManager mAchievementManager;

	private LocationGetter mLocation;
	private XYPlay(Context context, String appKey, String secretKey, int orientation, boolean fullScreen) {
		// Resources are initialised before anything else the constructor does.
		ResourceManager.initResource(context);
		mContext = context;
		mAppKey = appKey;
		mSecretKey = secretKey;
		mSidesSet = orientation;
		mIsFullScreen = fullScreen;
		// Zero is the pending_action that startNextAction sends until nextAction changes.
		nextAction = 0;
		
		if (mMe == null) {
			mMe = new CurrentUser();
		}
		
		mLoginManager = new LoginManager();
		mLoginManager.setLoginState(LoginManager.E_LOG_STATE_BEFORELOG);
		
		mBroadcastSender = new XyBroadcastSender(mContext);

		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The current user carries the device and subscriber ids from TelephonyManager.
		mMe.setImei(tm.getDeviceId());
		mMe.setImsi(tm.getSubscriberId());
		
		mPhoneType = Build.MODEL;
		
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Criteria locationCriteria = new Criteria();
        String provider = lm.getBestProvider(locationCriteria, true);
        mLocation = new LocationGetter();
        if(provider != null) {
        	// Updates come at most once an hour (3600000 ms) and only after 1000 m of movement.
        	// With no enabled provider nothing is requested, but mLocation still exists so destroy
        	// can pass it to removeUpdates.
        	lm.requestLocationUpdates(provider, 3600000, 1000, mLocation);
        }
        
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			this.appVerCode = pi.versionCode;
			this.appVerName = pi.versionName;
			if(!TextUtils.isEmpty(appVerName) && !TextUtils.isEmpty(mAppKey)) {
				client=mAppKey +"-"+appVerName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * These static accessors dereference mInstance, so before init or after destroy they throw
	 * NullPointerException.
	 */
	public static String getAppKey() {
		return mInstance.mAppKey;
	}
	
	public static String getSecretKey() {
		return mInstance.mSecretKey;
	}
	
	public int getSidesSet() {
		return mSidesSet;
	}
	
	public boolean isFullScreen() {
		return mIsFullScreen;
	}
	
	public CurrentUser getMe() {
		return mMe;
	}
	
	public IXYPanelActivtyManager getAManager() {
		return mActivtyManager;
	}
	
	public String getSessionKey() {
		return mSessionKey;
	}
	
	public void setSessionKey(String key) {
		mSessionKey = key;
		// A null or empty key is stored but leaves the login state as it was.
		if(!TextUtils.isEmpty(mSessionKey)) {
			getInstance().mLoginManager.setLoginState(LoginManager.E_LOG_STATE_LOGGED);
		}
	}
	
	public String getMPhoneType() {
		return mPhoneType;
	}
	
	public void setAManager(IXYPanelActivtyManager activityManager) {
		mActivtyManager = activityManager;
	}
	
	public LoginManager getLoginManager() {
		return mLoginManager;
	}
	
	/**
	 * Returns null before init and after a destroy with the matching context.
	 */
	public static XYPlay getInstance() {
		return mInstance;
	}

	public static ArrayList<BoardManager.Board> getBordList() {
		return mInstance.mBoardManager.getBoardList();
	}
	
	public static ArrayList<BoardManager.Board> getBordList(String fromId, String which) {
		return mInstance.mBoardManager.getBoardList(fromId, which);
	}
	
	
	public static ArrayList<AchievementManager.Achievement> getAchievementList() {
		return mInstance.mAchievementManager.getAchievementList();
	}

	public static String getCurrentUserId() {
		return mInstance.mMe.getId();
	}
	
	public static String getCurrentUserName() {
		return mInstance.mMe.getName();
	}
	
	public static String getCurrentUserGender() {
		return mInstance.mMe.getGender();
	}
	public static String getCurrentUserEmail() {
		return mInstance.mMe.getEmail();
	}
	
	public static String getImei() {
		return mInstance.mMe.getImei();
	}
	
	public static String getImsi() {
		return mInstance.mMe.getImsi();
	}
	
	public static Double getCurrentUserLatitude() {
		return mInstance.mMe.getLatitude();
	}
	
	public static Double getCurrentUserLongitude() {
		return mInstance.mMe.getLongitude();
	}
	
	public static XyBroadcastSender getBroadcastSender() {
		return getInstance().mBroadcastSender;
	}
	
	/**
	 * Points at xyplatform/db on mounted external storage, otherwise at the app's internal files
	 * dir. The File is only built here, and the directory is not created.
	 */
	public static File getAbsoluteFileDir() {
		File result;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			result = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/xyplatform/db");
		} else {
			result = getInstance().getContext().getFilesDir();
		}
		return result;
	}

	/**
	 * A second init first tears down the old instance with its own context, which removes its
	 * location listener before the new one is built.
	 */
	public static void init(Context context, String appKey, String secretKey, int orientation, boolean fullScreen) {
		if (mInstance != null) {
			mInstance.destroy(mInstance.mContext);
		}
		mInstance = new XYPlay(context, appKey, secretKey, orientation, fullScreen);
		// Saved login info loads before the managers exist, and BindUser runs last, after both
		// managers are assigned.
		mInstance.mLoginManager.loadLocalLoginInfo();
		mInstance.mBoardManager = new BoardManager();
		mInstance.mAchievementManager = new AchievementManager();
		mInstance.mLoginManager.BindUser();
	}
	
	public void destroy(Context context) {
		// Only a context whose hashCode equals the one given to init tears down; a null or
		// different context returns with nothing changed.
		synchronized (mInstance) {
			if (context == null 
					|| (context.hashCode() != mContext.hashCode())) return;
		}
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(mLocation);
		XYPlay.mInstance = null;
	}
	
	/**
	 * Checks network availability plus a non-empty stored user id, unlike isOnline, which checks
	 * only the LoginManager state.
	 */
	public static boolean isLogged(){
		return hasInternet()&&isLocalLogged();
	}
	public static boolean isOnline() {
		return getInstance().mLoginManager.getLoginState() == LoginManager.E_LOG_STATE_LOGGED;
	}
	
	
	public static boolean isLogging() {
		return getInstance().mLoginManager.getLoginState() == LoginManager.E_LOG_STATE_LOGGING;
	}
	
	public static boolean isLocalLogged() {
		return !TextUtils.isEmpty(getCurrentUserId());
	}
	
	public static void startNewActivity(Class<?> cls,Intent intent) {
		getInstance().getAManager().startNewActivity(cls, intent);
	}
	
	private static boolean hasInternet() {
		// Stays true when no ConnectivityManager is returned.
		boolean hasNetwork = true;
		ConnectivityManager cm = (ConnectivityManager) mInstance.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			boolean wifiStatus = false;
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(wifiInfo == null){
				wifiStatus = false;
			}else{
				wifiStatus = wifiInfo.isAvailable();
			}
			//如果wifi不可用取mobile状态
			if(!wifiStatus){
				// Wi-Fi is unavailable, so the result falls back to mobile availability, and it is
				// false when there is no mobile network info.
				hasNetwork = false;
				NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if(mobileInfo != null){
					hasNetwork = mobileInfo.isAvailable();
				}
			}else{
				hasNetwork = true;
			}
		}
		return hasNetwork;
	}
	
	public static boolean isWifi() {
		boolean isWifi = false;
		ConnectivityManager cm = (ConnectivityManager) mInstance.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if(networkInfo != null){
			isWifi = networkInfo.isAvailable();
		}
		return isWifi;
	}
	
	public void showToast(CharSequence text,int duration) {
		// The Bundle keys state, dura and text carry the request to the main-looper handler.
		Message msg = handler.obtainMessage();
		Bundle parameter = new Bundle();
		parameter.putInt("state", 0);
		parameter.putInt("dura", duration);
		parameter.putCharSequence("text", text);
		msg.setData(parameter);
		handler.sendMessage(msg);
	}
	
	public void showUpdateDialog(CharSequence url) {
		Intent i = new Intent(mContext, UpdateUI.class);
		// NEW_TASK is needed because mContext may be a non-Activity context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("urltext", url);
		XYPlay.getInstance().getContext().startActivity(i);
	}
	
	
	public void startUI() {
		boolean islogged = isOnline();
		Intent i = new Intent(mContext, HomeUI.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// offline is true whenever the login state is not LOGGED.
		i.putExtra("offline", !islogged);
		mContext.startActivity(i);
	}

	public void openLeaderboards() {
		boolean islogged = isOnline();
		Intent i = new Intent(mContext, HomeUI.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("offline", !islogged);
		// pending_action 3 asks HomeUI for the leaderboard list.
		i.putExtra("pending_action", 3);
		mContext.startActivity(i);

	}

	public void openLeaderboard(String id) {
		boolean islogged = isOnline();
		Intent i = new Intent(mContext, HomeUI.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("offline", !islogged);
		// pending_action 2 with lb_id asks for one board.
		i.putExtra("pending_action", 2);
		i.putExtra("lb_id", id);
		mContext.startActivity(i);

	}
    
	public void handleFirstlogin() {

		// The achievement manager is called with a null id here, which the public
		// unlockAchievement below would reject.
		mInstance.mAchievementManager.unlockAchievement(null);
		mInstance.mBoardManager.submitScoreAtFirstOnline();
	}
	
	public void submitScore(String id, int score, byte[] customInfo, boolean needNF) {
			if(needNF) {
				// The toast is only a notice: the score is submitted whether or not it is shown.
				showToast(mContext.getResources().getString(R.string.xy_toast_submit_score), Toast.LENGTH_SHORT);
			}
			// Each submission builds its own ScoreManager.
			new ScoreManager(customInfo, id, score).submitScore();
	}
	
	public void unlockAchievement(String id, String name ,boolean needNF) {
		// The id check runs before any toast, so an empty id shows nothing and throws.
		if(TextUtils.isEmpty(id)) {
			throw new IllegalArgumentException("achievement id is empty");
		}
		if(needNF) {
			// The achievement name is substituted into the localized message.
			String unlockString = String.format(mContext.getResources().getString(R.string.xy_toast_unlock_achievement_X), name);
			showToast(unlockString, Toast.LENGTH_SHORT);
		}
			mInstance.mAchievementManager.unlockAchievement(id);
	}

	private int nextAction;
	private String nextActionBoardID;
	public void startNextAction() {
		// Here offline reflects network availability, not the login state.
		boolean islogged = hasInternet();
		Intent i = new Intent(mContext, HomeUI.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("offline", !islogged);
		i.putExtra("pending_action", nextAction);
		// nextActionBoardID may still be null, and it is sent as lb_id anyway.
		i.putExtra("lb_id", nextActionBoardID);
		mContext.startActivity(i);
	}
	
}
