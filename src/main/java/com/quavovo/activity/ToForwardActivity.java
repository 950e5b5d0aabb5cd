/*
 * Keeps the receivers in receiverList and shows them through ReceiverAdapter, which holds its own
 * copy. Each change therefore replaces receiverList and then clears and refills the adapter. The
 * add and unable buttons go to ForwardClickListener, while the send button goes to this activity's
 * onClick. A successful 1131 result leaves only the receivers the server sent back and shows the
 * unable button when there are any.
 */
package com.quavovo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.manager.task.base.TaskResult;
import com.melmerix.emipianxwt.R;
import com.quavovo.entity.CardInfo;
import com.quavovo.request.AccountActions;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a card ("cardinfo") to receivers: the receivers ("list", more added by AddReceiversActivity),
 * a long press removes one (313, 518), send 311 sends the card as exchange requests, and the
 * receivers that cannot receive it (no user of the app behind their card) are listed by 312.
 */
public class ToForwardActivity extends BaseActivity implements View.OnClickListener {

	CardInfo card;
	/**
	 * Replaced, not changed in place, each time the receivers are updated.
	 */
	List<CardInfo> receiverList = new ArrayList<CardInfo>();
	/**
	 * Empty until the first successful send, so the unable button starts hidden.
	 */
	List<CardInfo> unableList = new ArrayList<CardInfo>();
	CardInfo selectedCard;
	ReceiverAdapter cardAdapter;
	/**
	 * The dialog most recently passed to onPrepareDialog.
	 */
	AlertDialog alertDialog;
	private Button unableButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		card = (CardInfo) getIntent().getSerializableExtra("cardinfo");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(this);
		list.setOnItemLongClickListener(new ForwardItemLongClickListener(this));
		// Width -1 (match parent), height 0 and weight 1 let the list take all the height the
		// buttons leave.
		layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
		ForwardClickListener listener = new ForwardClickListener(this);
		layout.addView(button(R.string.add_receivers, 506, listener));
		// Kept in a field so refreshView can show or hide it.
		unableButton = button(R.string.forward_mipian_unable, 312, listener);
		layout.addView(unableButton);
		layout.addView(button(R.string.send, 311, this));
		setContentView(layout);
		cardAdapter = new ReceiverAdapter(this, receiverList);
		list.setAdapter(cardAdapter);
		// Sends the launch intent through the same path as a returning one, so its "list" extra
		// fills the receivers and the unable button is hidden from the start.
		onNewIntent(getIntent());
	}

	private Button button(int text, int tag, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setTag(tag);
		button.setOnClickListener(listener);
		return button;
	}

	/** AddReceiversActivity comes back here with the new receivers. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The cast to List is unchecked. Without a "list" extra the receivers stay as they were,
		// but the view is still refreshed.
		List<CardInfo> receivers = (List<CardInfo>) intent.getSerializableExtra("list");
		if (receivers != null) {
			receiverList = new ArrayList<CardInfo>(receivers);
			cardAdapter.clear();
			cardAdapter.addAll(receiverList);
		}
		refreshView();
	}

	void refreshView() {
		cardAdapter.notifyDataSetChanged();
		// After a send that returns two receivers the button shows, and after one that returns
		// none it hides.
		unableButton.setVisibility(unableList.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// An empty receiver list sends nothing and shows no message.
		if (!receiverList.isEmpty()) {
			AccountActions.forwardCard(this, card.getCardId(), receiverList);
		}
	}

	@Override
	public void setData(int taskCode, TaskResult result) {
		// Other task codes, and failed 1131 results, are handled by the base class.
		if (taskCode != 1131 || result.getCode() != 0) {
			super.setData(taskCode, result);
			return;
		}
		// The receivers that got the card leave the list; those that cannot receive it stay.
		unableList = (List<CardInfo>) result.getData();
		// The copy makes receiverList and unableList separate lists that hold the same cards.
		receiverList = new ArrayList<CardInfo>(unableList);
		cardAdapter.clear();
		cardAdapter.addAll(receiverList);
		refreshView();
		toast(R.string.forward_sent);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 313 holds a single padded "delete" entry, and ForwardShowDialogClickListener
		// handles a tap on it.
		if (id == 313) {
			TextView delete = new TextView(this);
			delete.setText(R.string.delete);
			delete.setPadding(40, 40, 40, 40);
			delete.setOnClickListener(new ForwardShowDialogClickListener(this));
			return new AlertDialog.Builder(this).setView(delete).create();
		} else if (id == 518) {
			// Dialog 518 asks for confirmation, with separate listeners for OK and Cancel.
			return new AlertDialog.Builder(this).setMessage(R.string.delete_receiver_hint)
					.setPositiveButton(R.string.ok, new ForwardDeleteConfirmListener(this))
					.setNegativeButton(R.string.cancel, new ForwardDismissListener(this)).create();
		}
		// Every other id goes to the base class.
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Stores whichever dialog is about to show, for every id, so it is the one in alertDialog.
		alertDialog = (AlertDialog) dialog;
	}
}
