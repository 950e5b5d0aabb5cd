package com.quavovo.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back does what OK does: it closes the dialog and the screen under it.
 */
class PermissionDisabledKeyListener implements DialogInterface.OnKeyListener {
	final PermissionDisabledDialog owner;

	PermissionDisabledKeyListener(PermissionDisabledDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			owner.dialog.dismiss();
			owner.getActivity().finish();
		}
		return true;
	}
}
