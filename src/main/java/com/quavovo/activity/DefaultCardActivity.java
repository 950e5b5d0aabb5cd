/*
 * Shows each of the session's cards as its name followed by its id in brackets. A click returns
 * that card with RESULT_OK and closes the screen.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavovo.entity.CardInfo;
import com.quavovo.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the user's own cards; the result carries it as "cardinfo".
 */
public class DefaultCardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// final so the click listener can read this same list; its indexes match the rows because
		// names is filled in the same order.
		final List<CardInfo> cards = UserSession.getCards();
		List<String> names = new ArrayList<String>();
		for (CardInfo card : cards) {
			// For example, a card named "X" with id "12" shows as "X (12)".
			names.add(card.getName() + " (" + card.getCardId() + ")");
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("cardinfo", cards.get(position)));
				finish();
			}
		});
		setContentView(list);
	}
}
