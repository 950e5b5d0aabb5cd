/*
 * Dialog button on the message screen that only dismisses the activity's current alert dialog and
 * does nothing else.
 */
package com.quavovo.activity;

import android.content.DialogInterface;

class MessageDismissListener implements DialogInterface.OnClickListener {
	final ToMessageActivity activity;

	MessageDismissListener(ToMessageActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
    }

}
