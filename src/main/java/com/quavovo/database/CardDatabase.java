package com.quavovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavovo.entity.Account;
import com.quavovo.entity.Setting;
import com.quavovo.model.UserSettings;

import java.util.List;

/**
 * Database of one account, file "<account>.db". Setting ids: 108 guide shown ("1"),
 * 120/121 the user settings' options value and profile extra.
 */
public class CardDatabase extends SQLiteOpenHelper {

	private static final int SETTING_OPTIONS = 120;
	private static final int SETTING_EXTRA = 121;

	private final Context context;
	private SQLiteDatabase db;

	public CardDatabase(Context context, String fileName) {
		super(context, fileName, null, 1);
		this.context = context;
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE setting (id INTEGER PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE card (card_id TEXT PRIMARY KEY, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean isDatabaseReady() {
		return db != null && db.isOpen();
	}

	/**
	 * Never null: a setting that was never stored has the value "".
	 */
	public Setting getSetting(int id) {
		String value = null;
		Cursor cursor = db.rawQuery("SELECT value FROM setting WHERE id = ?", new String[] { String.valueOf(id) });
		try {
			if (cursor.moveToFirst()) {
				value = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		return new Setting(value);
	}

	private void saveSetting(int id, String value) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("value", value);
		db.insertWithOnConflict("setting", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveUserSettings(UserSettings settings) {
		saveSetting(SETTING_OPTIONS, settings.getOptions().getValue());
		saveSetting(SETTING_EXTRA, settings.getProfile().getExtra());
	}

	public void clearUserSettings() {
		db.delete("setting", "id IN (?, ?)",
				new String[] { String.valueOf(SETTING_OPTIONS), String.valueOf(SETTING_EXTRA) });
	}

	/**
	 * The name of the locally stored card with that id, or null.
	 */
	public String getNameByCardId(String cardId) {
		Cursor cursor = db.rawQuery("SELECT name FROM card WHERE card_id = ?", new String[] { cardId });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The saved accounts of every user, from the account store in the common database.
	 */
	public List<Account> getAllAccounts() {
		return CommonDatabase.getInstance(context).getAllAccounts();
	}

	// issue 10: the dial code chosen in settings, kept as setting 700
	public void refreshCountryCode() {
		com.melmerix.data.region.model.DefCode code = com.quavovo.session.UserSession.getDefCode();
		saveSetting(700, code == null ? "" : code.code);
	}
}
