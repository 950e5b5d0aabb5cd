/*
 * Builds an alert dialog fragment whose content depends on the integer id given to create; every
 * id gets a Cancel button.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.melmerix.emipianxwt.R;

/**
 * Dialogs made by id. 463: change the profile picture; the picked picture comes back to the host
 * screen as its result 463.
 */
public class DialogFactory extends BaseAlertDialog {

	/**
	 * The id is stored in the fragment arguments, so it is still there if the system recreates the
	 * fragment.
	 */
	public static DialogFactory create(int id) {
		DialogFactory fragment = new DialogFactory();
		Bundle args = new Bundle();
		args.putInt("tag", id);
		fragment.setArguments(args);
		return fragment;
	}

	public void display(FragmentManager fragmentManager, String tag) {
		show(fragmentManager, tag);
	}

	@Override
	protected void buildDialog() {
		tag = getArguments().getInt("tag");
		if (tag == 463) {
			builder.setTitle(R.string.profile_picture);
			builder.setItems(new CharSequence[] { getString(R.string.choose_picture) }, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface d, int which) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
					// Started from the activity rather than the fragment, so the result goes to
					// the activity's onActivityResult with request code 463.
					getActivity().startActivityForResult(intent, 463);
				}
			});
		}
		// A null listener still closes the dialog when tapped.
		builder.setNegativeButton(R.string.cancel, null);
	}
}
