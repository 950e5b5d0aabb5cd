package com.quavovo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.manager.task.model.TcpMessage;
import com.quavovo.entity.Account;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.ChatMessage;
import com.quavovo.entity.CardFilter;
import com.quavovo.entity.GroupItem;
import com.quavovo.entity.Setting;
import com.quavovo.entity.UpdateStatus;
import com.quavovo.model.UserSettings;

import java.util.ArrayList;
import java.util.List;

import com.quavovo.entity.AccountInfo;
import com.quavovo.entity.Attachment;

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
		createGroupTables(db);
		createSyncValueTables(db);
		createPushTables(db);
		createCardListTables(db);

		createChatTables(db);
		createUploadTables(db);

		createCardScreenTables(db);

		createMainScreenTables(db);
		createExchangeTables(db);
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

	// group logos
	private static void createGroupTables(SQLiteDatabase db) {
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

	// sync values, the profile name, contact cards and their records
	private static final int SETTING_PROFILE_NAME = 122;

	private static void createSyncValueTables(SQLiteDatabase db) {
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

	public void removeCard(String cardId) {
		db.delete("card", "card_id = ?", new String[] { cardId });
	}

	/** Removes the records kept about that card. */
	public void removeCardRecords(String cardId) {
		db.delete("card_record", "card_id = ?", new String[] { cardId });
	}

	/** 3, a complete local copy, when the card is stored, else 0. */
	public int getCardState(String cardId) {
		return getNameByCardId(cardId) == null ? 0 : 3;
	}

	// push messages, chat records, what push deletes, cards by mobile
	private void createPushTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE push_message (uuid INTEGER, type INTEGER, from_id TEXT, content TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS message (msg_id TEXT PRIMARY KEY, session_id TEXT, sender_id TEXT, "
				+ "content TEXT, msg_type INTEGER, status INTEGER, direction INTEGER, time INTEGER, target_id TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS grp (group_id TEXT PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE album_privacy (user_id TEXT PRIMARY KEY, privacy INTEGER)");
		db.execSQL("CREATE TABLE image_sync (card_id TEXT PRIMARY KEY, due INTEGER)");
	}

	/** The push messages stored for showing; they are removed as they are returned. */
	public synchronized List<TcpMessage> getPushMessages() {
		ArrayList<TcpMessage> messages = new ArrayList<TcpMessage>();
		db.beginTransaction();
		try {
			Cursor cursor = db.rawQuery("SELECT uuid, type, from_id, content FROM push_message", null);
			try {
				while (cursor.moveToNext()) {
					TcpMessage message = new TcpMessage();
					message.uuid = cursor.getInt(0);
					message.msgType = cursor.getInt(1);
					message.fromUserId = cursor.getString(2);
					message.msgContent = cursor.getString(3);
					messages.add(message);
				}
			} finally {
				cursor.close();
			}
			db.delete("push_message", null, null);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return messages;
	}

	/** Stores a message row; its chat is the one with msg.userId. */
	public void saveChatMessage(ChatMessage msg) {
		ContentValues values = new ContentValues();
		values.put("msg_id", msg.msgId);
		values.put("session_id", msg.userId);
		values.put("sender_id", msg.senderId);
		values.put("content", msg.content);
		values.put("msg_type", msg.msgType);
		values.put("status", msg.status);
		values.put("direction", msg.direction);
		values.put("time", msg.time);
		values.put("target_id", msg.targetId);
		db.insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The records the push saves (sender "systemid"), newest first. */
	public List<ChatMessage> getMessageRecords() {
		List<ChatMessage> records = new ArrayList<ChatMessage>();
		Cursor cursor = db.rawQuery("SELECT msg_id, session_id, content, msg_type, target_id FROM message WHERE sender_id = ?"
				+ " ORDER BY time DESC, rowid DESC", new String[] { "systemid" });
		try {
			while (cursor.moveToNext()) {
				ChatMessage msg = new ChatMessage();
				msg.msgId = cursor.getString(0);
				msg.userId = cursor.getString(1);
				msg.content = cursor.getString(2);
				msg.msgType = cursor.getInt(3);
				msg.targetId = cursor.getString(4);
				records.add(msg);
			}
		} finally {
			cursor.close();
		}
		return records;
	}

	/** The message no longer counts as unread. */
	public void setMessageRead(String msgId) {
		ContentValues values = new ContentValues();
		values.put("status", 0);
		db.update("message", values, "msg_id = ?", new String[] { msgId });
	}

	/** Received messages (direction 1) still unread (status 1). */
	public int getUnreadCount() {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM message WHERE direction = 1 AND status = 1", null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public void deleteSession(String sessionId) {
		db.delete("message", "session_id = ?", new String[] { sessionId });
	}

	public void deleteCard(String cardId) {
		db.delete("card", "card_id = ?", new String[] { cardId });
	}

	public void deleteGroup(String groupId) {
		db.delete("grp", "group_id = ?", new String[] { groupId });
	}

	/** 1: that user's album is private, 0: open. */
	public void setAlbumPrivacy(String userId, int privacy) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("privacy", privacy);
		db.insertWithOnConflict("album_privacy", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** A user removed by the server: the chat with that user and what is stored about them. */
	public void removeUser(String userId) {
		deleteSession(userId);
		db.delete("album_privacy", "user_id = ?", new String[] { userId });
	}

	/** The card's images are to be fetched again, delayMs from now. */
	public void syncImages(String cardId, long delayMs) {
		ContentValues values = new ContentValues();
		values.put("card_id", cardId);
		values.put("due", System.currentTimeMillis() + delayMs);
		db.insertWithOnConflict("image_sync", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The stored card with that mobile number, written with or without the dial code (+86), or null. */
	public CardInfo getCardByMobile(String mobile) {
		String code = com.quavovo.app.QuavovoApplication.countryCode;
		String national = mobile.replaceFirst("^(\\+|00)" + code, "");
		Cursor cursor = db.rawQuery("SELECT card_id, name, company FROM card WHERE mobile IN (?, ?)",
				new String[] { national, "+" + code + national });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			CardInfo card = new CardInfo();
			card.setCardId(cursor.getString(0));
			card.setName(cursor.getString(1));
			card.setCompany(cursor.getString(2));
			card.setMobile(mobile);
			return card;
		} finally {
			cursor.close();
		}
	}

	// cards with their folder, card folders, groups and the per-user sync versions
	private static final int SETTING_SORT_TYPE = 123;
	private static final String[] CARD_COLUMNS = { "company", "title", "mobile", "num_code", "type", "folder_id",
			"owner_type", "card_type", "update_time", "sign_count" };

	private void createCardListTables(SQLiteDatabase db) {
		for (String column : CARD_COLUMNS) {
			db.execSQL("ALTER TABLE card ADD COLUMN " + column);
		}
		db.execSQL("CREATE TABLE folder (folder_id TEXT PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS grp (group_id TEXT PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS update_status (user_id TEXT, type INTEGER, value INTEGER, PRIMARY KEY (user_id, type))");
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
		values.put("sign_count", card.getSignCount());
		return db.insertWithOnConflict("card", null, values, SQLiteDatabase.CONFLICT_REPLACE);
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
				+ " update_time, sign_count FROM card";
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
				card.setSignCount(cursor.getInt(11));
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


	// the dial code chosen in settings, kept as setting 700
	public void refreshCountryCode() {
		com.melmerix.data.region.model.DefCode code = com.quavovo.session.UserSession.getDefCode();
		saveSetting(700, code == null ? "" : code.code);
	}


	// chat messages (one attachment each) and the groups' details
	private void createChatTables(SQLiteDatabase db) {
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

	/**
	 * The row stored under oldId becomes the message given (with its new id), in one transaction so
	 * that a page saved meanwhile still finds the row and its local file.
	 */
	public void updateMessage(String oldId, ChatMessage m) {
		db.beginTransaction();
		try {
			deleteMessage(oldId);
			saveMessage(m);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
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
	public boolean isIncomingMessage(String msgId) {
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

	// photographed cards waiting for upload (by front photo path) and the faces of stored photo cards
	private void createUploadTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE need_upload (front_path TEXT PRIMARY KEY, id TEXT, back_path TEXT, card_type INTEGER)");
		db.execSQL("CREATE TABLE card_image (card_id TEXT, side INTEGER, image TEXT, style TEXT, PRIMARY KEY (card_id, side))");
	}

	public void insertNeedUploadCard(com.quavovo.entity.CardPhoto card) {
		ContentValues values = new ContentValues();
		values.put("front_path", card.frontPath);
		values.put("id", card.id);
		values.put("back_path", card.backPath);
		values.put("card_type", card.cardType);
		db.insertWithOnConflict("need_upload", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public ArrayList<com.quavovo.entity.CardPhoto> getNeedUploadCards() {
		ArrayList<com.quavovo.entity.CardPhoto> cards = new ArrayList<com.quavovo.entity.CardPhoto>();
		Cursor cursor = db.rawQuery("SELECT front_path, id, back_path, card_type FROM need_upload", null);
		try {
			while (cursor.moveToNext()) {
				com.quavovo.entity.CardPhoto card = new com.quavovo.entity.CardPhoto();
				card.frontPath = cursor.getString(0);
				card.id = cursor.getString(1);
				card.backPath = cursor.getString(2);
				card.cardType = cursor.getInt(3);
				cards.add(card);
			}
		} finally {
			cursor.close();
		}
		return cards;
	}

	/** Removes every waiting card. */
	public boolean deleteNeedUploadCards() {
		db.delete("need_upload", null, null);
		return true;
	}

	/** False when no card with that front photo was waiting. */
	public boolean deleteUploadRecord(String frontPath) {
		return db.delete("need_upload", "front_path = ?", new String[] { frontPath }) > 0;
	}

	/**
	 * Stores an uploaded photo card: its card row (a photo of the user's own card, type 102, is one of the user's
	 * own cards, not of the card list), and per face its image (Base64) and layout.
	 */
	public void insertCard(CardInfo card) {
		if (card.getCardType() != 102) {
			saveCard(card);
		}
		for (com.quavovo.entity.CardImage image : card.images) {
			ContentValues values = new ContentValues();
			values.put("card_id", card.getCardId());
			values.put("side", image.side);
			values.put("image", image.url);
			for (com.quavovo.entity.CardAttribute attribute : card.attributes) {
				if (attribute.side == image.side) {
					values.put("style", attribute.style);
				}
			}
			db.insertWithOnConflict("card_image", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}


	// the face data of cards (JSON, as AdStub reads it) and exchanged cards
	private static void createCardScreenTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE card_face (card_id TEXT PRIMARY KEY, data TEXT)");
	}

	public void saveCardFaces(String cardId, String data) {
		ContentValues values = new ContentValues();
		values.put("card_id", cardId);
		values.put("data", data);
		db.insertWithOnConflict("card_face", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The stored face data of the card, or null. */
	public String getCardFaces(String cardId) {
		Cursor cursor = db.rawQuery("SELECT data FROM card_face WHERE card_id = ?", new String[] { String.valueOf(cardId) });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The card's stored faces, else its stored photos (a photo card); null when neither is stored. */
	public com.quavovo.card.CardDataSource getCard(String cardId) {
		String data = getCardFaces(cardId);
		return new com.quavovo.data.AdStub(context, data != null ? data : getCardImages(cardId)).getDataSource();
	}

	/** The card's photos as face data: per side a face of the side's style (<w>, <h>, <c>), its photo filling it. */
	private String getCardImages(String cardId) {
		org.json.JSONArray faces = new org.json.JSONArray();
		Cursor cursor = db.rawQuery("SELECT side, image, style FROM card_image WHERE card_id = ? ORDER BY side", new String[] { cardId });
		try {
			while (cursor.moveToNext()) {
				String style = String.valueOf(cursor.getString(2));
				String w = style.replaceAll(".*<w>(.*)</w>.*", "$1"), h = style.replaceAll(".*<h>(.*)</h>.*", "$1");
				org.json.JSONObject photo = new org.json.JSONObject().put("type", 201).put("value", cursor.getString(1)).put("w", w).put("h", h);
				faces.put(new org.json.JSONObject().put("index", cursor.getInt(0)).put("width", w).put("height", h)
						.put("color", style.replaceAll(".*<c>(.*)</c>.*", "$1")).put("items", new org.json.JSONArray().put(photo)));
			}
		} catch (org.json.JSONException e) {
			return null;
		} finally {
			cursor.close();
		}
		return faces.toString();
	}


	// settings written by the main screen, the address-book numbers that belong to users
	private static void createMainScreenTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contact (phone TEXT PRIMARY KEY, name TEXT, status INTEGER)");
	}

	public void setSetting(int id, String value) {
		saveSetting(id, value);
	}

	/** Of the numbers, those a stored card has as its mobile, each with that card's name and company. */
	public java.util.Map<String, com.melmerix.db.table.bean.MobileFormat> queryCards(ArrayList<String> phones) {
		java.util.Map<String, com.melmerix.db.table.bean.MobileFormat> cards = new java.util.HashMap<String, com.melmerix.db.table.bean.MobileFormat>();
		for (String phone : phones) {
			CardInfo card = getCardByMobile(phone);
			if (card != null) {
				com.melmerix.db.table.bean.MobileFormat format = new com.melmerix.db.table.bean.MobileFormat();
				format.name = card.getName();
				format.company = card.getCompany();
				cards.put(phone, format);
			}
		}
		return cards;
	}

	/** Stores each number with the user's name and status, replacing what was stored for it. */
	public void saveContacts(ArrayList<com.quavovo.entity.UserMobile> contacts) {
		for (com.quavovo.entity.UserMobile contact : contacts) {
			ContentValues v = new ContentValues();
			v.put("phone", contact.phone);
			v.put("name", contact.name);
			v.put("status", contact.status);
			db.insertWithOnConflict("contact", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	// exchanges (the exchange record and its flag; the card it brought is kept in "card")
	private void createExchangeTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE exchange (exchange_id TEXT PRIMARY KEY, flag INTEGER, card_id TEXT)");
	}

	/** Saves the exchange and its card; -1 on failure. */
	public long saveExchange(com.quavovo.entity.ExchangeCard exchange) {
		if (exchange.getCard() != null && !android.text.TextUtils.isEmpty(exchange.getCard().getCardId())
				&& saveCard(exchange.getCard()) == -1) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("exchange_id", exchange.getId());
		values.put("flag", exchange.getFlag());
		values.put("card_id", exchange.getCardKey());
		return db.insertWithOnConflict("exchange", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** -1 when the exchange is not stored. */
	public int getExchangeFlag(String exchangeId) {
		Cursor cursor = db.rawQuery("SELECT flag FROM exchange WHERE exchange_id = ?", new String[] { exchangeId });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}
}
