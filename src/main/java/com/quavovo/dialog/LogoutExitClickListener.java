package com.quavovo.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.quavovo.activity.LoginActivity;
import com.quavovo.adapter.LogoutOptionAdapter;
import com.quavovo.entity.Account;
import com.quavovo.session.UserSession;

/**
 * Log out (519): a visitor (flag 1) switches account; anyone else is logged out and sent to the
 * login screen. The account stays saved unless the option was unticked.
 */
class LogoutExitClickListener implements DialogInterface.OnClickListener {
	final LogoutDialog owner;
	final LogoutOptionAdapter adapter;

	LogoutExitClickListener(LogoutDialog owner, LogoutOptionAdapter adapter) {
		this.owner = owner;
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
		Activity activity = owner.getActivity();
		Account account = UserSession.getAccount();
		if (owner.flag == 1) {
			owner.switchAccount();
		} else {
			owner.confirmLogout(519);
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
		if (!adapter.isKeepAccount()) {
			UserSession.removeAccount(account);
		}
		activity.finish();
	}
}
