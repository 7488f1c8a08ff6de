/*
 * Supplies one shared SQLite helper for a database holding a single games table with a unique name
 * column and a required hash column. getAndLock builds the helper on its first call and returns
 * the same object afterwards, ignoring the context, name and version passed on later calls.
 */
package com.rennonex.downloader.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static DBOpenHelper instance;
	private static String LOG_TAG = "DBHELPER";

	public static SQLiteOpenHelper getAndLock(Context ctx, String dbName, int dbVersion) {
		if (instance == null)
			instance = new DBOpenHelper(ctx, dbName, dbVersion);
		return instance;
	}

	private DBOpenHelper(Context ctx, String dbName, int dbVersion) {
		super(ctx, dbName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(LOG_TAG, "Creating local database");
		db.execSQL("CREATE TABLE games (id INTEGER PRIMARY KEY, name TEXT UNIQUE, hash TEXT NOT NULL, ready INTEGER, numfiles INTEGER, lastmodified TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v(LOG_TAG, "Upgrading database from version "+oldVersion+" to "+newVersion+", which will destroy all old data");
		// Any version bump drops the table and rebuilds it empty through onCreate, so stored rows
		// do not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS games");
		onCreate(db);
	}

}
