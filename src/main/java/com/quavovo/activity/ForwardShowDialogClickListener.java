/*
 * Button on the forward screen that closes the current alert dialog and then opens dialog 518 in
 * its place.
 */
package com.quavovo.activity;

import android.view.View;

class ForwardShowDialogClickListener implements View.OnClickListener {
	final ToForwardActivity activity;

	ForwardShowDialogClickListener(ToForwardActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        activity.alertDialog.dismiss();
        activity.showDialog(518);
    }
}
