package com.quavovo.fragment.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavovo.activity.MipianInfoOtherActivity;

/**
 * A tapped card of the list opens on the card screen (not while cards are being selected).
 */
class CardItemClickListener implements AdapterView.OnItemClickListener {

	final CardContentFragment fragment;

	CardItemClickListener(CardContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - fragment.listView.getHeaderViewsCount();
		if (fragment.isSelectionMode() || index < 0) {
			return;
		}
		Intent intent = new Intent(fragment.getActivity(), MipianInfoOtherActivity.class);
		intent.putExtra("cardinfo", fragment.cardAdapter.getItem(index));
		intent.putExtra("from", 0);
		fragment.startActivity(intent);
	}
}
