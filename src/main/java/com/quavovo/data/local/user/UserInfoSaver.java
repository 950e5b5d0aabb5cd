package com.quavovo.data.local.user;

import com.quavovo.entity.Account;
import com.quavovo.entity.UserInfo;
import com.quavovo.session.UserSession;

/**
 * Stores the user of a repeated login (start-up sync) as the signed-in account: the reply's session
 * id and user data, under the account name and password the account is saved with, and loads its own
 * cards.
 */
public class UserInfoSaver {

	public void save(UserInfo user) {
		Account current = UserSession.getCurrent();
		user.setAccount(current.getAccount());
		user.setPassword(current.getPassword());
		UserSession.login(user);
		UserSession.loadCards();
	}
}
