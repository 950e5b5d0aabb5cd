/*
 * Confirm button for deleting failed uploads: it closes the dialog and deletes each selected
 * card's stored upload record by front image path. Only cards whose deletion reported success are
 * removed from the list, then the view is refreshed and a toast is shown.
 */
package com.quavovo.activity;

import android.content.DialogInterface;

import com.melmerix.emipianxwt.R;
import com.quavovo.app.QuavovoApplication;
import com.quavovo.entity.CardPhoto;

import java.util.ArrayList;

class UploadFailedConfirmDeleteListener implements DialogInterface.OnClickListener {
	final UploadFailedActivity activity;

	UploadFailedConfirmDeleteListener(UploadFailedActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
        
        //去除已选择的上传记录
        ArrayList<CardPhoto> lst = new ArrayList<CardPhoto>();
        for (CardPhoto card : activity.adapter.getSelectedCards()) {
        	if (QuavovoApplication.getDatabase().deleteUploadRecord(card.getFrontPath())) {
        	    lst.add(card);
        	}
        }
        
        // Cards whose record deletion returned false stay in the list.
        activity.adapter.removeCards(lst);
        
        activity.refreshView();
        activity.toast(R.string.delete_card_succ);
    }
}
