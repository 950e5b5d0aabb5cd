package com.quavovo.fragment.main;

import com.melmerix.emipianxwt.R;

/** The main screen's contacts (tab 105); nothing in the app says what it lists, so it shows its title, as the space tab does. */
public class ContactsFragment extends SpaceFragment {

	public ContactsFragment() {
		title = R.string.tab_add;
	}
}
