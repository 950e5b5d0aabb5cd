/*
 * Dialog button on the email screen that only dismisses the activity's current alert dialog and
 * does nothing else.
 */
package com.quavovo.activity;

import android.content.DialogInterface;

class ToEmailDismissClickListener implements DialogInterface.OnClickListener {
	final ToEmailActivity activity;

	ToEmailDismissClickListener(ToEmailActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
    }
}
