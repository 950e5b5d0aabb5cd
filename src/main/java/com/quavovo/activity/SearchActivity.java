package com.quavovo.activity;

import android.os.Bundle;

import com.melmerix.emipianxwt.R;

/** The card search screen, opened from the card list; it shows only its title. */
public class SearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.search);
	}
}
