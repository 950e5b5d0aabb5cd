/*
 * Lists the names of the cards passed in the "list" extra in a plain ListView titled by the "tip"
 * extra, and hands row taps to an UnableItemClickListener built with this activity.
 */
package com.quavovo.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melmerix.emipianxwt.R;
import com.quavovo.entity.CardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards that could not receive what was sent ("list"), titled with the reason ("tip"); a tapped card opens.
 */
public class UnableActivity extends BaseActivity {

	List<CardInfo> cardList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("tip"));
		// A missing extra gives an empty list, so the loop and the adapter show no rows instead of
		// failing on null.
		cardList = getIntent().getSerializableExtra("list") != null ? (List<CardInfo>) getIntent().getSerializableExtra("list")
				: new ArrayList<CardInfo>();
		List<String> names = new ArrayList<String>();
		for (CardInfo card : cardList) {
			// Rows are added in cardList order, so row position i stands for cardList.get(i).
			names.add(String.valueOf(card.getName()));
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.view_simple_item, names));
		list.setOnItemClickListener(new UnableItemClickListener(this));
		setContentView(list);
	}
}
