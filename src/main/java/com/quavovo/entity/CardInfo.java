/*
 * Mutable card record carrying the server's card fields, its face attributes and images, and
 * optionally its loaded face data. Several methods are alternate names: getKey, getId and
 * getCardKey all read cardId, and setters such as setUserId, setLibrary or setSortIndex write
 * fields under other names, so a value set one way is read back through the main getter. Static
 * checks classify a card by its card type or template id.
 */
package com.quavovo.entity;

import com.quavovo.card.CardDataSource;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A card. dataSource: its face data, once loaded.
 */
public class CardInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * These two are public, unlike the other scalar fields, so callers may set them without
	 * setters; getType reads only type, never cardType.
	 */
	public int type;
	public int version;
	private String cardId;
	private String sourceCardId;
	private String cardCode;
	private String ownerId;
	private int cardNo;
	private int cardType;
	private int ownerType;
	private int source;
	private int templateType;
	private int templateId;
	private int faceType;
	private int layoutType;
	private String name;
	private String displayName;
	private String shortName;
	private String localName;
	private String title;
	private String company;
	private String mobile;
	private String phoneNumber;
	private String numCode;
	private String note;
	private String groupName;
	private String category;
	private String imageId;
	private int kind;
	private long createTime;
	private long updateTime;
	private long modifyTime;
	private int syncFlag;
	private int privacy;
	private int access;
	private String extra;
	private int sendState;
	private int countState;
	private int readState;
	private int recognizeState;
	private int favorite;
	private int signCount;
	private int requestState;
	private String requestId;
	private String targetCardId;
	private String message;
	private String fromId;
	/**
	 * Public and null until set; each CardAttribute and CardImage keeps a back reference to the
	 * card it was built with.
	 */
	public ArrayList<CardAttribute> attributes;
	public ArrayList<CardImage> images;
	public CardDataSource dataSource;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getSourceCardId() {
		return sourceCardId;
	}

	public void setSourceCardId(String sourceCardId) {
		this.sourceCardId = sourceCardId;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public int getCardNo() {
		return cardNo;
	}

	public void setCardNo(int cardNo) {
		this.cardNo = cardNo;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	/** A photographed card (type above 100) that has no name: the lists show it as "Card photo". */
	public boolean isUnnamedPhoto() {
		// Both parts must hold: 102 with name "" or null gives true, while 102 with a name, or 2
		// with no name, gives false.
		return cardType > 100 && (name == null || name.isEmpty());
	}

	public int getOwnerType() {
		return ownerType;
	}

	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getTemplateType() {
		return templateType;
	}

	public void setTemplateType(int templateType) {
		this.templateType = templateType;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public int getFaceType() {
		return faceType;
	}

	public void setFaceType(int faceType) {
		this.faceType = faceType;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getNumCode() {
		return numCode;
	}

	public void setNumCode(String numCode) {
		this.numCode = numCode;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getSyncFlag() {
		return syncFlag;
	}

	public void setSyncFlag(int syncFlag) {
		this.syncFlag = syncFlag;
	}

	public int getPrivacy() {
		return privacy;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	public int getAccess() {
		return access;
	}

	public void setAccess(int access) {
		this.access = access;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getCountState() {
		return countState;
	}

	public void setCountState(int countState) {
		this.countState = countState;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public int getRecognizeState() {
		return recognizeState;
	}

	public void setRecognizeState(int recognizeState) {
		this.recognizeState = recognizeState;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getSignCount() {
		return signCount;
	}

	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}

	public int getRequestState() {
		return requestState;
	}

	public void setRequestState(int requestState) {
		this.requestState = requestState;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getTargetCardId() {
		return targetCardId;
	}

	public void setTargetCardId(String targetCardId) {
		this.targetCardId = targetCardId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	// key / id / card key: callers' other names for the card id
	public String getKey() {
		// All three read the same cardId field, so only setCardId changes what they return.
		return cardId;
	}

	public String getId() {
		return cardId;
	}

	public String getCardKey() {
		return cardId;
	}

	// names used by TakedPhotoSuccActivity for the fields CardUploadThread sets
	public void setUserId(String ownerId) {
		// Writes ownerId, read back by getOwnerId; there is no userId field.
		this.ownerId = ownerId;
	}

	/**
	 * Writes cardNo, read back by getCardNo.
	 */
	public void setUserNo(int cardNo) {
		this.cardNo = cardNo;
	}

	// a photo card: its library (16) is its owner type, its source type (102/113) its card type
	public void setLibrary(int ownerType) {
		// Writes ownerType, e.g. setLibrary(16) makes getOwnerType return 16.
		this.ownerType = ownerType;
	}

	public void setSourceType(int cardType) {
		// Writes cardType, so setSourceType(102) makes isRestrictedType(getCardType()) true and
		// makes isUnnamedPhoto depend only on the name.
		this.cardType = cardType;
	}

	public void setSyncState(int sendState) {
		// Writes sendState, read back by getSendState.
		this.sendState = sendState;
	}

	public void setVerifyState(int readState) {
		// Writes readState, read back by getReadState.
		this.readState = readState;
	}

	public void setSortIndex(int favorite) {
		// Writes favorite, read back by getFavorite.
		this.favorite = favorite;
	}

	public void setAttributes(ArrayList<CardAttribute> attributes) {
		// Stores the given list itself, so later changes to that list show through this card.
		this.attributes = attributes;
	}

	public void setImages(ArrayList<CardImage> images) {
		this.images = images;
	}

	// the card screen — restricted card types, and what the server sent about the viewed card
	/** Photo cards (type + 100: 102 mine, 113 another's) have no owner to save from or exchange with. */
	public static boolean isRestrictedType(int cardType) {
		// Strictly above 100: 100 itself gives false, while 102 and 113 give true; isUnnamedPhoto
		// applies the same test to the instance's cardType.
		return cardType > 100;
	}

	/** Takes the server's fields of this card (the id stays the one it was asked for by). */
	public void setInfo(CardInfo info) {
		// A null reply leaves the card unchanged.
		if (info == null) {
			return;
		}
		// Only these five fields are copied; cardId, displayName, the times and every other field
		// keep their current values, and a null name in the reply overwrites a known one.
		ownerId = info.ownerId;
		name = info.name;
		company = info.company;
		title = info.title;
		signCount = info.signCount;
	}


	// templates whose cards cannot be edited
	/** Template 100 is the company's fixed template; its cards are not edited by the user. */
	public static boolean isReadOnlyTemplate(int templateId) {
		// Exact match only: 100 gives true, while 101 or 0 give false.
		return templateId == 100;
	}
}
