package com.quavovo.activity;

import android.app.AlertDialog;
import android.app.Dialog;

import com.melmerix.emipianxwt.R;

/** Sending by email: only its notice dialog, whose button closes it. */
public class ToEmailActivity extends BaseActivity {

	AlertDialog alertDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = super.onCreateDialog(id);
		if (dialog != null) {
			return dialog;
		}
		alertDialog = new AlertDialog.Builder(this).setTitle(R.string.hint)
				.setPositiveButton(R.string.ok, new ToEmailDismissClickListener(this)).create();
		return alertDialog;
	}
}
