/*
 * Keeps the in-memory list of a game's achievements and records unlocks in the local achievements
 * table and, for logged-in users, on the server. The constructor first builds the list from the
 * Achievements.xml asset and then overlays the current user's saved time and row id from the
 * database. That order matters, because the database pass walks the list. unlockAchievement starts
 * a background thread that inserts or updates rows and posts one unlock request per achievement.
 * An accomplishTime of -1 marks an entry with no recorded unlock.
 */
package com.calroza.xy.platform.sdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.calroza.xy.platform.sdk.XYPlay;
import com.calroza.xy.platform.sdk.api.XYDataBaseHelper;
import com.calroza.xy.platform.sdk.api.core.XyResponse;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AchievementManager {
	public class Achievement {
		public int sqlId;
		public String achievementId;
		public String name;
		public String iconName;
		public String description;
		public int awardPoint;
		public long accomplishTime;
		public boolean isSecret;
	}


	private ArrayList<Achievement> mList;

	public Achievement getAchievement() {
		return new Achievement();
	}

	/**
	 * Last id passed to unlockAchievement; the background task works from its own copy.
	 */
	String achievementId;

	public AchievementManager() {
		mList = new ArrayList<Achievement>();
		loadLocalAchievementsList();
		loadLocalAchievementDatabase();
	}

	public void unlockAchievement(String achievementId) {

		this.achievementId = achievementId;
		new UnlockAchievementTask(achievementId).start();

		for (int i = 0; i < mList.size(); i++) {
			Achievement item = mList.get(i);
			String id = item.achievementId;

			// Every list entry with a matching id gets the current time in milliseconds, not only
			// the first one.
			if (id.equals(achievementId)) {
				item.accomplishTime = System.currentTimeMillis();
			}
		}
	}

	private class UnlockAchievementTask extends Thread {
		// this task's own id (null: all), so the next unlock's cannot take its place
		private final String achievementId;

		UnlockAchievementTask(String achievementId) {
			this.achievementId = achievementId;
		}

		@Override
		public void run() {
			Context ctx = XYPlay.getInstance().getContext();

			XYDataBaseHelper db = new XYDataBaseHelper(ctx);
			ContentValues cv = new ContentValues();// 提交的数据集合
			ArrayList<String> ids = new ArrayList<String>();// 每个成就提交一次

			String userId = XYPlay.getCurrentUserId();
			// A null id assigns the current user to the row of every entry whose accomplishTime is
			// zero or more, and uploads them all. When no entry qualifies, the database is closed
			// and nothing is sent.
			if (achievementId == null) {
				//不传递id解锁所有本地未保存的成就。
				boolean isNeedUpload = false;
				for(Achievement aItem:mList)
				{
					if(aItem.accomplishTime>=0)
					{
						isNeedUpload = true;
						// Only the userId column of the row named by sqlId changes; this branch
						// inserts no rows.
						db.updateColumnValues("achievements", aItem.sqlId, "userId", userId);
						ids.add(aItem.achievementId);
					}
				}
				if(!isNeedUpload) {
					db.close();
					return;
				}
				cv.put("gameId", XYPlay.getAppKey());
				cv.put("userId", userId);

            }
			else {
				// 如果发现成就已经解锁，退出
				Cursor cursor = db.selectByConditions("achievements", new String[] { "time" }, "gameId=? AND achievementId=? AND userId=?", new String[] { XYPlay.getAppKey(), achievementId, userId });
				// A row for this game, achievement and user already exists, so neither the insert
				// nor the upload happens.
				if (cursor != null && cursor.getCount() > 0) {
					cursor.close();
					db.close();
					return;
				}
				if(cursor!=null)
				    cursor.close();

				cv.put("gameId", XYPlay.getAppKey());
				cv.put("achievementId", achievementId);
				ids.add(achievementId);
				cv.put("userId", XYPlay.getCurrentUserId());
				cv.put("time", System.currentTimeMillis());
                // The row id from insert is cast to int and stored as sqlId on each list entry
                // with this id. Later null-id unlocks update that row.
                int row = (int) db.insert("achievements", cv);
				for (Achievement aItem : mList) {
					if (achievementId.equals(aItem.achievementId))
						aItem.sqlId = row;
				}
            }
			db.close();

			// Removing gameId and time leaves a request carrying userId, achievementId, imei when
			// known, longitude, latitude and version 0.
			if (XYPlay.isLogged()) {
				cv.remove("gameId");
				cv.remove("time");

				if (!TextUtils.isEmpty(XYPlay.getImei()))
					cv.put("imei", XYPlay.getImei());
				
				cv.put("longitude", XYPlay.getCurrentUserLongitude());
				cv.put("latitude", XYPlay.getCurrentUserLatitude());
				cv.put("version",0);
				
				
				XyResponse resp = new XyResponse();// 提交到服务器
				// cv is reused for every request, so consecutive requests differ only in
				// achievementId.
				for (String id : ids) {
					cv.put("achievementId", id);
					resp.handlerResponse("http://app.game-service.example/xy/interface/achievement/unlock", cv);
				}
			}
		}
	}

	private void loadLocalAchievementDatabase() {

		if (mList == null)
			return;

        XYDataBaseHelper db = new XYDataBaseHelper(XYPlay.getInstance().getContext());

        for (Achievement aItem : mList) {
            Cursor cursor = db.selectByConditions("achievements", new String[]{"_id", "time"}, "gameId=? AND userId=? AND achievementId=?", new String[]{XYPlay.getAppKey(), XYPlay.getCurrentUserId(), aItem.achievementId});
            if (cursor != null && cursor.getCount() > 0) {
				// Column 0 is _id and column 1 is time, following the projection order above.
				aItem.accomplishTime = cursor.getLong(1);
				aItem.sqlId = cursor.getInt(0); //SQL表里的ID
			}
			if (cursor != null)
				cursor.close();
		}
		db.close();
	}

	private void loadLocalAchievementsList() {
		// The anonymous parser fills mList from the achievement children of the first
		// achievement-list element. Other child nodes, such as whitespace text, are skipped.
		LocalAssetResponse lAsr= new LocalAssetResponse() {
			@Override
			protected void parseXML(Document doc) {
				try {
					NodeList tNodeList = doc.getElementsByTagName("achievement-list");
					if (tNodeList != null && tNodeList.getLength() > 0) {
						Node listNode = tNodeList.item(0);
						Node tNode = listNode.getAttributes().getNamedItem("size");
						
						// the declared size is only checked to be a number
						if (tNode != null) {
							Integer.parseInt(tNode.getNodeValue());
						}
						
						NodeList aNodeList = listNode.getChildNodes();
						if (aNodeList != null) {
							int listLength = aNodeList.getLength();
							for (int i = 0; i < listLength; ++i) {
								Node tNode1 = aNodeList.item(i);
								if (tNode1.getNodeName().equals("achievement")) {
									Achievement nAchievement = handleAchievement(tNode1);
									mList.add(nAchievement);
								}
							}
						}

					}
				} catch (Exception e) {
					// A parse error, such as a non-numeric size or award, stops the loop. Entries
					// added before it stay in mList.
					e.printStackTrace();
				}
			}

			private Achievement handleAchievement(Node achievementNode) {
				Achievement result = new Achievement();
				
				Node tNode = achievementNode.getAttributes().getNamedItem("id");
				if (tNode != null)
					result.achievementId = tNode.getNodeValue();
				
				tNode = achievementNode.getAttributes().getNamedItem("name");
				if (tNode != null)
					result.name = tNode.getNodeValue();
				
				tNode = achievementNode.getAttributes().getNamedItem("description");
				if (tNode != null)
					result.description = tNode.getNodeValue();
				
				tNode = achievementNode.getAttributes().getNamedItem("icon");
				if (tNode != null)
					result.iconName = tNode.getNodeValue();
				
				tNode = achievementNode.getAttributes().getNamedItem("award");
				if (tNode != null)
					result.awardPoint = Integer.parseInt(tNode.getNodeValue());
				
				tNode = achievementNode.getAttributes().getNamedItem("secret");
				result.isSecret = false;
				// Only Y or y sets isSecret; any other value, or none, leaves it false.
				if (tNode != null && tNode.getNodeValue().equalsIgnoreCase("Y"))
					result.isSecret = true;

				result.accomplishTime = -1;

				return result;
			}
		};

		lAsr.handlerResponse("Achievements.xml",
					XYPlay.getInstance().getContext());
	}

	/**
	 * Returns the live list itself, so callers see the manager's later changes and their own
	 * changes affect it.
	 */
	public ArrayList<Achievement> getAchievementList() {
		return mList;
	}
}
