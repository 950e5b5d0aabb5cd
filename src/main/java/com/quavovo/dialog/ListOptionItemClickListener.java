/*
 * Handles a tap in the number list: reads the number at the tapped position from the adapter,
 * dials it when the owner's type is 0 and otherwise sends a text, then dismisses the fragment.
 */
package com.quavovo.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.melmerix.util.PhoneUtil;

class ListOptionItemClickListener implements AdapterView.OnItemClickListener {
	final ListOptionDialog owner;
	private final ArrayAdapter adapter;

	ListOptionItemClickListener(ListOptionDialog owner, ArrayAdapter adapter) {
		this.owner = owner;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String val = (String) adapter.getItem(position);
		if (owner.type == 0)
			PhoneUtil.call(owner.getActivity(), val);
		else
			PhoneUtil.sendSms(owner.getActivity(), val);
		owner.dismiss();
	}
}
