package com.quavovo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavovo.entity.CardInfo;
import com.quavovo.event.message.UploadEvent;

import de.greenrobot.event.EventBus;

/**
 * Asks in which role a card is published (the items, e.g. supplier or buyer). The pick is posted as
 * UploadEvent 950 with the picked text and the owner's tag, which the owner turns into the page.
 */
public class PublishDialog implements DialogInterface.OnClickListener {

	private final Context context;
	private final String tag;
	private final String title;
	private final String[] items;
	private CardInfo card;

	public PublishDialog(Context context, String tag, String title, String[] items) {
		this.context = context;
		this.tag = tag;
		this.title = title;
		this.items = items;
	}

	/** The card to publish. */
	public void setCard(CardInfo card) {
		this.card = card;
	}

	public void open() {
		new AlertDialog.Builder(context).setTitle(title).setItems(items, this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UploadEvent event = new UploadEvent(950, items[which], tag);
		event.setExtra(card);
		EventBus.getDefault().post(event);
	}
}
