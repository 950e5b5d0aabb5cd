/*
 * Backs the card list with an ArrayAdapter of CardInfo on the platform two-line row. The selection
 * is a set of card objects rather than positions, matched by CardInfo's equals and hashCode, so it
 * follows the cards when rows move. Every selection or mode change calls notifyDataSetChanged so
 * the visible rows redraw their highlight.
 */
package com.quavovo.fragment.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quavovo.entity.CardInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Rows of the card list (name, company); in select mode the selected rows are highlighted. */
class CardListAdapter extends ArrayAdapter<CardInfo> {

	private final Set<CardInfo> selected = new HashSet<CardInfo>();
	private boolean selectMode;

	CardListAdapter(Context context) {
		// The text1 id lets the base class fill a row from toString; getView then overwrites both
		// lines itself.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class reuses convertView when given, so a row may still carry another card's
		// texts and colour until they are set below.
		View view = super.getView(position, convertView, parent);
		CardInfo card = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(card.isUnnamedPhoto() ? getContext().getString(com.melmerix.emipianxwt.R.string.mipian_photo) : card.getName());
		((TextView) view.findViewById(android.R.id.text2)).setText(card.getCompany());
		// Zero resets the background explicitly; a recycled row that was highlighted would
		// otherwise stay highlighted for a card that is not selected.
		view.setBackgroundColor(isSelected(position) ? 0x3333B5E5 : 0);
		return view;
	}

	boolean isSelected(int position) {
		// The bounds check makes an out-of-range position answer false instead of failing in
		// getItem.
		return position >= 0 && position < getCount() && selected.contains(getItem(position));
	}

	void setSelected(int position, boolean isSelected) {
		if (isSelected) {
			selected.add(getItem(position));
		} else {
			selected.remove(getItem(position));
		}
		notifyDataSetChanged();
	}

	/** Leaving select mode clears the selection. */
	void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		if (!selectMode) {
			selected.clear();
		}
		notifyDataSetChanged();
	}

	boolean isSelectMode() {
		return selectMode;
	}

	/** The selected cards in list order. */
	List<CardInfo> getSelectedCards() {
		List<CardInfo> cards = new ArrayList<CardInfo>();
		// Walking the adapter's own order gives list order; a selected card no longer in the
		// adapter is left out.
		for (int i = 0; i < getCount(); i++) {
			if (selected.contains(getItem(i))) {
				cards.add(getItem(i));
			}
		}
		return cards;
	}
}
