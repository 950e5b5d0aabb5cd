/*
 * Closes the sort dialog without saving, so the stored sort type stays as it was.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class SortCancelClickListener implements DialogInterface.OnClickListener {
	final CardSortDialog owner;

	SortCancelClickListener(CardSortDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
	}
}
