package com.quavovo.view;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK of the new-item dialog: adds an item of the chosen type with the entered content, and the
 * entered prefix as its own text item in front of it.
 */
class AddItemConfirmListener implements DialogInterface.OnClickListener {

	private final CardFaceView view;
	private final EditText contentText;
	private final EditText prefixText;
	private final int type;

	AddItemConfirmListener(CardFaceView view, EditText contentText,
			EditText prefixText, int type) {
		this.view = view;
		this.contentText = contentText;
		this.prefixText = prefixText;
		this.type = type;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.content = contentText.getText().toString();
		view.prefixText = prefixText.getText().toString();
		view.addItem(type);
	}
}
