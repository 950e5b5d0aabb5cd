/*
 * Closes the number list through the fragment's own dismiss, which removes the fragment along with
 * its dialog.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class ListOptionCancelClickListener implements DialogInterface.OnClickListener {
	final ListOptionDialog owner;

	ListOptionCancelClickListener(ListOptionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dismiss();
	}

}
