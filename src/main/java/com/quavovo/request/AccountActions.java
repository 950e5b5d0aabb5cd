package com.quavovo.request;

import com.quavovo.data.remote.account.AccountRequest;
import android.content.Context;

import com.manager.task.base.TaskRunner;
import com.manager.task.core.TaskListener;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.data.remote.login.LoginRequest;
import com.quavovo.data.remote.login.MobileLoginRequest;
import com.quavovo.data.remote.login.RegisterRequest;
import com.quavovo.entity.Account;
import com.manager.task.base.Task;
import com.manager.task.base.TaskResult;
import com.manager.task.handle.TaskHandle;
import com.melmerix.emipianxwt.R;
import com.quavovo.data.remote.sync.CardMoveRequest;
import com.quavovo.data.remote.sync.FolderCreateRequest;
import com.quavovo.database.CardDatabase;
import com.quavovo.entity.CardFilter;
import com.quavovo.entity.CardInfo;
import com.quavovo.event.message.CardChangeEvent;
import com.quavovo.event.type.CardOperation;
import com.quavovo.event.type.CardOwnerType;
import com.quavovo.l.account.ItemDeleteTask;
import com.quavovo.sync.cards.CardModifySyncTask;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import com.quavovo.entity.Attachment;
import com.quavovo.entity.ChatMessage;

/**
 * Account operations. Each server call runs as a task; its result comes back to the listener (the
 * calling screen) as setData(task code, result) on the main thread.
 */
public class AccountActions {

	/** Login by account (mobile, mail or id) and password; result 1018. */
	public static void login(TaskListener listener, String account, String password, boolean remember) {
		TaskRunner.run(new LoginTask(new LoginRequest(account, password), account, password, remember), listener);
	}

	/** Session login with the mobile stored on this device, no password; result 1902 (LoginResult). */
	public static void loginWithSession(TaskListener listener, String authCode, String mobile, int type) {
		TaskRunner.run(new SessionLoginTask(new MobileLoginRequest(authCode, mobile, type)), listener);
	}

	/** Registers the account, or sets its password if it has none; result 1018, signed in on success. */
	public static void regUser(TaskListener listener, String account, String password, int type, String authCode) {
		TaskRunner.run(new LoginTask(new RegisterRequest(account, password, type, authCode), account, password, true), listener);
	}

	/**
	 * Removes a saved account from this device's account store; nothing is sent to the server.
	 * The flag is not read; every caller passes false.
	 */
	public static void deleteAccount(Context context, Account account, boolean flag) {
		QuavovoApplication.getCommonDatabase().deleteAccount(account);
	}

	// groups, companies and members
	/** One page (from 1, 20 a page) of the user's groups; result 3012, a List<AccountInfo>. */
	public static void enumGroups(TaskListener listener, int page) {
		TaskRunner.run(new GroupTask(3012, new AccountRequest("group/enum", "page", String.valueOf(page))), listener);
	}

	/** The user's companies with their org items; result 1601, an ArrayList<Company>. */
	public static void getCompany(TaskListener listener) {
		TaskRunner.run(new GroupTask(1601, new AccountRequest("company/list")), listener);
	}

	/** Creates a group with the user as its admin; result 3010, the new group (AccountInfo). */
	public static void createGroup(TaskListener listener, String name) {
		TaskRunner.run(new GroupTask(3010, new AccountRequest("group/create", "name", name)), listener);
	}

	/** Deletes a group the user is admin of; result 3011, the group id. */
	public static void deleteGroup(TaskListener listener, String groupId) {
		TaskRunner.run(new GroupTask(3011, new AccountRequest("group/delete", "groupid", groupId)), listener);
	}

	/** The members (and a company's departments) of a group or company; result 3020, a List<MemberItem>. */
	public static void getGroupMembers(TaskListener listener, String groupId) {
		TaskRunner.run(new GroupTask(3020, new AccountRequest("group/members", "groupid", groupId)), listener);
	}

	/**
	 * An admin sets a member's status: 0 normal, 1 blocked, 2 isolated, -1 removed from the group;
	 * result 3021, a HashMap {IntentExtras.KEY_USER_ID: String, KEY_STATUS: Integer}.
	 */
	public static void setMemberStatus(com.quavovo.activity.BaseActivity activity, String groupId, String memberId, int status) {
		TaskRunner.run(new GroupTask(3021, new AccountRequest("group/member/status", "groupid", groupId,
				"userid", memberId, "status", String.valueOf(status))), activity);
	}

	// card folders and cards from the local database, card sync, delete, move and new folder

	/**
	 * The card groups, result 6001 (ArrayList of CardFilter): "all_contacts" with every stored card,
	 * then the stored folders with their card counts. The card list asks with type 3, flag 0, the
	 * only kind of group list there is.
	 */
	public static void loadGroups(TaskListener listener, int type, int flag) {
		TaskRunner.run(new Task() {
			@Override
			protected int getCode() {
				return 6001;
			}

			@Override
			public TaskResult execute(TaskHandle handle) {
				CardDatabase database = QuavovoApplication.getDatabase();
				ArrayList<CardFilter> groups = database.getFilters();
				CardFilter all = new CardFilter();
				all.setId("all_contacts");
				all.setName(QuavovoApplication.getContext().getString(R.string.all_cards));
				all.setCount(database.getCards(null).size());
				groups.add(0, all);
				result.setData(groups);
				return result;
			}
		}, listener);
	}

	/** The stored cards of the group, result 6002 (List of CardInfo). */
	public static void loadCards(TaskListener listener, final CardFilter group) {
		TaskRunner.run(new Task() {
			@Override
			protected int getCode() {
				return 6002;
			}

			@Override
			public TaskResult execute(TaskHandle handle) {
				result.setData(QuavovoApplication.getDatabase().getCards(group.getId()));
				return result;
			}
		}, listener);
	}

	/** Syncs the cards changed on the server since the stored version (CardModifySyncTask, 1303). */
	public static void requestSync(TaskListener listener) {
		TaskRunner.run(new CardModifySyncTask(), listener);
	}

	/** Deletes the cards on the server and then locally (ItemDeleteTask, 1060). */
	public static void deleteCards(TaskListener listener, List<CardInfo> cards) {
		TaskRunner.run(new ItemDeleteTask(cards), listener);
	}

	/** Moves the cards into the folder on the server, then locally; result 1085. */
	public static void moveToFolder(TaskListener listener, final List<CardInfo> cards, final String folderId) {
		TaskRunner.run(new Task() {
			@Override
			protected int getCode() {
				return 1085;
			}

			@Override
			public TaskResult execute(TaskHandle handle) {
				CardMoveRequest request = new CardMoveRequest(cards, folderId);
				result.setCode(request.send());
				if (result.getCode() == 0) {
					QuavovoApplication.getDatabase().moveCards(cards, folderId);
					EventBus.getDefault().post(new CardChangeEvent(CardOwnerType.OTHER, CardOperation.MODIFY));
				} else {
					result.setData(request.getMessage());
				}
				return result;
			}
		}, listener);
	}

	/** Creates a card folder on the server and stores it; result 1084, data the new CardFilter. */
	public static void createFolder(TaskListener listener, final String name) {
		TaskRunner.run(new Task() {
			@Override
			protected int getCode() {
				return 1084;
			}

			@Override
			public TaskResult execute(TaskHandle handle) {
				FolderCreateRequest request = new FolderCreateRequest(name);
				result.setCode(request.send());
				if (result.getCode() == 0) {
					CardFilter folder = (CardFilter) request.getResponse().getData();
					QuavovoApplication.getDatabase().saveFilter(folder);
					result.setData(folder);
				} else {
					result.setData(request.getMessage());
				}
				return result;
			}
		}, listener);
	}


	// account screens — default card, logout, user info, verification code, bind/unbind, unlink, passwords
	/** Makes the card the default one; result 1128 (-716: it is already). */
	public static void setDefaultCard(TaskListener listener, String cardId, int type) {
		TaskRunner.run(new com.quavovo.l.user.UserRelationTask(cardId, type), listener);
	}

	/** Result 1020; sent with the session id of the moment, which the logout clears. */
	public static void logout(com.quavovo.activity.BaseActivity activity) {
		TaskRunner.run(new AccountTask(1020, new AccountRequest("logout", "sid", com.quavovo.session.UserSession.getSessionId())), activity);
	}

	/** Bound mobiles, mails and linked services; result 1700. */
	public static void getUserInfo(TaskListener listener) {
		TaskRunner.run(new AccountTask(1700, new AccountRequest("user/info")), listener);
	}

	/** Has a code sent to the mobile; result 1024. */
	public static void getAuthCode(TaskListener listener, String mobile, int type) {
		TaskRunner.run(new AccountTask(1024, new AccountRequest("authcode", "mobile", mobile, "type", String.valueOf(type))), listener);
	}

	/** Result 1701. */
	public static void bindMobile(TaskListener listener, String mobile, String authCode) {
		TaskRunner.run(new AccountTask(1701, new AccountRequest("user/bindmobile", "mobile", mobile, "authcode", authCode)), listener);
	}

	/** Result 1702. */
	public static void bindMail(TaskListener listener, String mail) {
		TaskRunner.run(new AccountTask(1702, new AccountRequest("user/bindmail", "mail", mail)), listener);
	}

	/** Result 1703. */
	public static void unbind(TaskListener listener, String account, String password, boolean mobile) {
		TaskRunner.run(new AccountTask(1703, new AccountRequest("user/unbind", "account", account, "password", password, "type", mobile ? "0" : "1")), listener);
	}

	/** Result 1704. */
	public static void unlink(TaskListener listener, int type) {
		TaskRunner.run(new AccountTask(1704, new AccountRequest("user/unlink", "type", String.valueOf(type))), listener);
	}

	/** Result 1705. */
	public static void changePassword(TaskListener listener, String oldPassword, String password) {
		TaskRunner.run(new AccountTask(1705, new AccountRequest("user/password", "old", oldPassword, "password", password)), listener);
	}

	/** Result 1706. */
	public static void resetPassword(TaskListener listener, String mobile, String authCode, String password) {
		TaskRunner.run(new AccountTask(1706, new AccountRequest("user/resetpassword", "mobile", mobile, "authcode", authCode, "password", password)), listener);
	}


	// group and org chat
	/** The newest query.pageSize messages of group query.targetId; result 1116, data ArrayList<ChatMessage> oldest first. */
	public static void getGroupMessages(TaskListener listener, ChatMessage query) {
		TaskRunner.run(new ChatMessagesTask(query, false), listener);
	}

	/** As getGroupMessages, for an org (company) chat; result 3037. */
	public static void getOrgMessages(TaskListener listener, ChatMessage query) {
		TaskRunner.run(new ChatMessagesTask(query, true), listener);
	}

	/** Sends the message (text and its first attachment) to group message.targetId; result 1115, data the local id. */
	public static void sendGroupMessage(TaskListener listener, ChatMessage message) {
		TaskRunner.run(new ChatSendTask(message, false), listener);
	}

	/** As sendGroupMessage, for an org chat; result 3036. Every caller passes null for the last argument. */
	public static void sendOrgMessage(TaskListener listener, ChatMessage message, Object extra) {
		TaskRunner.run(new ChatSendTask(message, true), listener);
	}

	/** The group's details; result 3004, data AccountInfo. Every caller passes 0 for the flag. */
	public static void getGroupInfo(TaskListener listener, String groupId, int flag) {
		TaskRunner.run(new GroupInfoTask(groupId), listener);
	}

	/** Downloads the attachment to its path; result 1124, data the attachment. */
	public static void downloadAttachment(TaskListener listener, Attachment attachment) {
		TaskRunner.run(new AttachDownloadTask(attachment), listener);
	}

	// the code that card uploads are sent with
	/** Result 1024, data the upload code (String) on code 0, else the server's message. */
	public static void requestAuthcode(TaskListener listener) {
		TaskRunner.run(new Task() {
			@Override
			protected int getCode() {
				return 1024;
			}

			@Override
			public TaskResult execute(TaskHandle handle) {
				AccountRequest request = new AccountRequest("card/authcode");
				result.setCode(request.send());
				result.setData(result.getCode() == 0 ? ((org.json.JSONObject) request.getResponse().getData()).optString("authcode")
						: request.getMessage());
				return result;
			}
		}, listener);
	}


	// the card screen — a card by its source, its signs, saving it, exchanges
	/** The user's own card: the stored faces when complete, else the server's (CardTask mode 0); result 1087. */
	public static void loadMyCard(TaskListener listener, CardInfo card) {
		TaskRunner.run(new com.quavovo.sync.cards.CardTask(card, 0), listener);
	}

	/** Mode 2: the server's faces, kept; result 1087 (CardDataSource, null when there are none). */
	public static void loadOtherCard(TaskListener listener, CardInfo card, int mode) {
		TaskRunner.run(new com.quavovo.sync.cards.CardTask(card, mode), listener);
	}

	/** A card of the user's card list, from the database (CardOpTask mode 1); result 1088. */
	public static void loadLocalCard(TaskListener listener, CardInfo card) {
		TaskRunner.run(new com.quavovo.sync.cards.CardOpTask(card, 1), listener);
	}

	/** from: 0 a link, 9 a group member (extraId the group), 10 a company's (extraId), 11 a card sent to the user; result 1034. */
	public static void loadCardFrom(TaskListener listener, String cardId, int from, String extraId) {
		TaskRunner.run(new CardReplyTask(1034, new AccountRequest("card/from", "cardid", cardId, "from", String.valueOf(from), "extraid", extraId)), listener);
	}

	/** A card of the company; result 3045. Every caller passes type 1, page 0. */
	public static void loadCompanyCard(TaskListener listener, String companyId, String cardId, int type, int page) {
		TaskRunner.run(new CardReplyTask(3045, new AccountRequest("card/from", "cardid", cardId, "from", "10", "extraid", companyId)), listener);
	}

	/** The card's sign entries; result 1098 (CardListResult). */
	public static void querySignInfo(TaskListener listener, String cardId) {
		TaskRunner.run(new CardReplyTask(1098, new AccountRequest("card/signs", "cardid", cardId)), listener);
	}

	/** Saves card.targetCardId into the user's list, giving card.cardId (one of the user's own, or none) back; result 1042, batch. */
	public static void saveCard(TaskListener listener, CardInfo card) {
		TaskRunner.run(new CardReplyTask(1042, new AccountRequest("card/collect", "cardid", card.getCardId(), "targetcardid",
				card.getTargetCardId(), "message", card.getMessage(), "fromid", card.getFromId())), listener);
	}

	/** The viewed card (first) for the user's card (second's cardId); result 1033. */
	public static void exchangeCards(TaskListener listener, com.quavovo.entity.ExchangeRequest viewed, com.quavovo.entity.ExchangeRequest mine) {
		TaskRunner.run(new CardReplyTask(1033, new AccountRequest("exchange/cards", "cardid", viewed.getCardId(), "mycardid", mine.getCardId())), listener);
	}

	/** Asks the card's owner for it; id: the session or a company's account; type 2 from a group, 9 otherwise; result 1123. */
	public static void sendExchangeRequest(TaskListener listener, String id, String cardId, int type) {
		TaskRunner.run(new CardReplyTask(1123, new AccountRequest("exchange/request", "id", id, "cardid", cardId, "type", String.valueOf(type))), listener);
	}

	/** Answers an exchange request: op 0 agree, 1 refuse; result 1122. */
	public static void handleExchangeRequest(TaskListener listener, String requestId, int op) {
		TaskRunner.run(new CardReplyTask(1122, new AccountRequest("exchange/handle", "id", requestId, "op", String.valueOf(op))), listener);
	}


	// the main screen's start — version check, address-book matching
	/**
	 * Asks the server for the newest version code and keeps it for QuavovoApplication.hasNewVersion();
	 * result 1020, which the main screen ignores.
	 */
	public static void checkVersion(TaskListener listener) {
		TaskRunner.run(new Task() {
			@Override
			protected int getCode() {
				return 1020;
			}

			@Override
			public TaskResult execute(TaskHandle handle) {
				AccountRequest request = new AccountRequest("version");
				result.setCode(request.send());
				if (result.getCode() == 0) {
					org.json.JSONObject reply = (org.json.JSONObject) request.getResponse().getData();
					QuavovoApplication.newestVersion.setValue(String.valueOf(reply.optInt("versioncode")));
				}
				return result;
			}
		}, listener);
	}

	/**
	 * Matches the numbers of the phone's address book with the server's users (ContactSyncTask,
	 * 1990); when one of them is not yet a contact, "new_friend_contacts" is broadcast. The
	 * activity's address book is read off the main thread; nobody waits for the result.
	 */
	public static void syncContacts(final com.quavovo.activity.BaseActivity activity) {
		final android.content.ContentResolver resolver = activity.getContentResolver();
		TaskRunner.run(new Task() {
			@Override
			public TaskResult execute(TaskHandle handle) {
				return new com.quavovo.l.contact.ContactSyncTask(readAddressBook(resolver)).execute(handle);
			}
		}, null);
	}

	/** The main screen was opened with "addCS": the address book's numbers go to the server (ContactUploadTask, 1990). */
	public static void processAddCs(final com.quavovo.activity.BaseActivity activity) {
		final android.content.ContentResolver resolver = activity.getContentResolver();
		TaskRunner.run(new Task() {
			@Override
			public TaskResult execute(TaskHandle handle) {
				return new com.quavovo.l.contact.ContactUploadTask(new ArrayList<String>(readAddressBook(resolver).keySet())).execute(handle);
			}
		}, null);
	}

	/**
	 * The address book's numbers, each as the mobile the app stores (no spaces or dashes, no dial
	 * prefix of the user's own country) with the number as written there. Empty without the
	 * permission to read it.
	 */
	static java.util.Map<String, com.quavovo.addressbook.ContactData> readAddressBook(android.content.ContentResolver resolver) {
		java.util.Map<String, com.quavovo.addressbook.ContactData> numbers = new java.util.LinkedHashMap<String, com.quavovo.addressbook.ContactData>();
		android.database.Cursor cursor;
		try {
			cursor = resolver.query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		} catch (SecurityException e) {
			return numbers;
		}
		while (cursor != null && cursor.moveToNext()) {
			String written = cursor.getString(0);
			String mobile = com.quavovo.data.PhoneNumberParser.format(written);
			for (String prefix : new String[] { "+" + QuavovoApplication.countryCode, "00" + QuavovoApplication.countryCode }) {
				if (mobile.startsWith(prefix)) {
					mobile = mobile.substring(prefix.length());
				}
			}
			numbers.put(mobile, new com.quavovo.addressbook.ContactData(written));
		}
		if (cursor != null) {
			cursor.close();
		}
		return numbers;
	}

	// the exchange tab — own cards, exchange requests, share URL, deleting an own card, sending a card
	/** The user's own cards, result 6003 (ArrayList of CardInfo), also kept as UserSession.setCards. */
	public static void getCardList(TaskListener listener) {
		TaskRunner.run(new Task() {
			@Override
			protected int getCode() {
				return 6003;
			}

			@Override
			public TaskResult execute(TaskHandle handle) {
				com.quavovo.data.remote.sync.MyCardsRequest request = new com.quavovo.data.remote.sync.MyCardsRequest();
				result.setCode(request.send());
				result.setData(result.getCode() == 0 ? request.getResponse().getData() : request.getMessage());
				if (result.getCode() == 0) {
					com.quavovo.session.UserSession.setCards((List<CardInfo>) result.getData());
				}
				return result;
			}
		}, listener);
	}

	/** The exchange requests sent to the user and not answered yet; result 1130, an Integer. */
	public static void getRequestCount(TaskListener listener) {
		TaskRunner.run(new Task() {
			@Override
			protected int getCode() {
				return 1130;
			}

			@Override
			public TaskResult execute(TaskHandle handle) {
				AccountRequest request = new AccountRequest("exchange/count");
				result.setCode(request.send());
				result.setData(result.getCode() == 0 ? ((org.json.JSONObject) request.getResponse().getData()).optInt("count") : request.getMessage());
				return result;
			}
		}, listener);
	}

	/** The share URL the server issues for the card; result 2000, a String. */
	public static void getShareUrl(TaskListener listener, String cardId) {
		TaskRunner.run(new com.quavovo.l.account.AccountFetchTask(cardId), listener);
	}

	/** Deletes one of the user's own cards on the server; result 1040. */
	public static void deleteMyCard(TaskListener listener, String cardId) {
		TaskRunner.run(new AccountTask(1040, new AccountRequest("card/mine/delete", "cardid", cardId)), listener);
	}

	/**
	 * Sends the card to the receivers as exchange requests; result 1131, the receivers that
	 * cannot receive it (no user of the app behind their card), an ArrayList of CardInfo.
	 */
	public static void forwardCard(TaskListener listener, final String cardId, final List<CardInfo> receivers) {
		TaskRunner.run(new Task() {
			@Override
			protected int getCode() {
				return 1131;
			}

			@Override
			public TaskResult execute(TaskHandle handle) {
				StringBuilder keys = new StringBuilder();
				for (CardInfo card : receivers) {
					keys.append(keys.length() > 0 ? "," : "").append(card.getCardId());
				}
				AccountRequest request = new AccountRequest("card/forward", "cardid", cardId, "keys", keys.toString());
				result.setCode(request.send());
				if (result.getCode() != 0) {
					result.setData(request.getMessage());
					return result;
				}
				String unable = ((org.json.JSONObject) request.getResponse().getData()).optJSONArray("unable").toString();
				ArrayList<CardInfo> cards = new ArrayList<CardInfo>();
				for (CardInfo card : receivers) {
					if (unable.contains("\"" + card.getCardId() + "\"")) {
						cards.add(card);
					}
				}
				result.setData(cards);
				return result;
			}
		}, listener);
	}
}
