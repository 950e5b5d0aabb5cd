/*
 * Dialog button that dials the number typed in the dialog's text field.
 */
package com.quavovo.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.quavovo.app.QuavovoApplication;

/**
 * Call option of a card face's call/SMS dialog: opens the dialer with the (edited) number.
 */
class CallClickListener implements DialogInterface.OnClickListener {

	private final CardFaceView view;
	private final EditText phoneText;

	CallClickListener(CardFaceView view, EditText phoneText) {
		this.view = view;
		this.phoneText = phoneText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.dialog.dismiss();
		// Spaces around the typed number are trimmed before it becomes the tel: URI.
		Uri uri = Uri.parse("tel:" + phoneText.getText().toString().trim());
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		// The dialer starts only if QuavovoApplication.hasActivityFor accepts the intent;
		// otherwise the tap just closes the dialog.
		if (QuavovoApplication.hasActivityFor(intent))
			view.context.startActivity(intent);
	}
}
