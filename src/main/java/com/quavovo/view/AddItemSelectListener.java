package com.quavovo.view;

import android.content.DialogInterface;

import com.quavovo.adapter.ItemTypeAdapter;

/**
 * A row of the add-item list: the chosen type name becomes the title of the new item's dialog.
 */
class AddItemSelectListener implements DialogInterface.OnClickListener {

	private final CardFaceView view;
	private final ItemTypeAdapter adapter;

	AddItemSelectListener(CardFaceView view, ItemTypeAdapter adapter) {
		this.view = view;
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.title = adapter.getItem(which);
		view.showCustomItemDialog();
	}
}
