package com.quavovo.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.quavovo.adapter.LogoutOptionAdapter;
import com.quavovo.entity.Account;
import com.quavovo.session.UserSession;

/**
 * Exit the app (525): stops the services, clears the login and closes the screen; the account
 * stays saved unless the option was unticked.
 */
class AppExitClickListener implements DialogInterface.OnClickListener {
	final LogoutDialog owner;
	final LogoutOptionAdapter adapter;

	AppExitClickListener(LogoutDialog owner, LogoutOptionAdapter adapter) {
		this.owner = owner;
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
		Activity activity = owner.getActivity();
		Account account = UserSession.getAccount();
		owner.exitApp(525);
		if (!adapter.isKeepAccount()) {
			UserSession.removeAccount(account);
		}
		activity.finish();
	}
}
