package com.quavovo.fragment.main;

import android.view.View;
import android.widget.AdapterView;

/** A row of the photo dialog (scan, another's card, own card): each opens the camera for a new card. */
class PhotoSourceClickListener implements AdapterView.OnItemClickListener {

	final CardListFragment fragment;

	PhotoSourceClickListener(CardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.optionDialog.dismiss();
		fragment.openCamera(0);
	}
}
