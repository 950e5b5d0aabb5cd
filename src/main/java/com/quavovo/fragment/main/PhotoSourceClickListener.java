package com.quavovo.fragment.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quavovo.activity.UploadFailedActivity;

/**
 * A row of the photo dialog: scan and another's card photograph a card of someone else (kind 13),
 * own card one of the user's (kind 2), each as a new card; the fourth row, shown while cards wait
 * for upload, opens them.
 */
class PhotoSourceClickListener implements AdapterView.OnItemClickListener {

	final CardListFragment fragment;

	PhotoSourceClickListener(CardListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.optionDialog.dismiss();
		if (position == 3) {
			fragment.startActivity(new Intent(fragment.getActivity(), UploadFailedActivity.class));
			return;
		}
		fragment.photoCardType = position == 2 ? 2 : 13;
		fragment.openCamera(0);
	}
}
