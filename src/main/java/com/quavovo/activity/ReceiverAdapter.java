package com.quavovo.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavovo.entity.CardInfo;

import java.util.ArrayList;
import java.util.List;

/** Rows of cards (name and company), kept in the order of the list they were given. */
class ReceiverAdapter extends ArrayAdapter<CardInfo> {

	ReceiverAdapter(Context context, List<CardInfo> cards) {
		super(context, android.R.layout.simple_list_item_1, new ArrayList<CardInfo>(cards));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getName() + "  " + getItem(position).getCompany());
		return row;
	}

	void removeCard(CardInfo card) {
		remove(card);
	}
}
