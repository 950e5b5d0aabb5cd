/*
 * Dialog button on the forward screen that only dismisses the activity's current alert dialog and
 * does nothing else.
 */
package com.quavovo.activity;

import android.content.DialogInterface;

class ForwardDismissListener implements DialogInterface.OnClickListener {
	final ToForwardActivity activity;

	ForwardDismissListener(ToForwardActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
    }
}
