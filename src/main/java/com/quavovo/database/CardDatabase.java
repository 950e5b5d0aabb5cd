package com.quavovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavovo.entity.Account;
import com.quavovo.entity.CardFilter;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.GroupItem;
import com.quavovo.entity.Setting;
import com.quavovo.entity.UpdateStatus;
import com.quavovo.model.UserSettings;

import java.util.ArrayList;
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
		createIssue3Tables(db);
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

	// issue 3: cards with their folder, card folders, groups and the per-user sync versions
	private static final int SETTING_SORT_TYPE = 122;
	private static final String[] CARD_COLUMNS = { "company", "title", "mobile", "num_code", "type", "folder_id",
			"owner_type", "card_type", "update_time" };

	private void createIssue3Tables(SQLiteDatabase db) {
		for (String column : CARD_COLUMNS) {
			db.execSQL("ALTER TABLE card ADD COLUMN " + column);
		}
		db.execSQL("CREATE TABLE folder (folder_id TEXT PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE grp (group_id TEXT PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE update_status (user_id TEXT, type INTEGER, value INTEGER, PRIMARY KEY (user_id, type))");
	}

	/** The stored sync version of that list or module type for the user; 0 when none is stored. */
	public long getSyncValue(String userId, int type) {
		Cursor cursor = db.rawQuery("SELECT value FROM update_status WHERE user_id = ? AND type = ?",
				new String[] { String.valueOf(userId), String.valueOf(type) });
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public long saveUpdateStatus(UpdateStatus status) {
		ContentValues values = new ContentValues();
		values.put("user_id", String.valueOf(status.getUserId()));
		values.put("type", status.getType());
		values.put("value", status.getValue());
		return db.insertWithOnConflict("update_status", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void beginTransaction() {
		db.beginTransaction();
	}

	/** Ends the transaction and keeps what it wrote (callers have no separate success call). */
	public void endTransaction() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/** Inserts or replaces the card by its id; -1 on failure. */
	public long saveCard(CardInfo card) {
		ContentValues values = new ContentValues();
		values.put("card_id", card.getCardId());
		values.put("name", card.getName());
		values.put("company", card.getCompany());
		values.put("title", card.getTitle());
		values.put("mobile", card.getMobile());
		values.put("num_code", card.getNumCode());
		values.put("type", card.getType());
		values.put("folder_id", card.getCategory());
		values.put("owner_type", card.getOwnerType());
		values.put("card_type", card.getCardType());
		values.put("update_time", card.getUpdateTime());
		return db.insertWithOnConflict("card", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteCard(String cardId) {
		db.delete("card", "card_id = ?", new String[] { cardId });
	}

	/** -1 when the card is not stored. */
	public int getOwnerType(String cardId) {
		Cursor cursor = db.rawQuery("SELECT owner_type FROM card WHERE card_id = ?", new String[] { cardId });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/** The cards of a folder; all cards for null or "all_contacts". */
	public List<CardInfo> getCards(String folderId) {
		String sql = "SELECT card_id, name, company, title, mobile, num_code, type, folder_id, owner_type, card_type,"
				+ " update_time FROM card";
		boolean all = folderId == null || "all_contacts".equals(folderId);
		Cursor cursor = db.rawQuery(all ? sql : sql + " WHERE folder_id = ?", all ? null : new String[] { folderId });
		List<CardInfo> cards = new java.util.ArrayList<CardInfo>();
		try {
			while (cursor.moveToNext()) {
				CardInfo card = new CardInfo();
				card.setCardId(cursor.getString(0));
				card.setName(cursor.getString(1));
				card.setCompany(cursor.getString(2));
				card.setTitle(cursor.getString(3));
				card.setMobile(cursor.getString(4));
				card.setPhoneNumber(cursor.getString(4));
				card.setNumCode(cursor.getString(5));
				card.setType(cursor.getInt(6));
				card.setCategory(cursor.getString(7));
				card.setOwnerType(cursor.getInt(8));
				card.setCardType(cursor.getInt(9));
				card.setUpdateTime(cursor.getLong(10));
				cards.add(card);
			}
		} finally {
			cursor.close();
		}
		return cards;
	}

	/** Puts the stored cards into the folder. */
	public void moveCards(List<CardInfo> cards, String folderId) {
		ContentValues values = new ContentValues();
		values.put("folder_id", folderId);
		for (CardInfo card : cards) {
			db.update("card", values, "card_id = ?", new String[] { card.getCardId() });
		}
	}

	public long saveFilter(CardFilter folder) {
		ContentValues values = new ContentValues();
		values.put("folder_id", folder.getId());
		values.put("name", folder.getName());
		return db.insertWithOnConflict("folder", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deleteFilter(String folderId) {
		db.delete("folder", "folder_id = ?", new String[] { folderId });
	}

	/** The stored folders, each with the count of its stored cards. */
	public ArrayList<CardFilter> getFilters() {
		ArrayList<CardFilter> folders = new ArrayList<CardFilter>();
		Cursor cursor = db.rawQuery("SELECT f.folder_id, f.name, COUNT(c.card_id) FROM folder f"
				+ " LEFT JOIN card c ON c.folder_id = f.folder_id GROUP BY f.folder_id, f.name", null);
		try {
			while (cursor.moveToNext()) {
				CardFilter folder = new CardFilter();
				folder.setId(cursor.getString(0));
				folder.setName(cursor.getString(1));
				folder.setCount(cursor.getInt(2));
				folders.add(folder);
			}
		} finally {
			cursor.close();
		}
		return folders;
	}

	public long saveGroupItem(GroupItem group) {
		ContentValues values = new ContentValues();
		values.put("group_id", group.id);
		values.put("name", group.name);
		return db.insertWithOnConflict("grp", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The card list's sort type (UserSession.getSortType); 0 when none was chosen. */
	public int getSortType() {
		String value = getSetting(SETTING_SORT_TYPE).getValue();
		return android.text.TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
	}

	public void setSortType(int sortType) {
		saveSetting(SETTING_SORT_TYPE, String.valueOf(sortType));
	}
}
