/*
 * Converts server JSON objects into entity and model objects, with one static method per type:
 * each method creates a fresh instance and copies values across key by key. Most methods use the
 * opt accessors, so a missing key leaves an empty string, 0 or 0L instead of throwing.
 * parseCardLayout is the exception: it uses get for its required keys and throws JSONException.
 * Array-valued fields are filled element by element and skipped when the array is absent. Only
 * parseProduct touches shared state, through a database lookup for the publisher name.
 */
package com.quavovo.data;

import android.text.TextUtils;

import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.AccountInfo;
import com.quavovo.entity.ActionInfo;
import com.quavovo.entity.Attachment;
import com.quavovo.entity.AuthRequest;
import com.quavovo.entity.CardInfo;
import com.quavovo.entity.CardLayout;
import com.quavovo.entity.CardTrace;
import com.quavovo.entity.ChatMessage;
import com.quavovo.entity.Client;
import com.quavovo.entity.Company;
import com.quavovo.entity.CompanyUser;
import com.quavovo.entity.DocCheck;
import com.quavovo.entity.DocField;
import com.quavovo.entity.DocForm;
import com.quavovo.entity.ExchangeCard;
import com.quavovo.entity.ExchangeResult;
import com.quavovo.entity.GroupMember;
import com.quavovo.entity.OrgItem;
import com.quavovo.entity.OwnerInfo;
import com.quavovo.entity.Product;
import com.quavovo.entity.SignInfo;
import com.quavovo.entity.TipInfo;
import com.quavovo.entity.WaveInfo;
import com.quavovo.entity.label.LabelMap;
import com.quavovo.model.CardBrief;

import com.manager.task.constant.IntentExtras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper {
	/**
	 * Copies every group attribute straight across; numeric flags such as memLevel, inviteAuth and
	 * config become 0 when the server omits them, so 0 cannot be told apart from absent.
	 */
	public static AccountInfo parseGroupInfo(JSONObject jsonObject){
		AccountInfo group = new AccountInfo();
		group.groupId = jsonObject.optString("groupid");
		group.groupName = jsonObject.optString("groupname");
		group.groupNo = jsonObject.optString("groupno");
		group.owner = jsonObject.optString("owner");
		group.groupRemark = jsonObject.optString("groupremark");
		group.memLevel = jsonObject.optInt("memlevel");
		// The flag and status keys come from IntentExtras constants shared with other parsers,
		// while the rest are literal lowercase server keys.
		group.groupFlag = jsonObject.optInt(IntentExtras.KEY_GROUP_FLAG);
		group.groupLogo = jsonObject.optString("grouplogo");
		group.inviteAuth = jsonObject.optInt("inviteauth");
		group.memVisual = jsonObject.optInt("memvisual");
		group.memType = jsonObject.optInt("memtype");
		group.addMode = jsonObject.optInt("addmode");
		group.canSearch = jsonObject.optInt("cansearch");
		group.createName = jsonObject.optString("createname");
		group.status = jsonObject.optInt(IntentExtras.KEY_STATUS);
		group.memCount = jsonObject.optInt("memcount");
		group.myCardId = jsonObject.optString("mycardid");
		group.isMember = jsonObject.optInt("ismember");
		group.autoExchange = jsonObject.optInt("autoex");
		group.groupType = jsonObject.optInt("grouptype");
		group.cardAlias = jsonObject.optString("cardalias");
		group.config = jsonObject.optInt("config");
		group.memVisual = jsonObject.optInt("memvisual");
		return group;
	}
	
	/**
	 * Name and card id use shared IntentExtras keys, while the contact person and phone use
	 * literal keys specific to company records.
	 */
	public static Company parseCompanyInfo(JSONObject jsonObject){
		Company company = new Company();
		company.companyId = jsonObject.optString("companyid");
		company.name = jsonObject.optString(IntentExtras.KEY_NAME);
		company.cardId = jsonObject.optString(IntentExtras.KEY_CARD_ID);
		company.contactPerson = jsonObject.optString("contactperson");
		company.contactTel = jsonObject.optString("contacttel");
		return company;
	}
	
	/**
	 * Builds a CompanyUser from card-style keys (card name, card company) plus member and
	 * department counts; memberCount and departCount are 0 when absent.
	 */
	public static CompanyUser parseDepartment(JSONObject jsonObject){
		CompanyUser department = new CompanyUser();		
		department.userId = jsonObject.optString(IntentExtras.KEY_USER_ID);
		department.name = jsonObject.optString(IntentExtras.KEY_CARD_NAME);
		department.company = jsonObject.optString(IntentExtras.KEY_CARD_COMPANY);
		department.type = jsonObject.optInt(IntentExtras.KEY_TYPE);
		department.memberCount = jsonObject.optInt(IntentExtras.KEY_MEMBER_COUNT);
		department.departCount = jsonObject.optInt("departcount");
		department.status = jsonObject.optInt(IntentExtras.KEY_STATUS);
		department.icon = jsonObject.optString(IntentExtras.KEY_ICON);
		return department;
	}
	
	/**
	 * Uses the "clientid"/"clientname" key pair, unlike parseClientLink, which reads the same
	 * Client fields from KEY_ID and "101".
	 */
	public static Client parseClient(JSONObject jsonObject){
		Client client = new Client();
		client.id = jsonObject.optString("clientid");
		client.name = jsonObject.optString("clientname");
		client.subCount = jsonObject.optInt("subcount");
		client.type = jsonObject.optInt(IntentExtras.KEY_TYPE);
		return client;
	}
	
	public static GroupMember parseContactMember(JSONObject jsonObject){
		GroupMember member = new GroupMember();
		// A KEY_ID entry takes precedence whenever the key is present, even with an empty value,
		// so {id:"", cardid:"7"} gives cardId "" rather than "7".
		if (jsonObject.has(IntentExtras.KEY_ID)) {
			member.cardId = jsonObject.optString(IntentExtras.KEY_ID);
		}else {
			member.cardId = jsonObject.optString(IntentExtras.KEY_CARD_ID);
		}
		// In member records the name is stored under "101" and the company under "102";
		// parseClientLink reads the same pair.
		member.name = jsonObject.optString("101");
		member.type = jsonObject.optInt(IntentExtras.KEY_TYPE);
		member.role = jsonObject.optInt("role");
		member.company = jsonObject.optString("102");
		member.addDate = jsonObject.optLong("adddate");
		member.status = jsonObject.optInt(IntentExtras.KEY_STATUS);
		member.memLevel = jsonObject.optInt("memlevel");
		member.auth = jsonObject.optInt(IntentExtras.KEY_AUTH);
		member.config = jsonObject.optInt("config");
		// The key string "recoging" must match what the server sends; it differs from the field
		// name, so renaming either side silently leaves recognizing at 0.
		member.recognizing = jsonObject.optInt("recoging");
		return member;
	}

	/**
	 * Reads only the four identifying group fields, leaving every other OrgItem field at its
	 * default.
	 */
	public static OrgItem parseGroupBrief(JSONObject jsonObject) {
		OrgItem item = new OrgItem();
		item.groupId = jsonObject.optString("groupid");
		item.groupRemark = jsonObject.optString("groupremark");
		item.groupType = jsonObject.optInt("grouptype");
		item.groupNo = jsonObject.optString("groupno");
		return item;
	}

	public static ChatMessage parseChatMessage(JSONObject jsonObject) {
		ChatMessage message = new ChatMessage();
		message.senderType = jsonObject.optInt("sendertype");
		// The message id is read as an int, so a non-numeric id gives 0; timestamp and sendTime
		// are separate long fields, each 0 when missing.
		message.id = jsonObject.optInt(IntentExtras.KEY_ID);
		message.content = jsonObject.optString(IntentExtras.KEY_CONTENT);
		message.note = jsonObject.optString(IntentExtras.KEY_NOTE);
		message.resSize = jsonObject.optLong(IntentExtras.KEY_RES_SIZE);
		message.resType = jsonObject.optInt(IntentExtras.KEY_RES_TYPE);
		message.timestamp = jsonObject.optLong("timestamp");
		message.sendTime = jsonObject.optLong(IntentExtras.KEY_SEND_TIME);
		message.fileName = jsonObject.optString(IntentExtras.KEY_FILE_NAME);
		message.smallImage = jsonObject.optString(IntentExtras.KEY_SMALL_IMAGE);
		message.largeImage = jsonObject.optString(IntentExtras.KEY_LARGE_IMAGE);
		message.filePath = jsonObject.optString(IntentExtras.KEY_FILE_PATH);
		// The shared contact card is carried by its id plus its name under "contactcard101".
		message.contactCardId = jsonObject.optString("contactcardid");
		message.contactCardName = jsonObject.optString("contactcard101");
		message.direction = jsonObject.optInt(IntentExtras.KEY_DIRECTION);
		message.chatFromId = jsonObject.optString("chatfromid");
		message.name = jsonObject.optString(IntentExtras.KEY_CARD_NAME);
		message.company = jsonObject.optString(IntentExtras.KEY_CARD_COMPANY);
		message.chatId = jsonObject.optString(IntentExtras.KEY_CHAT_ID);
		return message;
	}

	public static Attachment parseResource(JSONObject jsonObject) {
		// The resource id, file name and check string go through the constructor, so those three
		// are always set, as empty strings when missing.
		Attachment resource = new Attachment(jsonObject.optString("resid"),
				jsonObject.optString("filename"), jsonObject.optString(
						"checkstr"));
		int param = jsonObject.optInt("param");
		// Param and size are applied only when positive; 0, negative or missing values leave
		// whatever the Attachment already holds.
		if(param>0){
			resource.setParam(param);
		}
		long size = jsonObject.optLong("size");
		if (size > 0) {
			resource.setSize(size);
		}
		return resource;
	}

	public static OwnerInfo parseOwnerInfo(JSONObject jsonObject) {
		OwnerInfo ownerInfo = new OwnerInfo();
		ownerInfo.cardId = jsonObject.optString(IntentExtras.KEY_CARD_ID);
		ownerInfo.icon = jsonObject.optString(IntentExtras.KEY_ICON);
		ownerInfo.smallImage = jsonObject.optString(IntentExtras.KEY_SMALL_IMAGE);
		ownerInfo.largeImage = jsonObject.optString(IntentExtras.KEY_LARGE_IMAGE);
		ownerInfo.memLevel = jsonObject.optInt("memlevel");
		ownerInfo.groupNo = jsonObject.optString("groupno");
		ownerInfo.groupType = jsonObject.optInt("grouptype");
		ownerInfo.ownerId = jsonObject.optString("ownerid");
		// The owner's display name comes from the "owner101" key.
		ownerInfo.ownerName = jsonObject.optString("owner101");
		return ownerInfo;
	}

	public static CardInfo parseCardInfo(JSONObject jsonObject) {
		CardInfo cardInfo = new CardInfo();
		cardInfo.setCardId(jsonObject.optString(IntentExtras.KEY_CARD_ID));
		// Both the card id and the source card id come from the same key, so a freshly parsed card
		// is recorded as its own source.
		cardInfo.setSourceCardId(jsonObject.optString(IntentExtras.KEY_CARD_ID));
		cardInfo.setTemplateType(jsonObject.optInt(IntentExtras.KEY_TEMPLATE_TYPE));
		cardInfo.setFaceType(jsonObject.optInt(IntentExtras.KEY_FACE_TYPE));
		cardInfo.setLayoutType(jsonObject.optInt(IntentExtras.KEY_LAYOUT_TYPE));
		cardInfo.setName(jsonObject.optString(IntentExtras.KEY_CARD_NAME));
		cardInfo.setTitle(jsonObject.optString(IntentExtras.KEY_CARD_TITLE));
		cardInfo.setCompany(jsonObject.optString(IntentExtras.KEY_CARD_COMPANY));

		cardInfo.setNote(jsonObject.optString(IntentExtras.KEY_NOTE));

		cardInfo.setKind(jsonObject.optInt(IntentExtras.KEY_KIND));
		cardInfo.setUpdateTime(jsonObject.optLong(IntentExtras.KEY_UPDATE_TIME));
		cardInfo.setType(jsonObject.optInt(IntentExtras.KEY_TYPE));
		cardInfo.setSyncFlag(jsonObject.optInt(IntentExtras.KEY_SYNC_FLAG));
		// Version is assigned to the field directly rather than through a setter, and is 0 when
		// absent.
		cardInfo.version = jsonObject.optInt(IntentExtras.KEY_VERSION);
		cardInfo.setCreateTime(jsonObject.optLong(IntentExtras.KEY_CREATE_TIME));
		cardInfo.setPrivacy(jsonObject.optInt(IntentExtras.KEY_PRIVACY));
		cardInfo.setOwnerId(jsonObject.optString(IntentExtras.KEY_OWNER_ID));	
		cardInfo.setExtra(jsonObject.optString(IntentExtras.KEY_EXTRA));
		cardInfo.setAccess(jsonObject.optInt(IntentExtras.KEY_ACCESS));
		cardInfo.setSignCount(jsonObject.optInt(IntentExtras.KEY_SIGN_COUNT));
		return cardInfo;
	}
	
	/**
	 * Layout id, version, name, front image and both layout strings are required: a missing or
	 * mistyped one throws JSONException. Back image, thumbnail, preview and description fall back
	 * to "".
	 */
	public static CardLayout parseCardLayout(JSONObject jsonObject) throws JSONException{
		CardLayout cardLayout = new CardLayout();
		cardLayout.layoutId = jsonObject.getString(IntentExtras.KEY_LAYOUT_ID);
		cardLayout.version = jsonObject.getInt(IntentExtras.KEY_LAYOUT_VERSION);
		cardLayout.name = jsonObject.getString(IntentExtras.KEY_LAYOUT_NAME);
		cardLayout.frontImage = jsonObject.getString(IntentExtras.KEY_FRONT_IMAGE);
		cardLayout.backImage = jsonObject.optString(IntentExtras.KEY_BACK_IMAGE);
		cardLayout.frontLayout = jsonObject.getString(IntentExtras.KEY_FRONT_LAYOUT);
		cardLayout.backLayout = jsonObject.getString(IntentExtras.KEY_BACK_LAYOUT);
		cardLayout.thumbnail = jsonObject.optString(IntentExtras.KEY_THUMBNAIL);
		cardLayout.preview = jsonObject.optString(IntentExtras.KEY_PREVIEW);
		cardLayout.description = jsonObject.optString(IntentExtras.KEY_DESCRIPTION);
		return cardLayout;
	}

	/**
	 * 解析同步信息
	 * @param jsonObject
	 */
	public static ExchangeResult parseSyncStatus(JSONObject jsonObject) {
		ExchangeResult result = new ExchangeResult();
		result.setResult(jsonObject.optInt(IntentExtras.KEY_RESULT));
		result.setMessage(jsonObject.optString(IntentExtras.KEY_MESSAGE));
		result.setResult(jsonObject.optInt(IntentExtras.KEY_RESULT));
		result.setSyncFlag(jsonObject.optInt(IntentExtras.KEY_SYNC_FLAG));
		// The "hasex" flag is stored as an int, 0 when absent.
		result.setHasExchange(jsonObject.optInt("hasex"));
		return result;
	}

	/**
	 * 解析客户信息
	 * @param jsonObject
	 */
	public static Client parseClientLink(JSONObject jsonObject) {
		// Reads the link variant of a client: the id comes from KEY_ID, the name and company from
		// "101" and "102", and it adds linkCount and kind, which parseClient does not set.
		Client client = new Client();
		client.id = jsonObject.optString(IntentExtras.KEY_ID);
		client.name = jsonObject.optString("101");
		client.company = jsonObject.optString("102");
		client.type = jsonObject.optInt(IntentExtras.KEY_TYPE);
		client.linkCount = jsonObject.optInt("linkcount");
		client.subCount = jsonObject.optInt("subcount");
		client.kind = jsonObject.optInt(IntentExtras.KEY_KIND);
		return client;
	}

	/**
	 * 解析记录信息
	 * @param jsonObject
	 */
	public static CardTrace parseRecord(JSONObject jsonObject) {
		CardTrace record = new CardTrace();
		// The trace id, note and type use shared keys; the recorded card and client use literal
		// keys, with the card's name under "record101".
		record.setTraceId(jsonObject.optString(IntentExtras.KEY_TRACE_ID));
		record.setNote(jsonObject.optString(IntentExtras.KEY_NOTE));
		record.setRecordTime(jsonObject.optLong("recordtime"));
		record.setRecordCardId(jsonObject.optString("recordcardid"));
		record.setRecordName(jsonObject.optString("record101"));
		record.setTraceType(jsonObject.optInt(IntentExtras.KEY_TRACE_TYPE));
		record.clientId = jsonObject.optString("clientid");
		record.clientName = jsonObject.optString("clientname");
		return record;
	}

	/**
	 * Fills only the summary fields of a card (owner, update time, type, head image, id, name,
	 * company, mobile, email).
	 */
	public static CardBrief parseCardBrief(JSONObject jsonObject) {
		CardBrief cardBrief = new CardBrief();
		cardBrief.ownerId = jsonObject.optString(IntentExtras.KEY_OWNER_ID);
		cardBrief.updateTime = jsonObject.optLong(IntentExtras.KEY_UPDATE_TIME);
		cardBrief.type = jsonObject.optInt(IntentExtras.KEY_TYPE);
		cardBrief.headImage = jsonObject.optString(IntentExtras.KEY_HEAD_IMAGE);
		cardBrief.cardId = jsonObject.optString(IntentExtras.KEY_CARD_ID);
		cardBrief.name = jsonObject.optString(IntentExtras.KEY_CARD_NAME);
		cardBrief.company = jsonObject.optString(IntentExtras.KEY_CARD_COMPANY);
		cardBrief.mobile = jsonObject.optString(IntentExtras.KEY_MOBILE);
		cardBrief.email = jsonObject.optString(IntentExtras.KEY_EMAIL);
		return cardBrief;
	}

	public static WaveInfo parseNearbyCard(JSONObject jsonObject) {
		WaveInfo card = new WaveInfo();
		card.setCardId(jsonObject.optString(IntentExtras.KEY_CARD_ID));
		card.setName(jsonObject.optString(IntentExtras.KEY_CARD_NAME));
		card.setCompany(jsonObject.optString(IntentExtras.KEY_CARD_COMPANY));
		// optInt truncates a fractional distance, so 12.7 is stored as 12.
		card.setDistance(jsonObject.optInt("distance"));
		card.setVisibility(jsonObject.optInt(IntentExtras.KEY_VISIBILITY));
		// The receive time is the device clock at parse time, not a server value, so parsing late
		// records a later time.
		card.setReceiveTime(System.currentTimeMillis());
		return card;
	}

	public static ActionInfo parseAction(JSONObject jsonObject) {
		ActionInfo action = new ActionInfo();
		// Both action and param stay as raw strings; interpreting them is left to the caller.
		action.setAction(jsonObject.optString(IntentExtras.KEY_ACTION));
		action.setParam(jsonObject.optString(IntentExtras.KEY_PARAM));
		return action;
	}

	public static ExchangeCard parseTimeSlot(JSONObject jsonObject) {
		ExchangeCard slot = new ExchangeCard();
		slot.setStartTime(jsonObject.optLong(IntentExtras.KEY_START_TIME));
		slot.setEndTime(jsonObject.optLong(IntentExtras.KEY_END_TIME));
		// The card ids stay as one unsplit string.
		slot.setCardIds(jsonObject.optString(IntentExtras.KEY_CARD_IDS));
		return slot;
	}

	/**
	 * Reads the KEY_LABELS array; without one the map is empty. Each label id string is
	 * converted with Short.valueOf, so ids must be integers within -32768..32767 or
	 * NumberFormatException ends the whole parse. A repeated id overwrites the earlier name.
	 */
	public static LabelMap parseLabelMap(JSONObject jsonObject) {
		LabelMap map = new LabelMap();
		// Keys are Short, so lookups must pass a short value: labels.get((short) 3) finds an
		// entry, while an Integer 3 does not.
		Hashtable<Short, String> labels = new Hashtable<Short, String>();
		JSONArray array = jsonObject.optJSONArray(IntentExtras.KEY_LABELS);
		int size = array == null ? 0 : array.length();
		for (int i = 0; i < size; i++) {
			JSONObject object = array.optJSONObject(i);
			labels.put(Short.valueOf(object.optString(IntentExtras.KEY_LABEL_ID)), object
					.optString(IntentExtras.KEY_LABEL_NAME));
		}
		map.labels = labels;
		return map;
	}

	public static AuthRequest parseAuthRequest(JSONObject jsonObject) {
		AuthRequest req = new AuthRequest();
		// The requesting peer's name and company come from "peer101" and "peer102"; reqTime and
		// peerLevel are 0 when absent.
		req.authId = jsonObject.optString("authid");
		req.groupId = jsonObject.optString("groupid");
		req.groupName = jsonObject.optString("groupname");
		req.note = jsonObject.optString(IntentExtras.KEY_NOTE);
		req.peerId = jsonObject.optString("peerid");
		req.peerName = jsonObject.optString("peer101");
		req.peerCompany = jsonObject.optString("peer102");
		req.reqTime = jsonObject.optLong("reqtime");
		req.peerLevel = jsonObject.optInt("peerlevel");
		return req;
	}

	public static TipInfo parseTipInfo(JSONObject jsonObject) {
		TipInfo tipInfo = new TipInfo();
		// Two tip/button text pairs: the second pair comes from the same keys with a trailing "0".
		tipInfo.setTip(jsonObject.optString("tipstr"));
		tipInfo.setButton(jsonObject.optString("buttonstr"));
		tipInfo.setSecondTip(jsonObject.optString("tipstr0"));
		tipInfo.setSecondButton(jsonObject.optString("buttonstr0"));
		return tipInfo;
	}

	public static SignInfo parseSignInfo(JSONObject jsonObject) {
		SignInfo info = new SignInfo();
		// Sign text, time, count and status use shared IntentExtras keys.
		info.signText = jsonObject.optString(IntentExtras.KEY_SIGN_TEXT);
		info.signTime = jsonObject.optLong(IntentExtras.KEY_SIGN_TIME);
		info.signCount = jsonObject.optInt(IntentExtras.KEY_SIGN_COUNT);
		info.status = jsonObject.optInt(IntentExtras.KEY_STATUS);
		return info;
	}

	public static Product parseProduct(JSONObject jsonObject) {
		Product productInfo = new Product();
		// Product keys are camelCase, unlike the lowercase keys used elsewhere in this class.
		productInfo.productId = jsonObject.optString("productId");
		productInfo.productName = jsonObject.optString("productName");
		productInfo.cardId = jsonObject.optString("cardId");
		productInfo.price = jsonObject.optString("price");

		JSONArray pictureUrls = jsonObject.optJSONArray("pictureUrls");
		if (pictureUrls != null) {
			int length = pictureUrls.length();
			// Appends each URL in array order to the product's own pictureUrls list.
			for (int m = 0; m < length; ++m) {
				productInfo.pictureUrls.add(pictureUrls.optString(m));
			}
		}

		/***
		 * 获取用户名
		 */
		String name = QuavovoApplication.getDatabase().getNameByCardId(productInfo.cardId);
		// An empty or null name leaves publisherName at the Product's own value.
		if (!TextUtils.isEmpty(name))
			productInfo.publisherName = name;

		productInfo.publisherType = jsonObject.optInt("publisherType");

		return productInfo;
	}
	
	public static Product parseProductDetail(JSONObject jsonObject) {
		Product productInfo = new Product();
		
		productInfo.cardId = jsonObject.optString("cardId");
		productInfo.productId = jsonObject.optString("productId");
		productInfo.productName = jsonObject.optString("productName");
		productInfo.price = jsonObject.optString("price");
		
		// The full-size "originalUrls" go into pictureUrls, the same list parseProduct fills from
		// "pictureUrls"; thumbnails go into a separate list.
		JSONArray originalUrl = jsonObject.optJSONArray("originalUrls");
		if (originalUrl != null) {
			int length = originalUrl.length();
			for (int n = 0; n < length; ++n) {
				productInfo.pictureUrls.add(originalUrl.optString(n));
			}
		}
		
		JSONArray thumbnailUrl = jsonObject.optJSONArray("thumbnailUrls");
		if (thumbnailUrl != null) {
			int length = thumbnailUrl.length();
			for (int n = 0; n < length; ++n) {
				productInfo.thumbnailUrls.add(thumbnailUrl.optString(n));
			}
		}
		
		productInfo.publisherType = jsonObject.optInt("publisherType");
		
		productInfo.publishType = jsonObject.optInt("publishType");
		productInfo.entityType = jsonObject.optInt("entityType");
		// The key is spelled "creatTime" and must match the server; a mismatch silently gives 0.
		productInfo.createTime = jsonObject.optLong("creatTime");
		productInfo.userId = jsonObject.optString("userId");
		// Picture ids, when present, are kept as strings in array order.
		JSONArray pictureIds = jsonObject.optJSONArray("pictureIds"); 
		if (pictureIds != null) {
			int length = pictureIds.length();
			for (int n = 0; n < length; ++n) {
				productInfo.pictureIds.add(pictureIds.optString(n));
			}
		}

		return productInfo;
	}

	public static DocCheck parseDocCheck(JSONObject jsonObject) {
		DocCheck check = new DocCheck();
		// checkId is read as a long, unlike most ids here, which are strings.
		check.checkId = jsonObject.optLong(IntentExtras.KEY_CHECK_ID);
		check.checkTime = jsonObject.optLong(IntentExtras.KEY_CHECK_TIME);
		check.docId = jsonObject.optString("docid");
		check.status = jsonObject.optInt(IntentExtras.KEY_STATUS);
		check.note = jsonObject.optString(IntentExtras.KEY_NOTE);
		check.checkCardId = jsonObject.optString("checkcardid");
		check.checkName = jsonObject.optString("check101");
		return check;
	}

	/**
	 * Builds a form from its type, name and a field list, where the fields arrive as a JSON string
	 * that is parsed a second time.
	 */
	public static DocForm parseDocFields(JSONObject jsonObject) {
		DocForm fields = new DocForm();
		fields.docType = jsonObject.optInt("doctype");
		fields.name = jsonObject.optString(IntentExtras.KEY_NAME);
		JSONArray array = null;
		String fieldsJson = jsonObject.optString(IntentExtras.KEY_FIELDS);
		try {
			// An empty or malformed fields string leaves the array null, so the form comes back
			// with no fields instead of failing.
			if (!TextUtils.isEmpty(fieldsJson))
				array = new JSONArray(fieldsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (array != null)
			for (int m = 0, size = array.length(); m < size; ++m) {
				// Each field is parsed inside its own try, so an element that is not an object, or
				// a bad option entry, drops only that field; the field is added after all its
				// reads, so it is never half-added.
				try {
					JSONObject object = array.getJSONObject(m);
					DocField field = new DocField();
					field.id = object.optString(IntentExtras.KEY_ID);
					field.prefix = object.optString("prefix");
					field.dataType = object.optInt("datatype");
					field.length = object.optInt("length");
					field.suffix = object.optString("suffix");
					field.multi = object.optInt("multi");
					JSONArray options = object.optJSONArray("option");
					// options is created only when an "option" array exists; otherwise it keeps
					// the DocField default.
					if (options!=null) {
						field.options = new ArrayList<>();
						for (int k = 0; k < options.length(); ++k) {
							JSONObject option = options.getJSONObject(k);
							// Each option becomes a map with keys "id", "text", "status" and
							// "sort", with status and sort stored as Integers.
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", option.optString(IntentExtras.KEY_ID));
							map.put("text", option.optString(IntentExtras.KEY_TEXT));
							map.put("status", option.optInt(IntentExtras.KEY_STATUS));
							map.put("sort", option.optInt(IntentExtras.KEY_SORT));
							field.options.add(map);
						}
					}
					field.must = object.optInt("must");
					field.sort = object.optInt(IntentExtras.KEY_SORT);
					// fieldList keeps the server order, while fieldMap is keyed by id: two fields
					// sharing id "a" both appear in the list, but the map keeps only the second.
					fields.fieldList.add(field);
					fields.fieldMap.put(field.id, field);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		return fields;
	}

	public static DocField parseFieldValue(JSONObject jsonObject) {
		DocField value = new DocField();
		value.id = jsonObject.optString(IntentExtras.KEY_ID);
		// opt returns the raw value (string, number, JSONObject, JSONArray or JSONObject.NULL) or
		// null when the key is absent, so callers must check the type of value and additional.
		value.value = jsonObject.opt("value");
		value.additional = jsonObject.opt("additional");
		return value;
	}

}
