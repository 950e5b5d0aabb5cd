package com.quavovo.activity;

import android.os.Bundle;

/**
 * A department of a company, opened from the member list with the extras "group_name", "departid"
 * and "companyid". Only its title (the department's name) so far.
 */
public class OrgHierarchyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("group_name"));
	}
}
