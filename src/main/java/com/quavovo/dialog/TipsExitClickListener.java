package com.quavovo.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.quavovo.activity.LoginActivity;

/**
 * Forced exit when the account's card id is not valid (524): logged out, back to the login screen.
 */
class TipsExitClickListener implements DialogInterface.OnClickListener {
	final LogoutDialog owner;

	TipsExitClickListener(LogoutDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
		Activity activity = owner.getActivity();
		owner.confirmLogout(524);
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}
}
