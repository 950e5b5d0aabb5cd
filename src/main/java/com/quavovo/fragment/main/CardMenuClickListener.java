package com.quavovo.fragment.main;

import android.content.Intent;
import android.view.View;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.SearchActivity;

/**
 * Clicks on the card list's action bar title, action items and more-menu entries; the view tag
 * says which. Make another's card (336) opens the camera as the camera dialog's second row does,
 * group (166) the groups tab, send log (3006) the Chats tab. Modify (3002) and fold edit (515) lead
 * to screens of other parts of the app, so here they only close the menu.
 */
class CardMenuClickListener implements View.OnClickListener {

	final CardListFragment fragment;

	CardMenuClickListener(CardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case 328:
			fragment.showGroupPopup();
			break;
		case 122:
			fragment.startActivity(new Intent(fragment.getActivity(), SearchActivity.class));
			break;
		case 292:
			fragment.showOptionDialog(292);
			break;
		case 123:
			fragment.showMoreMenu();
			break;
		case 336:
			fragment.hideMoreMenu();
			fragment.photoCardType = 13;
			fragment.openCamera(0);
			break;
		case 166:
			fragment.hideMoreMenu();
			fragment.getActivity().findViewById(R.id.tab_item_group).performClick();
			break;
		case 3005:
			fragment.hideMoreMenu();
			fragment.showPicker();
			break;
		case 3006:
			fragment.hideMoreMenu();
			fragment.getActivity().findViewById(R.id.tab_item_message).performClick();
			break;
		default:
			fragment.hideMoreMenu();
			break;
		}
	}
}
