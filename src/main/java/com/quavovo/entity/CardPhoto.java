/*
 * Upload-bound photo record with mostly public fields; authCode is private and read through
 * getAuthCode, and setAuthCode and setAuthcode both write it.
 */
package com.quavovo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A photographed card (front and back image) waiting for upload. cardType: 2 my card, 13 another's.
 */
public class CardPhoto implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String frontPath;
	public String backPath;
	public String cardId;
	public boolean uploaded;
	public int cardType;
	public long time;
	public String userId;
	public String ownerId;
	public int userNo;
	public int cardNo;
	private String authCode;
	public ArrayList<CardAttachment> attachments;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getFrontPath() {
		return frontPath;
	}

	/**
	 * Writes userId here, unlike CardInfo.setUserId, which writes ownerId; userNo likewise stays
	 * separate from cardNo.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	public void setAuthcode(String authCode) {
		this.authCode = authCode;
	}

	/**
	 * Stores the list itself, without copying.
	 */
	public void setAttachments(ArrayList<CardAttachment> attachments) {
		this.attachments = attachments;
	}
}
