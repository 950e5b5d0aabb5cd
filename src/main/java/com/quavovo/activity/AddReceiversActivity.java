/*
 * Shows every stored card as a checkable row and pre-checks the incoming receivers. On OK it sends
 * the checked cards back to ToForwardActivity and closes. Rows, check states and picked cards all
 * share one index into cards.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks receivers among the stored cards; the receivers so far ("list") start checked. OK goes back
 * to ToForwardActivity with the picked ones as its "list".
 */
public class AddReceiversActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<CardInfo> cards = QuavovoApplication.getDatabase().getCards(null);
		// Null when the caller passed no "list" extra.
		List<CardInfo> receivers = (List<CardInfo>) getIntent().getSerializableExtra("list");
		List<String> chosen = new ArrayList<String>();
		// With no incoming receivers the loop runs over an empty view of cards, so nothing is
		// pre-checked.
		for (CardInfo receiver : receivers == null ? cards.subList(0, 0) : receivers) {
			chosen.add(receiver.getCardId());
		}
		List<String> names = new ArrayList<String>();
		for (CardInfo card : cards) {
			names.add(card.getName() + "  " + card.getCompany());
		}
		final ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < cards.size(); i++) {
			// Matched by card id, so incoming receivers need not be the same objects as the
			// database's cards.
			list.setItemChecked(i, chosen.contains(cards.get(i).getCardId()));
		}
		Button ok = new Button(this);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<CardInfo> picked = new ArrayList<CardInfo>();
				for (int i = 0; i < cards.size(); i++) {
					if (list.isItemChecked(i)) {
						picked.add(cards.get(i));
					}
				}
				// CLEAR_TOP with SINGLE_TOP returns to an existing ToForwardActivity in the back
				// stack, closing the screens above it, and hands it this intent through
				// onNewIntent.
				startActivity(new Intent(AddReceiversActivity.this, ToForwardActivity.class).putExtra("list", picked)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Width -1 is MATCH_PARENT; height 0 with weight 1 lets the list fill the space left above
		// the button.
		layout.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
		layout.addView(ok);
		setContentView(layout);
	}
}
