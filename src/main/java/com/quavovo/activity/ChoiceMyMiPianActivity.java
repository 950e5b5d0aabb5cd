/*
 * Builds one text row per card and returns the clicked card by its position. For that to work, the
 * rows and the cards list must stay the same size and in the same order.
 */
package com.quavovo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melmerix.emipianxwt.R;
import com.quavovo.entity.CardInfo;
import com.quavovo.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the user's own cards; the result (RESULT_OK) carries it under "cardinfo".
 */
public class ChoiceMyMiPianActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	List<CardInfo> cards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null card list becomes an empty one, so the screen shows no rows instead of failing in
		// the loop below.
		cards = UserSession.getCards() != null ? UserSession.getCards() : new ArrayList<CardInfo>();
		List<String> names = new ArrayList<String>();
		for (CardInfo card : cards) {
			// An unnamed photo card shows the generic label; any other card shows name and company
			// on two lines, e.g. name "A" and company "B" give "A\nB".
			names.add(card.isUnnamedPhoto() ? getString(R.string.mipian_photo) : card.getName() + "\n" + card.getCompany());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.view_simple_item, names));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes cards directly, which holds because names was filled by the same loop
		// in the same order.
		setResult(RESULT_OK, new Intent().putExtra("cardinfo", cards.get(position)));
		finish();
	}
}
