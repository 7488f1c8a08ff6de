/*
 * Static helpers over a "games" table reached through a caller-supplied SQLiteOpenHelper: they
 * look up one column by game name, insert or update a game row, delete it, and list games with
 * their on-disk sizes. Each public method locks the helper, opens a readable or writable database,
 * runs its queries, closes the cursor and then closes the database before releasing the lock. A
 * null helper or null database gives the default result (false, null, -1, 0 or a null array)
 * instead of an exception. Private overloads take an already open database, so a name lookup and a
 * following write share one connection.
 */
package com.rennonex.app.android.native_downloader.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.debug.LogFlags;

public class NativeSQLiteInterface {

	private static String LOG_TAG = "SQLITEINTERFACE";

	/**
	 * Only the trace flag is read, and only to gate verbose logging in insertGameIntoDb and
	 * updateGameStatus.
	 */
	private static LogFlags LOG = Debug.getLogFlags(LOG_TAG);

	/**
	 * Returns true only when the first matching row stores exactly 1, so a missing row, a null
	 * helper or any other value such as 2 gives false, although getDownloadedGames counts any
	 * ready>0 as ready.
	 */
	public static boolean isGameReady(SQLiteOpenHelper sqliteHelper, String gameName) {
		int ready = 0;
		if (sqliteHelper != null) {
			// Every method here locks the same helper object, so one caller's database.close()
			// cannot run while another caller is still querying through that helper.
			synchronized (sqliteHelper) {
				SQLiteDatabase database = sqliteHelper.getReadableDatabase();
				if (database != null) {
					Cursor cursor = database.rawQuery("SELECT ready FROM games WHERE name=?1", new String[] {gameName});
					if (cursor != null) {
						if (cursor.getCount() != 0) {
							if (cursor.moveToFirst()) {
								ready = cursor.getInt(0);
							}
						}
						cursor.close();
					}

					database.close();
				}
			}
		}
		return ready == 1;
	}

	/**
	 * Returns the hash of the first row with this name, or null when there is no such row or the
	 * helper is null.
	 */
	public static String getGameHash(SQLiteOpenHelper sqliteHelper, String gameName) {
		String hash = null;
		if (sqliteHelper != null) {
			synchronized (sqliteHelper) {
				SQLiteDatabase database = sqliteHelper.getReadableDatabase();
				if (database != null) {
					Cursor cursor = database.rawQuery("SELECT hash FROM games WHERE name=?1", new String[] {gameName});
					if (cursor != null) {
						if (cursor.getCount() != 0) {
							if (cursor.moveToFirst()) {
								hash = cursor.getString(0);
							}
						}
						cursor.close();
					}

					database.close();
				}
			}
		}
		return hash;
	}

	public static int getGameNumFiles(SQLiteOpenHelper sqliteHelper, String gameName) {
		// Starts at -1 so "no row" stays distinguishable from a stored count of 0.
		int numFiles = -1;
		if (sqliteHelper != null) {
			synchronized (sqliteHelper) {
				SQLiteDatabase database = sqliteHelper.getReadableDatabase();
				if (database != null) {
					Cursor cursor = database.rawQuery("SELECT numfiles FROM games WHERE name=?1", new String[] {gameName});
					if (cursor != null) {
						if (cursor.getCount() != 0) {
							if (cursor.moveToFirst()) {
								numFiles = cursor.getInt(0);
							}
						}
						cursor.close();
					}

					database.close();
				}
			}
		}
		return numFiles;
	}

	/**
	 * The value comes back as the stored string, unparsed; null means no row was found.
	 */
	public static String getGameLastModified(SQLiteOpenHelper sqliteHelper, String gameName) {
		String lastModified = null;
		if (sqliteHelper != null) {
			synchronized (sqliteHelper) {
				SQLiteDatabase database = sqliteHelper.getReadableDatabase();
				if (database != null) {
					Cursor cursor = database.rawQuery("SELECT lastmodified FROM games WHERE name=?1", new String[] {gameName});
					if (cursor != null) {
						if (cursor.getCount() != 0) {
							if (cursor.moveToFirst()) {
								lastModified = cursor.getString(0);
							}
						}
						cursor.close();
					}

					database.close();
				}
			}
		}
		return lastModified;
	}

	/**
	 * Opens a readable database and delegates to the private overload below, which shares its
	 * lookup with addGameToDb and deleteGameFromGames.
	 */
	public static int getGameId(SQLiteOpenHelper sqliteHelper, String gameName) {
		int gameId = -1;
		if (sqliteHelper != null) {
			synchronized (sqliteHelper) {
				SQLiteDatabase database = sqliteHelper.getReadableDatabase();
				if (database != null) {

					gameId = getGameId(database, gameName);
					database.close();
				}
			}
		}
		return gameId;
	}

	private static int getGameId(SQLiteDatabase database, String gameName) {
		int gameId = -1;

		Cursor cursor = database.rawQuery("SELECT id FROM games WHERE name=?1", new String[] {gameName});
		if (cursor != null) {
			// Requires exactly one row: if two rows share the name, the result is -1 just as when
			// none match.
			if (cursor.getCount() == 1) {
				if (cursor.moveToFirst()) {
					gameId = cursor.getInt(0);
				}
			}
			cursor.close();

		}
		return gameId;
	}

	private static int insertGameIntoDb(SQLiteDatabase database, ContentValues values) {
		// add to games db
		int createdGameId = (int) database.insert("games", null, values);
		if (LOG.trace) {
			Log.v(LOG_TAG, "set game status result\n----------------");
			Log.v(LOG_TAG, "createdGameId: " + createdGameId);
		}
		return createdGameId;
	}

	/**
	 * Always stores ready=1; if a row with this name already exists, it is left unchanged and the
	 * call still returns true.
	 */
	public static boolean addGameToDb(SQLiteOpenHelper sqliteHelper, String GameName, String GameHash, int numFiles, String lastModified) {

		ContentValues message = new ContentValues();
		message.put("name", GameName);
		message.put("hash", GameHash);
		message.put("ready", 1);
		message.put("numfiles", numFiles);
		message.put("lastmodified", lastModified);

		return addGameToDb(sqliteHelper, GameName, message);
	}

	private static boolean addGameToDb(SQLiteOpenHelper sqliteHelper, String gameName, ContentValues values) {
		boolean success = false;
		int gameId = -1;
		if (sqliteHelper != null) {
			synchronized (sqliteHelper) {
				SQLiteDatabase database = sqliteHelper.getWritableDatabase();
				if (database != null) {

					// The lookup runs under the same lock and connection as the insert, so no
					// other caller using this helper can add the same name between the check and
					// the insert.
					gameId = getGameId(database, gameName);
					if (gameId == -1) {
						gameId = insertGameIntoDb(database, values);
					}
					// True either when the row already existed (for example, found id 7, so no
					// insert) or when the insert returned a row ID.
					success = (gameId != -1);

					database.close();
				}
			}
		}
		return success;

	}

	/**
	 * Upserts the row by name and maps ready to 1 or 0; unlike addGameToDb it overwrites the hash,
	 * ready, numfiles and lastmodified of an existing row.
	 */
	public static void updateGameStatus(SQLiteOpenHelper sqliteHelper, String GameName, String GameHash, boolean ready, int numFiles, String lastModified) {

		int newReady = ready ? 1 : 0;

		if (sqliteHelper != null) {
			synchronized (sqliteHelper) {
				SQLiteDatabase database = sqliteHelper.getWritableDatabase();
				if (database != null) {

					Cursor cursor = database.rawQuery("SELECT * FROM games WHERE name=?1", new String[] {GameName});

					// The SELECT * result is used only to test whether a row exists; a null or
					// empty cursor leads to an insert with the same values.
					if (cursor == null || cursor.getCount() == 0) {

						ContentValues message = new ContentValues();
						message.put("name", GameName);
						message.put("hash", GameHash);
						message.put("ready", newReady);
						message.put("numfiles", numFiles);
						message.put("lastmodified", lastModified);

						insertGameIntoDb(database, message);
					} else {

						// update record
						database.execSQL("UPDATE games SET hash=?1, ready=?2, numfiles=?3, lastmodified=?4 WHERE name=?5",
								new String[] {GameHash, String.valueOf(newReady), String.valueOf(numFiles), lastModified, GameName});

						// In trace mode the first cursor is closed and replaced by a re-query of
						// the stored values, so the close further down releases this second cursor
						// instead.
						if (LOG.trace) {
							cursor.close();
							cursor = database.rawQuery("SELECT hash, ready, numfiles, lastmodified FROM games WHERE name=?1", new String[] {GameName});
							if (cursor != null) {
								// The count check guarantees moveToFirst succeeds before the
								// columns are read.
								if (cursor.getCount() == 1) {
									cursor.moveToFirst(); // move to first entry

									Log.v(LOG_TAG, "New entry hash: " + cursor.getString(0));
									Log.v(LOG_TAG, "New entry ready: " + cursor.getInt(1));
									Log.v(LOG_TAG, "New entry numfiles: " + cursor.getInt(2));
									Log.v(LOG_TAG, "New entry lastmodified: " + cursor.getString(3));
								}
							}
						}
					}

					// Closes whichever cursor is current: the empty one in the insert branch, or
					// the original or trace cursor in the update branch.
					if (cursor != null) {
						cursor.close();
					}

					database.close();
				}
			}
		}
	}

	public static void deleteGameFromGames(SQLiteOpenHelper sqliteHelper, String gameName) {
		if (sqliteHelper != null) {
			synchronized (sqliteHelper) {
				SQLiteDatabase database = sqliteHelper.getWritableDatabase();
				if (database != null) {
					// Deletes by the id found for the name; when no single row matches (-1),
					// nothing is deleted.
					int gameId = getGameId(database, gameName);
					if (gameId != -1) {
						database.delete("games", "id=?1", new String[] {String.valueOf(gameId)});
					}

					database.close();
				}
			}

		}
	}

	/**
	 * Returns null when the helper, database or cursor is null, and an empty array when no rows
	 * match; onlyReady selects rows with ready>0.
	 */
	public static NativeInstalledPackage[] getDownloadedGames(SQLiteOpenHelper sqliteHelper, boolean onlyReady) {

		NativeInstalledPackage[] packages = null;
		if (sqliteHelper != null) {
			synchronized (sqliteHelper) {
				SQLiteDatabase database = sqliteHelper.getReadableDatabase();
				if (database != null) {
					Cursor cursor = null;

					// get list of packages
					if (onlyReady) {
						cursor = database.rawQuery("SELECT name FROM games WHERE ready>0", null);
					} else {
						cursor = database.rawQuery("SELECT name FROM games", null);
					}

					if (cursor != null) {
						// The array is sized to the row count, so each row visited by the do/while
						// fills exactly one slot through p.
						packages = new NativeInstalledPackage[cursor.getCount()];

						// iterate through games
						int p = 0;
						if (cursor.moveToFirst()) {
							do {
								NativeInstalledPackage pkg = new NativeInstalledPackage();
								pkg.name = cursor.getString(0);

								// look if package file/folder exists
								String searchResult = Storage.searchPathRecursively(pkg.name);
								// When nothing is found under the plain name, the name with ".zip"
								// appended is tried.
								if (searchResult == null) {
									searchResult = Storage.searchPathRecursively(pkg.name + ".zip");
								}

								// determine size by looking recursively through the folder
								if (searchResult != null) {
									pkg.size = Storage.getSizeOfFilesRecursively(searchResult);
								} else {
									// A game with neither a folder nor a .zip found reports size 0
									// rather than being skipped.
									pkg.size = 0;
								}

								packages[p++] = pkg;

							} while (cursor.moveToNext());
						}

						cursor.close();
					}

					database.close();
				}
			}
		}

		return packages;
	}

	public static int getNumDownloadedGames(SQLiteOpenHelper sqliteHelper) {
		int num = 0;
		if (sqliteHelper != null) {
			synchronized (sqliteHelper) {
				SQLiteDatabase database = sqliteHelper.getReadableDatabase();
				if (database != null) {
					// Counts only rows with ready exactly 1; it stays 0 when the helper, database
					// or cursor is null.
					Cursor c = database.query("games", new String[] {"count(*)"}, "ready=1", null, null, null, null);
					if (c != null) {
						if (c.moveToFirst()) {
							num = c.getInt(0);
						}
						c.close();
					}

					database.close();
				}
			}
		}

		return num;
	}

	public static boolean isGamesDbEmpty(SQLiteOpenHelper sqliteHelper) {
		return isDbEmpty(sqliteHelper, "games");
	}

	private static boolean isDbEmpty(SQLiteOpenHelper sqliteHelper, String Db) {
		int num = 0;
		if (sqliteHelper != null) {
			synchronized (sqliteHelper) {
				SQLiteDatabase database = sqliteHelper.getReadableDatabase();
				if (database != null) {
					// The table name is concatenated into the SQL because placeholders cannot bind
					// identifiers; the only caller passes "games".
					Cursor c = database.rawQuery("SELECT count(*) FROM " + Db, null);

					if (c != null) {
						if (c.moveToFirst()) {
							num = c.getInt(0);
						}
						c.close();
					}

					database.close();
				}
			}
		}
		// Because num starts at 0, a null helper or database is reported as empty.
		return (num == 0);
	}


}
