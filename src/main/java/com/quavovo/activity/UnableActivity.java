package com.quavovo.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavovo.entity.CardInfo;

import java.util.List;

/** The cards ("list") that could not receive, under the reason ("tip"); a tap opens the card. */
public class UnableActivity extends BaseActivity {

	List<CardInfo> cardList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cardList = (List<CardInfo>) getIntent().getSerializableExtra("list");
		TextView tip = new TextView(this);
		tip.setText(getIntent().getStringExtra("tip"));
		ListView list = new ListView(this);
		list.setAdapter(new ReceiverAdapter(this, cardList));
		list.setOnItemClickListener(new UnableItemClickListener(this));
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(tip);
		layout.addView(list);
		setContentView(layout);
	}
}
