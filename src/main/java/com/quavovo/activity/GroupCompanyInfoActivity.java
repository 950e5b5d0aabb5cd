package com.quavovo.activity;

import android.os.Bundle;

import com.melmerix.emipianxwt.R;

/**
 * A member company of a group, opened from the member list with the extras "companyid" and
 * "groupid". Only its title so far.
 */
public class GroupCompanyInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.org);
	}
}
