/*
 * Lets the user trim a list of receivers before the message goes to them. The receivers come from
 * the "list" extra once, in onCreate, and show through ReceiverAdapter. Both buttons, unable (312)
 * and send (311), go to MessageClickListener. A long press is handled by
 * MessageItemLongClickListener, and dialogs 313 and 518 delete a receiver. onPrepareDialog keeps
 * whichever dialog is about to show in alertDialog.
 */
package com.quavovo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerix.emipianxwt.R;
import com.quavovo.entity.CardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a message to receivers ("list"): a long press removes one (313, 518), 311 goes on to
 * SendMessageActivity with the receivers, 312 lists the ones that cannot receive it.
 */
public class ToMessageActivity extends BaseActivity {

	List<CardInfo> receiverList = new ArrayList<CardInfo>();
	List<CardInfo> unableList = new ArrayList<CardInfo>();
	CardInfo selectedCard;
	ReceiverAdapter cardAdapter;
	AlertDialog alertDialog;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast to List is unchecked; a missing extra leaves the receiver list empty.
		List<CardInfo> receivers = (List<CardInfo>) getIntent().getSerializableExtra("list");
		if (receivers != null) {
			// Copied, so the caller's list is never changed here.
			receiverList = new ArrayList<CardInfo>(receivers);
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(this);
		list.setOnItemLongClickListener(new MessageItemLongClickListener(this));
		// Height 0 with weight 1 lets the list take all the height above the two buttons.
		layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
		MessageClickListener listener = new MessageClickListener(this);
		layout.addView(button(R.string.send_unable, 312, listener));
		layout.addView(button(R.string.send, 311, listener));
		setContentView(layout);
		// ReceiverAdapter copies receiverList, so a later change to receiverList reaches the rows
		// only when it is made on the adapter too.
		cardAdapter = new ReceiverAdapter(this, receiverList);
		list.setAdapter(cardAdapter);
	}

	private Button button(int text, int tag, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setTag(tag);
		button.setOnClickListener(listener);
		return button;
	}

	void refreshView() {
		// Only redraws the rows; it does not copy receiverList into the adapter again.
		cardAdapter.notifyDataSetChanged();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 313 holds a single padded "delete" entry, and MessageShowDialogClickListener
		// handles a tap on it.
		if (id == 313) {
			TextView delete = new TextView(this);
			delete.setText(R.string.delete);
			delete.setPadding(40, 40, 40, 40);
			delete.setOnClickListener(new MessageShowDialogClickListener(this));
			return new AlertDialog.Builder(this).setView(delete).create();
		} else if (id == 518) {
			return new AlertDialog.Builder(this).setMessage(R.string.delete_receiver_hint)
					.setPositiveButton(R.string.ok, new MessageDeleteConfirmListener(this))
					.setNegativeButton(R.string.cancel, new MessageDismissListener(this)).create();
		}
		// Every other id goes to the base class.
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Assigned for every id as the dialog is about to show.
		alertDialog = (AlertDialog) dialog;
	}
}
