package com.quavovo.view;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quavovo.card.TextItem;

/**
 * OK of the edit dialog: gives the selected text item the entered text and redraws it.
 */
class EditConfirmListener implements DialogInterface.OnClickListener {

	private final CardFaceView view;
	private final EditText editText;

	EditConfirmListener(CardFaceView view, EditText editText) {
		this.view = view;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (view.selectedIndex == -1) {
			return;
		}
		String text = editText.getText().toString();
		TextItem item = view.textItems.get(view.selectedIndex);
		item.setText(text);
		// measured again from the new text
		item.setWidth(0);
		String shown = null;
		try {
			shown = view.textCodec.convert(text, item.getStyle(), item.getFlags());
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.textCodec.reset();
		item.setDisplayText(shown);
		view.content = text;
		view.syncFaceData();
		view.postInvalidate();
	}
}
