/*
 * Keeps one SQLite file under the SDK's file directory and shares a single static connection among
 * all helper instances. It counts how many instances currently hold that connection. Both getters
 * lead to openDatabase, which creates the file and all four tables on first use. close gives up
 * this instance's hold and shuts the connection once no holders remain. The query methods
 * inherited from DataBaseHelper reach the shared connection through the overridden
 * getReadableDatabase.
 */
package com.calroza.xy.platform.sdk.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calroza.xy.platform.sdk.XYPlay;

import java.io.File;

public class XYDataBaseHelper extends DataBaseHelper {

	private static final String DATABASE_NAME = "xy_sdk_data.db";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Static so every helper instance shares one connection; the last helper using it to close()
	 * closes it.
	 */
	static  SQLiteDatabase mDatabase;

	/**
	 * Counts the instances whose mUsing flag is true. It is read and changed only while holding
	 * the XYDataBaseHelper class lock.
	 */
	private static int sUsers;

	/**
	 * Lets each instance count once no matter how many times it calls a getter, so a single close
	 * balances it.
	 */
	private boolean mUsing;

	public XYDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	
	/**
	 * Reads go through the same writable shared connection, so both getters share the counting
	 * below.
	 */
	@Override
	public  synchronized SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}
	
	@Override
	public SQLiteDatabase getWritableDatabase() {
		// The class lock, not the instance lock, guards this step because mDatabase and sUsers are
		// static and shared by every instance.
		synchronized (XYDataBaseHelper.class) {
			if (!mUsing) {
				mUsing = true;
				sUsers++;
			}
			return openDatabase();
		}
	}

	/**
	 * Called only while holding the class lock. Once a connection exists, later calls return it
	 * without touching the file.
	 */
	private SQLiteDatabase openDatabase() {
		if (mDatabase != null) {
			return mDatabase;
		}
		// true when the database file did not exist yet and the tables must be created
		boolean isNewFile = false;
		File path = XYPlay.getAbsoluteFileDir();
		File file = new File(path.getPath() + "/" +DATABASE_NAME);
		if(!path.exists()){
			path.mkdirs();
		}
		
		// Suppose the file is missing. It is created here, isNewFile becomes true and the tables
		// are built below. Even if createNewFile throws, isNewFile is still set and
		// openOrCreateDatabase creates the file.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isNewFile = true;
		}
		mDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The overridden getters never call the SQLiteOpenHelper versions, so table creation
		// depends on this file-existence check and not on a stored database version.
		if (isNewFile) {
				onCreate(mDatabase);
		}
		return mDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + XYDataBase.TCurrentUser.USER_TABLE_NAME
				+ " (" + XYDataBase.TCurrentUser._ID
				+ " INTEGER PRIMARY KEY,"
				+ XYDataBase.TCurrentUser.USER_ID + " TEXT,"
				+ XYDataBase.TCurrentUser.USER_NAME + " TEXT,"
				+ XYDataBase.TCurrentUser.EMAIL + " TEXT,"
				+ XYDataBase.TCurrentUser.FACE + " TEXT,"
				+ XYDataBase.TCurrentUser.REGESTED + " INTEGER" + ");");

		db.execSQL("CREATE TABLE " + XYDataBase.TScores.SCORE_TABLE_NAME + " ("
				+ XYDataBase.TScores._ID + " INTEGER PRIMARY KEY,"
				+ XYDataBase.TScores.USER_NAME + " TEXT,"
				+ XYDataBase.TScores.GAME_ID + " TEXT,"
				+ XYDataBase.TScores.BOARD_ID + " TEXT,"
				+ XYDataBase.TScores.SCORE + " INTEGER,"
				+ XYDataBase.TScores.CREATED_DATE + " INTEGER" + ");");

		db.execSQL("CREATE TABLE "
				+ XYDataBase.TAchievements.ACHIEVEMENT_TABLE_NAME + " ("
				+ XYDataBase.TAchievements._ID + " INTEGER PRIMARY KEY,"
				+ XYDataBase.TAchievements.GAME_ID + " TEXT,"
				+ XYDataBase.TAchievements.ACHIEVEMENT_ID + " TEXT,"
				+ XYDataBase.TAchievements.USER_ID + " TEXT,"
				+ XYDataBase.TAchievements.UNLOCK_DATE + " INTEGER" + ");");
		
		db.execSQL("CREATE TABLE " + XYDataBase.TCache.CACHE_TABLE_NAME + " ("
				+ XYDataBase.TCache._ID + " INTEGER PRIMARY KEY,"
				+ XYDataBase.TCache.CACHE_KEY + " TEXT,"
				+ XYDataBase.TCache.BLOB_DATA + " BLOB,"
				+ XYDataBase.TCache.LASTUSED_DATE + " INTEGER" + ");");
	}

	/**
	 * Closes the shared connection once no other helper is using it; the next getter opens it again.
	 */
	@Override
	public void close() {
		// Suppose helpers A and B have both used a getter, so sUsers is 2. A.close() drops it to 1
		// and keeps the connection. B.close() drops it to 0, closes the connection and nulls it. A
		// second A.close() changes nothing, because mUsing is already false.
		synchronized (XYDataBaseHelper.class) {
			if (mUsing) {
				mUsing = false;
				sUsers--;
			}
			if (sUsers == 0 && mDatabase != null) {
				mDatabase.close();
				mDatabase = null;
			}
		}
		super.close();
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + XYDataBase.TCurrentUser.USER_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + XYDataBase.TScores.SCORE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + XYDataBase.TAchievements.ACHIEVEMENT_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS imagecache");
		onCreate(db);
	}

	/**
	 * Unlike the base selects, the caller chooses the order and the row cap. For example, orderby
	 * "score DESC" with limit "10" returns at most ten rows. Null values apply no ordering and no
	 * limit, and a query that throws returns null.
	 */
	public Cursor selectByConditionsAndOrder(String tableName,String[] col, String where,
			String[] condition,String orderby,String limit) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			
			cursor = db.query(tableName, 
						      col, 
						      where,
						      condition, 
						      null, 
						      null,
						      orderby,
						      limit);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return cursor;
	}

}
