/*
 * Dismisses the permission dialog, then finishes the activity that hosts it.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class PermissionDisabledOkClickListener implements DialogInterface.OnClickListener {
	final PermissionDisabledDialog owner;

	PermissionDisabledOkClickListener(PermissionDisabledDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
		owner.getActivity().finish();
	}
}
