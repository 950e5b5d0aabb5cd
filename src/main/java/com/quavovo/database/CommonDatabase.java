/*
 * Keeps one shared instance that works on two tables through the shared DatabaseHelper: account,
 * which is made with the database, and account_setting, which settingsDatabase makes on first use.
 * Every public method is synchronized on that instance, so calls from different threads run one at
 * a time. Both tables are keyed by the account name, and both save methods replace the whole row
 * for that name, so a save never merges with the values stored before. getAllAccounts leaves the
 * settings fields of each Account untouched, and readSettings fills them in on an Account it is
 * given.
 */
package com.quavovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.entity.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * The account store: saved accounts of every user, kept in the common database.
 */
public class CommonDatabase {

	/**
	 * Created lazily by getInstance and then held for the life of the process.
	 */
	private static CommonDatabase instance;
	private final DatabaseHelper helper;

	/**
	 * The context is used only to reach the helper, which keeps the application context; nothing
	 * here stores it.
	 */
	private CommonDatabase(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	public static synchronized CommonDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new CommonDatabase(context);
		}
		return instance;
	}

	/**
	 * Inserts or replaces the row of account.getAccount(). A replaced row gets a new rowid, so
	 * getAllAccounts lists the last saved account first.
	 */
	public synchronized long saveAccount(Account account) {
		ContentValues values = new ContentValues();
		values.put("account", account.getAccount());
		values.put("password", account.getPassword());
		values.put("sid", account.getSessionId());
		values.put("card_id", account.getCardId());
		values.put("user_id", account.getUserId());
		values.put("phone", account.getPhone());
		values.put("status", account.getStatus());
		values.put("token", account.getToken());
		values.put("name", account.getName());
		// Returns the new rowid, or -1 on error. For example, saving A, then B, then A again gives
		// B rowid 2 and A rowid 3, so getAllAccounts reads A, B.
		return helper.getWritableDatabase().insertWithOnConflict("account", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void deleteAccount(Account account) {
		// Matches on the account name only, so an unknown name deletes nothing and raises no
		// error.
		helper.getWritableDatabase().delete("account", "account = ?", new String[] { account.getAccount() });
	}

	/**
	 * Newest saved first; the list is mutable.
	 */
	public synchronized List<Account> getAllAccounts() {
		List<Account> accounts = new ArrayList<Account>();
		// The column indexes read below follow this SELECT order, and status is the one integer
		// column.
		Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT account, password, sid, card_id, user_id, phone, status, token, name FROM account ORDER BY rowid DESC",
				null);
		try {
			while (cursor.moveToNext()) {
				Account account = new Account();
				account.setAccount(cursor.getString(0));
				account.setPassword(cursor.getString(1));
				account.setSessionId(cursor.getString(2));
				account.setCardId(cursor.getString(3));
				account.setUserId(cursor.getString(4));
				account.setPhone(cursor.getString(5));
				account.setStatus(cursor.getInt(6));
				account.setToken(cursor.getString(7));
				account.setName(cursor.getString(8));
				accounts.add(account);
			}
		} finally {
			cursor.close();
		}
		return accounts;
	}

	// the settings of each saved account (table account_setting, one row per account name)
	private SQLiteDatabase settingsDatabase() {
		// DatabaseHelper.onCreate does not make the settings table, so it is created here,
		// idempotently, before each use.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS account_setting (account TEXT PRIMARY KEY, offline_notify INTEGER, "
				+ "sound_notify INTEGER, incoming_call INTEGER, contacts_sync INTEGER)");
		return db;
	}

	/** Stores the account's settings. */
	public synchronized void saveSettings(Account account) {
		ContentValues values = new ContentValues();
		values.put("account", account.getAccount());
		values.put("offline_notify", account.getOfflineNotify());
		values.put("sound_notify", account.getSoundNotify());
		values.put("incoming_call", account.getIncomingCall());
		values.put("contacts_sync", account.getContactsSync());
		settingsDatabase().insertWithOnConflict("account_setting", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Fills in the account's stored settings (defaults stay when none are stored); returns the account. */
	public synchronized Account readSettings(Account account) {
		// A null name could not be bound as a selection argument, so the query is skipped.
		if (account.getAccount() == null) {
			return account;
		}
		Cursor cursor = settingsDatabase().rawQuery("SELECT offline_notify, sound_notify, incoming_call, contacts_sync "
				+ "FROM account_setting WHERE account = ?", new String[] { account.getAccount() });
		try {
			// At most one row can match, because account is the primary key.
			if (cursor.moveToFirst()) {
				account.setOfflineNotify(cursor.getInt(0));
				account.setSoundNotify(cursor.getInt(1));
				account.setIncomingCall(cursor.getInt(2));
				account.setContactsSync(cursor.getInt(3));
			}
		} finally {
			cursor.close();
		}
		return account;
	}
}
