package com.quavovo.fragment.main;

import android.view.View;

/**
 * The market's title and action items: 328 the role menu, 950 the user's publications, 951
 * publish (needs a valid card). Pages are named by action: 2xx buyer, 3xx supplier.
 */
class RoleClickListener implements View.OnClickListener {
	final SupplyDemandFragment fragment;

	RoleClickListener(SupplyDemandFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		int base = fragment.currentRole == 0 ? 200 : 300;
		switch ((Integer) v.getTag()) {
		case 328:
			fragment.showRoleMenu();
			break;
		case 950:
			// The list of the user's own publications follows the four tabs (x01..x04).
			fragment.openDetail(String.valueOf(base + 5), false);
			break;
		case 951:
			// As the exchange tab's publish: 200 as a buyer, 300 as a supplier.
			fragment.openDetail(String.valueOf(base), true);
			break;
		default:
			break;
		}
	}
}
