/*
 * Runs every table access through the SQLite connection that the subclass's getReadableDatabase
 * and getWritableDatabase return. Each method takes the table name as an argument. Every query
 * sorts by the shared "_id" primary key, newest first, and the id-based methods match rows on that
 * key. The select variants that take a filter move the cursor to its first row before returning
 * it. They catch runtime errors, print them and return null.
 */
package com.calroza.xy.platform.sdk.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Subclasses supply onCreate and onUpgrade. Each table these methods touch must have an "_id"
 * column, because all queries order by it and the id-based methods filter on it.
 */
public abstract class DataBaseHelper extends SQLiteOpenHelper {

	private static final String PRIMARY_ID = "_id";

	public DataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Drops only the named table, then hands the whole database to the subclass's onCreate to
	 * rebuild the schema.
	 */
	public void initTable(String tableName) {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "DROP TABLE IF EXISTS " + tableName;
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * The returned cursor is left before its first row, and exceptions are not caught here, unlike
	 * the other selects.
	 */
	public Cursor select(String tableName) {
		SQLiteDatabase db = getReadableDatabase();
		return db.query(tableName, 
								 null,
								 null,
								 null, 
		                         null, 
		                         null,
		                         PRIMARY_ID + " DESC");
	}

	/**
	 * The key is bound to the "?" placeholder rather than pasted into the SQL. After moveToFirst
	 * the cursor sits on the first match, or has count 0 when nothing matches. Callers must check
	 * for null, which is returned when the query throws, for example on an unknown column.
	 */
	public Cursor selectByColumnName(String tableName, String columnName,
			String key) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.query(tableName, 
						      null, 
						      columnName + "=?",
                              new String[] {key}, 
                              null, 
                              null,
                              PRIMARY_ID + " DESC");
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return cursor;
		
		
	}
	/**
	 * Each "?" in where is bound, in order, to the matching entry of condition. A null where
	 * returns every row.
	 */
	public Cursor selectByConditions(String tableName, String where,
			String[] condition) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			
			cursor = db.query(tableName, 
						      null, 
						      where,
						      condition, 
						      null, 
						      null,
						      PRIMARY_ID + " DESC");
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/**
	 * A null col array returns all columns. Otherwise only the named ones come back, still ordered
	 * by _id.
	 */
	public Cursor selectByConditions(String tableName,String[] col, String where,
			String[] condition) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			
			cursor = db.query(tableName, 
						      col, 
						      where,
						      condition, 
						      null, 
						      null,
						      PRIMARY_ID + " DESC");
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * The int id is bound as text. For example, 42 becomes "42".
	 */
	public Cursor selectById(String tableName, int id) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.query(tableName,
					          null,
					          PRIMARY_ID + "=?",
				              new String[] { Integer.toString(id)},
				              null, 
				              null,
				              PRIMARY_ID + " DESC");
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Returns the new row's id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insert(String tableName, ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();
		return db.insert(tableName, null, cv);
	}

	/**
	 * The deleted-row count is discarded, so an id with no row deletes nothing and reports
	 * nothing.
	 */
	public void delete(String tableName, int id) {
		SQLiteDatabase db = getWritableDatabase();
		String where = PRIMARY_ID + " = ?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(tableName, where, whereValue);
	}

	public void updateById(String tableName, int id, ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();
		String where = PRIMARY_ID + " = ?";
		String[] whereValue = { Integer.toString(id) };

		db.update(tableName, cv, where, whereValue);
	}

	/**
	 * Always stores a String value. With the same id and column, a second call overwrites the
	 * first.
	 */
	public void updateColumnValues(String tableName, int id,
			String columnName, String values) {
		SQLiteDatabase db = getWritableDatabase();
		String where = PRIMARY_ID + " = ?";
		String[] whereValue = { Integer.toString(id) };
		
		ContentValues cv = new ContentValues();
		cv.put(columnName, values);
		
		db.update(tableName, cv,where, whereValue);
	}

}
