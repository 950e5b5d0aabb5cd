/*
 * Backs the pending-upload list with an ArrayAdapter of CardPhoto and keeps the checked cards in a
 * set apart from the rows. getView redraws each row's check mark from that set. toggle,
 * setAllChecked and removeCards change the set, and getSelectedCards reads it back in list order.
 */
package com.quavovo.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.quavovo.entity.CardPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Rows of the pending uploads (the front photo's file name), each with a check mark; a tap toggles it. */
class UploadFailedAdapter extends ArrayAdapter<CardPhoto> {

	/**
	 * Membership uses CardPhoto's equals and hashCode, so cards that are equal share one check
	 * mark.
	 */
	private final Set<CardPhoto> checked = new HashSet<CardPhoto>();

	UploadFailedAdapter(Context context, List<CardPhoto> cards) {
		super(context, android.R.layout.simple_list_item_multiple_choice, cards);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
		row.setText(new File(getItem(position).frontPath).getName());
		row.setChecked(checked.contains(getItem(position)));
		return row;
	}

	void toggle(int position) {
		CardPhoto card = getItem(position);
		// remove returns false when the card was not checked, and in that case it gets added
		// instead.
		if (!checked.remove(card)) {
			checked.add(card);
		}
		notifyDataSetChanged();
	}

	void setAllChecked(boolean all) {
		checked.clear();
		// When all is false the loop never runs, so only the clear takes effect.
		for (int i = 0; all && i < getCount(); i++) {
			checked.add(getItem(i));
		}
		notifyDataSetChanged();
	}

	/** The checked cards in list order. */
	List<CardPhoto> getSelectedCards() {
		List<CardPhoto> cards = new ArrayList<CardPhoto>();
		for (int i = 0; i < getCount(); i++) {
			if (checked.contains(getItem(i))) {
				cards.add(getItem(i));
			}
		}
		return cards;
	}

	void removeCards(ArrayList<CardPhoto> cards) {
		for (CardPhoto card : cards) {
			checked.remove(card);
			// Removed from the set too, so the set never holds cards that are gone from the list.
			remove(card);
		}
	}
}
