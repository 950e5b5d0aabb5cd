package com.quavovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavovo.entity.Account;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.Setting;
import com.quavovo.entity.UpdateStatus;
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
		createIssue7Tables(db);
		createIssue13Tables(db);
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

	// issue 7: group logos
	private static void createIssue7Tables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE photo (id TEXT PRIMARY KEY, photo TEXT, update_time INTEGER)");
	}

	/** Keeps a group's or user's photo (Base64), replacing the one stored under the same id. */
	public void savePhoto(com.quavovo.entity.UserPhotoInfo info) {
		ContentValues values = new ContentValues();
		values.put("id", info.getId());
		values.put("photo", info.getPhoto());
		values.put("update_time", info.getUpdateTime());
		db.insertWithOnConflict("photo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// issue 13: sync values, the profile name, contact cards and their records
	private static final int SETTING_PROFILE_NAME = 122;

	private static void createIssue13Tables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS update_status (user_id TEXT, type INTEGER, value INTEGER, PRIMARY KEY (user_id, type))");
		db.execSQL("CREATE TABLE IF NOT EXISTS card_record (card_id TEXT, note TEXT)");
	}

	/** Stores (or replaces) the value of the status's user and type; -1 on failure. */
	public long saveUpdateStatus(UpdateStatus status) {
		ContentValues values = new ContentValues();
		values.put("user_id", status.getUserId());
		values.put("type", status.getType());
		values.put("value", status.getValue());
		return db.insertWithOnConflict("update_status", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The card holder's name (setting 122). */
	public void setProfileName(String name) {
		saveSetting(SETTING_PROFILE_NAME, name);
	}

	/** Stores, under setting id, the time that thing was last updated (1058: the profile). */
	public void markUpdated(int id) {
		saveSetting(id, String.valueOf(System.currentTimeMillis()));
	}

	/** Stores (or replaces) the card's row; -1 on failure. */
	public long saveCard(CardInfo card) {
		ContentValues values = new ContentValues();
		values.put("card_id", card.getCardId());
		values.put("name", card.getName());
		return db.insertWithOnConflict("card", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void removeCard(String cardId) {
		db.delete("card", "card_id = ?", new String[] { cardId });
	}

	/** Removes the records kept about that card. */
	public void removeCardRecords(String cardId) {
		db.delete("card_record", "card_id = ?", new String[] { cardId });
	}

	/** Placeholder (card issues): 3, a complete local copy, when the card is stored, else 0. */
	public int getCardState(String cardId) {
		return getNameByCardId(cardId) == null ? 0 : 3;
	}
}
