/*
 * Confirm button of the unbind dialog: closes it, then unbinds either a mobile number or a mail
 * address, as chosen by the activity's isMobile flag.
 */
package com.quavovo.activity;

import android.content.DialogInterface;

class UnBindConfirmListener implements DialogInterface.OnClickListener {
	final UnBindActivity activity;

	UnBindConfirmListener(UnBindActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
        if (activity.isMobile) {
            activity.unbindMobile();
        } else {
            activity.unbindMail();
        }
    }
}
