package com.quavovo.fragment.main;

import android.content.Intent;
import android.view.View;

import com.melmerix.emipianxwt.R;
import com.quavovo.activity.BaseActivity;
import com.quavovo.activity.ToForwardActivity;
import com.quavovo.entity.CardFilter;
import com.quavovo.request.AccountActions;
import com.quavovo.service.SyncOtherService;

/**
 * The exchange tab's clicks, told apart by view tag: shake 230 (syncs the exchanged cards), QR
 * code 234 (syncs the own default card), send 311, share 1003, publish 951, the more menu 123 and
 * its items set default 462 and delete 3016; send log 337 and the request list 338 open the Chats
 * tab. Make my card 300 (also the pager's last page) opens the card list tab's camera for an own
 * card, as its camera dialog's third row does. Edit 511 and send template 236 lead to screens of
 * other parts of the app, so here they only close the menu.
 */
class ClickListener implements View.OnClickListener {

	final ExchangeFragment fragment;

	ClickListener(ExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		BaseActivity activity = (BaseActivity) fragment.getActivity();
		switch ((Integer) v.getTag()) {
		case 230:
			activity.startService(new Intent(activity, SyncOtherService.class));
			break;
		case 234:
			activity.startSyncMiSelfService();
			break;
		case 311:
			if (fragment.currentCard != null) {
				fragment.startActivity(new Intent(activity, ToForwardActivity.class).putExtra("cardinfo", fragment.currentCard));
			}
			break;
		case 1003:
			if (fragment.currentCard != null) {
				AccountActions.getShareUrl(fragment, fragment.currentCard.getCardId());
			}
			break;
		case 951:
			// As the market's publish: no card at all, or none on the server, gets the shared dialog.
			if (fragment.cardList == null || fragment.cardList.isEmpty()) {
				activity.showDialog(-13001);
			} else if (CardFilter.filterValid(fragment.cardList).isEmpty()) {
				activity.showDialog(-13002);
			} else {
				fragment.showPublishDialog();
			}
			break;
		case 123:
			fragment.showMoreMenu();
			break;
		case 300:
			fragment.dismissMoreMenu();
			activity.findViewById(R.id.tab_item_all).performClick();
			activity.getSupportFragmentManager().executePendingTransactions();
			CardListFragment cardListFragment = (CardListFragment) activity.getSupportFragmentManager().findFragmentByTag("100");
			cardListFragment.photoCardType = 2;
			cardListFragment.openCamera(0);
			break;
		case 462:
			fragment.dismissMoreMenu();
			AccountActions.setDefaultCard(fragment, fragment.currentCard.getCardId(), 1);
			break;
		case 3016:
			fragment.dismissMoreMenu();
			fragment.createDialog(518).show();
			break;
		case 337:
		case 338:
			fragment.dismissMoreMenu();
			activity.findViewById(R.id.tab_item_message).performClick();
			break;
		default:
			fragment.dismissMoreMenu();
			break;
		}
	}
}
