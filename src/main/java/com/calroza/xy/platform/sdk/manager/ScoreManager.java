/*
 * Stores a leaderboard score locally and, when a user is logged in, posts it to the server on a
 * background thread started by submitScore. With isFirstUpload true, nothing is inserted: the
 * highest stored score for this game and board is sent instead.
 */
package com.calroza.xy.platform.sdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.XYDataBaseHelper;
import com.calroza.xy.platform.sdk.api.core.XyResponse;

public class ScoreManager {
	/**
	 * Stored by both constructors but not read by the submit task.
	 */
	byte[] blob;
	int score;
	String leaderboardId;
	boolean isFirstUpload;
	public ScoreManager(byte[] mBlob,String mLeaderboardId,int mScore){
		blob=mBlob;
		leaderboardId=mLeaderboardId;
		score=mScore;
		isFirstUpload=false;
	}
	
	public ScoreManager(byte[] mBlob,String mLeaderboardId,int mScore,boolean mIsFirstUpload){
		blob=mBlob;
		leaderboardId=mLeaderboardId;
		score=mScore;
		isFirstUpload=mIsFirstUpload;
	}
	
	public void submitScore(){
		new SubmitScoreTask().start();
	}
	
	private class SubmitScoreTask extends Thread{
		@Override
		public void run() {
			Context ctx=XYPlay.getInstance().getContext();
			XYDataBaseHelper dbHelper=new XYDataBaseHelper(ctx);
			ContentValues cValues=new ContentValues();
			cValues.put("gameId", XYPlay.getAppKey());
			cValues.put("boardId", leaderboardId);
		
			// The query orders by score descending, so the first row is the best score. If no row
			// exists, no score key is added and the submission carries none.
			if(isFirstUpload){
				String[] col={
					"score",
					"time"};
				String[] filiter={
					XYPlay.getAppKey(),
					leaderboardId};
				Cursor cursor=dbHelper.selectByConditionsAndOrder("scores", col, "gameId=? AND boardId=?", filiter, "score DESC", null);
				if(cursor!=null&&cursor.getCount()>0){
					cursor.moveToFirst();
					score=cursor.getInt(0);
					cValues.put("score", score);
				}
				if(cursor!=null){
					cursor.close();
				}
			}else{
				cValues.put("name", XYPlay.getCurrentUserName());
				cValues.put("score", score);
				cValues.put("time", System.currentTimeMillis());
				dbHelper.insert("scores", cValues);
			}
			dbHelper.close();
			
			// The local-only keys are removed before posting; name and time exist only on the
			// insert path, and removing an absent key does nothing. Location and a fixed version
			// of 0 are added, and the server's result is not used.
			if(XYPlay.isLogged()){
				cValues.remove("gameId");
				cValues.remove("name");
				cValues.remove("time");
				cValues.put("userId", XYPlay.getCurrentUserId());
				if(!TextUtils.isEmpty(XYPlay.getImei())){
					cValues.put("imei", XYPlay.getImei());
				}
				cValues.put("longitude", XYPlay.getCurrentUserLongitude());
				cValues.put("latitude", XYPlay.getCurrentUserLatitude());
				cValues.put("version", 0);
				XyResponse response=new XyResponse();
				XyResponse rlt=response.handlerResponse("http://app.gamehub.example/xy/interface/score/submit", cValues);
				rlt.isResult();
			}
		}
	}
}
