package com.quavovo.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melmerix.emipianxwt.R;

/** Rows of the card sort dialog: by name (0), by company (1), newest first (2); keeps the picked row. */
public class CardSortAdapter extends ArrayAdapter<String> {

	private int selection;

	public CardSortAdapter(Context context) {
		super(context, android.R.layout.select_dialog_singlechoice,
				context.getResources().getStringArray(R.array.card_sort_types));
	}

	public int getSelection() {
		return selection;
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}
}
