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
import java.util.ArrayList;

import com.quavovo.entity.AccountInfo;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.ChatMessage;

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
		createIssue8Tables(db);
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

	// issue 8: chat messages (one attachment each) and the groups' details
	private void createIssue8Tables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE chat_message (msg_id TEXT PRIMARY KEY, session_id TEXT, sender_id TEXT, sender_name TEXT,"
				+ " from_user_id TEXT, content TEXT, time INTEGER, state INTEGER, direction INTEGER, msg_type INTEGER,"
				+ " attach_id TEXT, attach_name TEXT, attach_path TEXT, attach_status INTEGER)");
		db.execSQL("CREATE TABLE chat_group (id TEXT PRIMARY KEY, name TEXT, card_id TEXT)");
	}

	/**
	 * Inserts or replaces the row with the message's id; a row stored under its sender's local id
	 * (messageId) gives way to it. A row there whose attachment file is on the device keeps that
	 * file (the sender's own picture), also in the message given.
	 */
	public void saveMessage(ChatMessage m) {
		Attachment a = m.attachCount > 0 && m.getAttachments() != null && m.getAttachments().size() > 0 ? m.getAttachments().get(0) : null;
		String localId = m.messageId == null || m.messageId.equals(m.msgId) ? "" : m.messageId;
		Cursor c = db.rawQuery("SELECT attach_path FROM chat_message WHERE msg_id IN (?, ?)", new String[] { m.msgId, localId });
		try {
			while (a != null && c.moveToNext()) {
				if (c.getString(0) != null && new java.io.File(c.getString(0)).exists()) {
					a.setPath(c.getString(0));
					a.status = Math.max(a.status, 2);
					break;
				}
			}
		} finally {
			c.close();
		}
		ContentValues v = new ContentValues();
		v.put("msg_id", m.msgId);
		v.put("session_id", m.sessionId);
		v.put("sender_id", m.senderId);
		v.put("sender_name", m.senderName);
		v.put("from_user_id", m.fromUserId);
		v.put("content", m.content);
		v.put("time", m.time);
		v.put("state", m.state);
		v.put("direction", m.direction);
		v.put("msg_type", m.msgType);
		if (a != null) {
			v.put("attach_id", a.attachId);
			v.put("attach_name", a.getFileName());
			v.put("attach_path", a.getPath());
			v.put("attach_status", a.status);
		}
		deleteMessage(localId);
		db.insertWithOnConflict("chat_message", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveMessages(List<ChatMessage> list) {
		db.beginTransaction();
		try {
			for (ChatMessage m : list) {
				saveMessage(m);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** The last count messages of the session, oldest first. */
	public ArrayList<ChatMessage> getMessages(String sessionId, int count) {
		return getMessagesBefore(sessionId, 0, count);
	}

	/** The session's newest page (10), as the screen shows it when it comes back. */
	public ArrayList<ChatMessage> getNewMessages(String sessionId) {
		return getMessages(sessionId, 10);
	}

	/** The last count messages of the session older than time (0: any), oldest first. */
	public ArrayList<ChatMessage> getMessagesBefore(String sessionId, long time, int count) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor c = db.rawQuery("SELECT msg_id, sender_id, sender_name, from_user_id, content, time, state, direction, msg_type,"
				+ " attach_id, attach_name, attach_path, attach_status FROM chat_message WHERE session_id = ? AND (CAST(? AS INTEGER) = 0 OR time < ?)"
				+ " ORDER BY time DESC LIMIT ?", new String[] { sessionId, String.valueOf(time), String.valueOf(time), String.valueOf(count) });
		try {
			while (c.moveToNext()) {
				ChatMessage m = new ChatMessage();
				m.msgId = c.getString(0);
				m.sessionId = sessionId;
				m.targetId = sessionId;
				m.senderId = c.getString(1);
				m.senderName = c.getString(2);
				m.fromId = m.senderId;
				m.fromUserId = c.getString(3);
				m.fromName = m.senderName;
				m.content = c.getString(4);
				m.time = c.getLong(5);
				m.state = c.getInt(6);
				m.direction = c.getInt(7);
				m.boxType = m.direction;
				m.msgType = c.getInt(8);
				if (m.direction == 0) {
					m.ownerId = m.senderId;
					m.ownerName = m.senderName;
				}
				if (c.getString(11) != null) {
					Attachment a = new Attachment(c.getString(9), c.getString(10), null);
					a.setPath(c.getString(11));
					a.setType(Attachment.typeOf(a.getFileName()));
					a.status = c.getInt(12);
					ArrayList<Attachment> attachments = new ArrayList<Attachment>();
					attachments.add(a);
					m.setAttachments(attachments);
					m.attachCount = 1;
				}
				list.add(0, m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The row stored under oldId becomes the message given (with its new id). */
	public void updateMessage(String oldId, ChatMessage m) {
		deleteMessage(oldId);
		saveMessage(m);
	}

	public void updateMessageState(String msgId, int state) {
		ContentValues v = new ContentValues();
		v.put("state", state);
		db.update("chat_message", v, "msg_id = ?", new String[] { msgId });
	}

	public void deleteMessage(String msgId) {
		db.delete("chat_message", "msg_id = ?", new String[] { msgId });
	}

	public void updateAttachStatus(String attachId, int status) {
		ContentValues v = new ContentValues();
		v.put("attach_status", status);
		db.update("chat_message", v, "attach_id = ?", new String[] { attachId });
	}

	/** Whether the message's attachment file is the app's own download (an incoming message), which may be deleted with it. */
	public boolean notifyEnabled(String msgId) {
		Cursor c = db.rawQuery("SELECT direction FROM chat_message WHERE msg_id = ?", new String[] { msgId });
		try {
			return c.moveToFirst() && c.getInt(0) == 1;
		} finally {
			c.close();
		}
	}

	public void saveGroup(AccountInfo group) {
		ContentValues v = new ContentValues();
		v.put("id", group.id);
		v.put("name", group.name);
		v.put("card_id", group.cardId);
		db.insertWithOnConflict("chat_group", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The group's id, name and own card id as last fetched, or null. */
	public AccountInfo getGroup(String id) {
		Cursor c = db.rawQuery("SELECT name, card_id FROM chat_group WHERE id = ?", new String[] { id });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			AccountInfo group = new AccountInfo();
			group.id = id;
			group.name = c.getString(0);
			group.cardId = c.getString(1);
			return group;
		} finally {
			c.close();
		}
	}
}
