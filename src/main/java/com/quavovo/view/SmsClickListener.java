/*
 * Closes the card face's dialog, then opens a messaging screen addressed to the trimmed text of
 * the number field.
 */
package com.quavovo.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.quavovo.app.QuavovoApplication;

/**
 * SMS option of a card face's call/SMS dialog: opens a message to the (edited) number.
 */
class SmsClickListener implements DialogInterface.OnClickListener {

	private final CardFaceView view;
	private final EditText phoneText;

	SmsClickListener(CardFaceView view, EditText phoneText) {
		this.view = view;
		this.phoneText = phoneText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.dialog.dismiss();
		Uri uri = Uri.parse("smsto:" + phoneText.getText().toString().trim());
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// When no app can take the smsto intent, nothing opens and nothing is shown.
		if (QuavovoApplication.hasActivityFor(intent))
			view.context.startActivity(intent);
	}
}
