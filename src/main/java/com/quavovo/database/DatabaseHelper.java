/*
 * Opens the file common.db at schema version 1 and, when the file is first created, makes the
 * account table keyed by account name. That key is what lets the CONFLICT_REPLACE saves in
 * CommonDatabase replace a row instead of adding a second one.
 */
package com.quavovo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the common database, the one file shared by every account (the account store).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, "common.db", null, 1);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the static instance holds no activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE account (account TEXT PRIMARY KEY, password TEXT, sid TEXT, card_id TEXT, "
				+ "user_id TEXT, phone TEXT, status INTEGER, token TEXT, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
