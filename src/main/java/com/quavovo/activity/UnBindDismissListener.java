/*
 * Dialog button on the unbind screen that only dismisses the activity's current alert dialog.
 */
package com.quavovo.activity;

import android.content.DialogInterface;

class UnBindDismissListener implements DialogInterface.OnClickListener {
	final UnBindActivity activity;

	UnBindDismissListener(UnBindActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
    }

}
