/*
 * Dialog button on the failed-upload screen that only dismisses the activity's current alert
 * dialog.
 */
package com.quavovo.activity;

import android.content.DialogInterface;

class UploadFailedDismissListener implements DialogInterface.OnClickListener {
	final UploadFailedActivity activity;

	UploadFailedDismissListener(UploadFailedActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
    }
}
