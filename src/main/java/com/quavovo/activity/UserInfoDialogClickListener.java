/*
 * Confirm button of the user info dialogs: it closes the alert and starts the unlink screen for a
 * result with the given request code, passing the user and the dialog type stored when the dialog
 * opened.
 */
package com.quavovo.activity;

import android.content.DialogInterface;
import android.content.Intent;

class UserInfoDialogClickListener  implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;
	private final int requestCode;

	UserInfoDialogClickListener(UserInfoActivity activity,
			int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
        Intent intent = new Intent(activity, UnlinkActivity.class);
        intent.putExtra("user", activity.user);
        intent.putExtra("type", activity.dialogType);
        activity.startActivityForResult(intent, requestCode);
    }
    
}
