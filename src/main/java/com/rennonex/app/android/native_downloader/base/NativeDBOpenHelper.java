package com.rennonex.app.android.native_downloader.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NativeDBOpenHelper extends SQLiteOpenHelper {

	private static NativeDBOpenHelper instance = null;

	private static String LOG_TAG = "DBHELPER";

	/** Returns the singleton instance of the DB Helper, creating it
	 * if none exists yet. */
	public static SQLiteOpenHelper getAndLock(Context context, String name, int version) {
		// The helper is created on the first call only. Later calls return the same helper and
		// ignore their name and version arguments.
		if(instance == null) {
			instance = new NativeDBOpenHelper(context, name, version);
		}
		return instance;
	}

	private NativeDBOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/** Creates the underlying database with table name and column information. */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(LOG_TAG, "Creating local database");
		db.execSQL("CREATE TABLE games (id INTEGER PRIMARY KEY, " +
				"name TEXT UNIQUE, hash TEXT NOT NULL, ready INTEGER, " +
				"numfiles INTEGER, lastmodified TEXT);");
	}

	/** Upgrades the database by dropping and recreating the games table. */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v(LOG_TAG, "Upgrading database from version " + oldVersion + " to "
		        + newVersion + ", which will destroy all old data");
		// Any version change drops every stored game row. onCreate then rebuilds the table empty.
		db.execSQL("DROP TABLE IF EXISTS games");
		onCreate(db);
	}
}
