/*
 * Opens local.db at version 1 through one process-wide instance built from the application
 * context; creating or upgrading it changes nothing in the file.
 */
package com.quavovo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Device-local database, not tied to an account. Holds no tables yet.
 */
public class LocalDatabase extends SQLiteOpenHelper {

	private static LocalDatabase instance;

	private LocalDatabase(Context context) {
		super(context, "local.db", null, 1);
	}

	public static synchronized LocalDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
