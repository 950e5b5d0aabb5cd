/*
 * Confirm button of the delete dialog on the forward screen: removes the long-pressed card from
 * both the receiver list and the adapter, then refreshes the view.
 */
package com.quavovo.activity;

import android.content.DialogInterface;

class ForwardDeleteConfirmListener implements
		DialogInterface.OnClickListener {
	final ToForwardActivity activity;

	ForwardDeleteConfirmListener(ToForwardActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
        activity.receiverList.remove(activity.selectedCard);
        activity.cardAdapter.removeCard(activity.selectedCard);
        activity.refreshView();
    }
}
