/*
 * Closes the code rule dialog when its ok button is pressed; nothing is saved or reported.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class CodeRuleOkClickListener implements DialogInterface.OnClickListener {
	final CodeRuleDialog owner;

	CodeRuleOkClickListener(CodeRuleDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
	}
}
