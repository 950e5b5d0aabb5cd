/*
 * Shows a list of SignInfo entries with an ok button that only dismisses. The list is stored in
 * the arguments as Serializable, so the List passed in must be a Serializable implementation or
 * the cast throws ClassCastException.
 */
package com.quavovo.dialog;

import android.os.Bundle;

import com.melmerix.emipianxwt.R;
import com.quavovo.adapter.SignListAdapter;
import com.quavovo.entity.SignInfo;

import java.io.Serializable;
import java.util.List;

public class SignListDialog extends BaseAlertDialog {

	List<SignInfo> list;

	public static SignListDialog newInstance(List<SignInfo> list) {
		SignListDialog fragment = new SignListDialog();
		Bundle args = new Bundle();
		args.putSerializable("list", (Serializable) list);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void buildDialog() {
		list = (List<SignInfo>) getArguments().getSerializable("list");

		builder.setTitle(R.string.sign_title);
		SignListAdapter adapter = new SignListAdapter(getActivity(), list);
		builder.setAdapter(adapter, null);
		builder.setNegativeButton(R.string.ok, new SignListOkClickListener(this));
	}
}
