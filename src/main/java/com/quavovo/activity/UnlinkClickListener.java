/*
 * Button handler on the unlink screen: only the view tagged 415 acts, by calling the activity's
 * unlink, and every other tag is ignored.
 */
package com.quavovo.activity;

import android.view.View;

class UnlinkClickListener implements View.OnClickListener {
	final UnlinkActivity activity;

	UnlinkClickListener(UnlinkActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        switch ((Integer) v.getTag()) {
        case 415:
            activity.unlink();
            break;
        default:
            break;
        }
    }

}
