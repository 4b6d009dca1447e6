/*
 * Names the tables and columns of the SDK's SQLite store, and the onCreate method of
 * XYDataBaseHelper builds its four tables from these constants. Each nested class implements
 * BaseColumns, which gives it _ID ("_id"), the key DataBaseHelper sorts and filters by. Column
 * names only need to be unique within their own table, so "name" and "time" appear in several
 * classes.
 */
package com.calroza.xy.platform.sdk.api;

import android.provider.BaseColumns;

public final class XYDataBase {
	
	public static final String XY_DATA_PATH = "/xyplatform/db";

	/**
	 * Columns of the users table. REGESTED is created as INTEGER, and the other columns are TEXT.
	 */
	public static final class TCurrentUser implements BaseColumns {
		
		public static final String USER_TABLE_NAME = "users";
		public static final String DEFAULT_SORT_ORDER = "modified DESC";
		public static final String USER_ID = "usid";
		public static final String USER_NAME = "name";
		public static final String EMAIL = "mail";
		public static final String FACE = "face";
		public static final String REGESTED = "regi";
	}

	/**
	 * Columns of the scores table. SCORE and CREATED_DATE ("time") are INTEGER, and the rest are
	 * TEXT.
	 */
	public static final class TScores implements BaseColumns {
		
		public static final String SCORE_TABLE_NAME = "scores";
		public static final String DEFAULT_SORT_ORDER = "modified DESC";
		
		public static final String USER_NAME = "name";
		public static final String GAME_ID = "gameId";
		public static final String BOARD_ID = "boardId";
		public static final String SCORE = "score";
		public static final String CREATED_DATE = "time";

	}

	/**
	 * Columns of the achievements table. UNLOCK_DATE is stored in the "time" column as INTEGER.
	 */
	public static final class TAchievements implements BaseColumns {
		
		public static final String ACHIEVEMENT_TABLE_NAME = "achievements";
		public static final String DEFAULT_SORT_ORDER = "modified DESC";
		public static final String GAME_ID = "gameId";
		public static final String ACHIEVEMENT_ID = "achievementId";
		public static final String USER_ID = "userId";
		public static final String UNLOCK_DATE = "time";
	}


	/**
	 * Columns of the cache table. Each row holds a text lookup key, raw bytes in a BLOB column and
	 * an INTEGER last-used time.
	 */
	public static final class TCache implements BaseColumns {
		
		public static final String CACHE_TABLE_NAME = "cache";
		public static final String DEFAULT_SORT_ORDER = "modified DESC";
		public static final String CACHE_KEY = "ikey";
		
		public static final String LASTUSED_DATE = "time";
		public static final String BLOB_DATA = "blob";

	}

}
