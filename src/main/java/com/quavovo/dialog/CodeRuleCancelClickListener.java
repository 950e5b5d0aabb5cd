/*
 * Closes the code rule dialog through its shared dialog field and does nothing else.
 */
package com.quavovo.dialog;

import android.content.DialogInterface;

class CodeRuleCancelClickListener implements DialogInterface.OnClickListener {
	final CodeRuleDialog owner;

	CodeRuleCancelClickListener(CodeRuleDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dialog.dismiss();
	}
}
