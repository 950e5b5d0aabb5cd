package com.quavovo.record.task;

import android.content.Context;

import com.quavovo.data.remote.account.AccountRequest;

/**
 * Tells the server a card image was viewed (image ids above 0 only); the answer is not read.
 */
public class CardViewTask extends Thread {

	private final int imageId;
	private final int cardType;

	public CardViewTask(Context context, int imageId, int cardType) {
		this.imageId = imageId;
		this.cardType = cardType;
	}

	@Override
	public void run() {
		if (imageId > 0) {
			new AccountRequest("card/view", "imageid", String.valueOf(imageId), "cardtype", String.valueOf(cardType)).send();
		}
	}
}
