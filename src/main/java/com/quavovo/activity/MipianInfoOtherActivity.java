/*
 * Copies the intent's extras into the fragment's arguments after making sure the card has an id.
 * OtherCardFragment is added only when no fragment tagged "750" exists yet, so a recreated
 * activity keeps the one the FragmentManager restored. The options menu reads the fragment's card
 * faces on each click. Item 1 puts CardDetailsFragment over the hidden card fragment, and items 2
 * and 3 collect the card's numbers for ListOptionDialog.
 */
package com.quavovo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.melmerix.emipianxwt.R;
import com.quavovo.card.CardDataSource;
import com.quavovo.card.CardFace;
import com.quavovo.card.CardItem;
import com.quavovo.dialog.ListOptionDialog;
import com.quavovo.entity.CardInfo;
import com.quavovo.fragment.CardDetailsFragment;
import com.quavovo.fragment.OtherCardFragment;
import com.quavovo.service.SyncOtherService;

import java.util.ArrayList;

/**
 * Another user's card: OtherCardFragment (tag "750") with the extras as its arguments ("cardinfo", "from",
 * "groupid", "status" as the title "type"); the menu opens the card's details (CardDetailsFragment) or the
 * list of its numbers to call or text. A card given only by its owner ("userId", or the card's owner id) is
 * asked for by that id.
 */
public class MipianInfoOtherActivity extends BaseActivity {

	OtherCardFragment cardFragment;
	CardInfo card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The copy lets "cardinfo" and "type" be put below without changing the intent's own
		// extras; no extras give an empty Bundle.
		Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
		card = args.getSerializable("cardinfo") != null ? (CardInfo) args.getSerializable("cardinfo") : new CardInfo();
		if (TextUtils.isEmpty(card.getCardId())) {
			// The owner id takes priority over "userId": a card with owner "u7" and no id gets the
			// id "u7", whatever userId holds.
			card.setCardId(TextUtils.isEmpty(card.getOwnerId()) ? args.getString("userId") : card.getOwnerId());
		}
		cardFragment = (OtherCardFragment) getSupportFragmentManager().findFragmentByTag("750");
		if (cardFragment == null) {
			args.putSerializable("cardinfo", card);
			// "status" is handed on as the fragment's "type"; with no status, getInt yields 0.
			args.putInt("type", args.getInt("status"));
			cardFragment = new OtherCardFragment();
			cardFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, cardFragment, "750").commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.card_details);
		menu.add(0, 2, 0, R.string.option_calling);
		menu.add(0, 3, 0, R.string.option_send_message);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// When getCardImage returns null, items 1 to 3 do nothing but still return true.
		CardDataSource faces = cardFragment.getCardImage();
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == 1 && faces != null) {
			CardInfo details = new CardInfo();
			details.setCardId(card.getCardId());
			// The details fragment gets only the card id and type 4, not the full card this screen
			// holds.
			details.type = 4;
			Bundle args = new Bundle();
			args.putSerializable("cardinfo", details);
			CardDetailsFragment fragment = new CardDetailsFragment();
			fragment.setArguments(args);
			// hide keeps the card fragment alive underneath; pressing back pops this transaction,
			// removing the details and showing the card again.
			getSupportFragmentManager().beginTransaction().hide(cardFragment).add(android.R.id.content, fragment)
					.addToBackStack(null).commit();
		} else if (faces != null) {
			ArrayList<String> numbers = new ArrayList<String>();
			for (CardFace face : faces.getFaces()) {
				for (CardItem i : face.getItems()) {
					// Only items of type 179 or 181 are collected, and a value repeated across
					// faces is listed once, e.g. the same value on front and back gives one entry.
					if ((i.getType() == 179 || i.getType() == 181) && !numbers.contains(i.getValue())) {
						numbers.add(i.getValue());
					}
				}
			}
			// Item 2 (calling) passes 0 and item 3 (message) passes 1 as the dialog's second
			// argument.
			ListOptionDialog.newInstance(numbers, item.getItemId() == 2 ? 0 : 1).show(getSupportFragmentManager(), "");
		}
		return true;
	}

	/** -120000: the user has no card to give; 520: there is no request to refuse. */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == -120000 || id == 520) {
			return new AlertDialog.Builder(this).setTitle(R.string.hint)
					.setMessage(id == 520 ? R.string.no_exchange_request : R.string.no_own_card)
					.setPositiveButton(R.string.ok, null).create();
		}
		return super.onCreateDialog(id);
	}

	public void startSyncMiOtherService() {
		startService(new Intent(this, SyncOtherService.class));
	}
}
