/*
 * Buttons of the failed-upload screen: tag 518 opens dialog 518 and tag 327 uploads the selected
 * cards. Each acts only when at least one card is selected; otherwise it shows a choose-card
 * toast.
 */
package com.quavovo.activity;

import android.view.View;

import com.melmerix.emipianxwt.R;

class UploadFailedClickListener implements View.OnClickListener {
	final UploadFailedActivity activity;

	UploadFailedClickListener(UploadFailedActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
        int tag = (Integer) v.getTag();
                
        if (518 == tag) {
        	if (activity.adapter.getSelectedCards().size() > 0) {
        		activity.showDialog(518);
        	} else {
        		activity.toast(R.string.choice_card);
        	}
        } else if (327 == tag) {
            // Taps are ignored while an upload is running, so a second tap cannot start another
            // batch.
            if (!activity.uploading) {
                activity.uploadName = "";
                if (activity.adapter.getSelectedCards().size() > 0) {
                    activity.uploadSelected();
                } else{
                    activity.toast(R.string.choice_card);
                }
            }
        }
    }

}
