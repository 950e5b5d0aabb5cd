package com.quavovo.fragment.main;

import android.view.View;

import com.quavovo.view.ToggleCheckListener;

/**
 * The tab the user checks loads its page (its tag names it, see selectTab).
 */
class RoleToggleListener implements ToggleCheckListener {
	final SupplyDemandFragment fragment;

	RoleToggleListener(SupplyDemandFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(View view, boolean isChecked) {
		if (isChecked) {
			fragment.selectTab((Integer) view.getTag());
		}
	}
}
