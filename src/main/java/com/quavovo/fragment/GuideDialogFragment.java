package com.quavovo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;

/**
 * The first-use guide of the card list. However it is closed, it stores 1 in setting 108, so the
 * main screen shows it only once.
 */
public class GuideDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.guide_title)
				.setMessage(R.string.guide_text).setPositiveButton(R.string.ok, null).create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		QuavovoApplication.getDatabase().setSetting(108, "1");
	}
}
