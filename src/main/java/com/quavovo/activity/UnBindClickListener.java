/*
 * Button with tag 513 on the unbind screen: when the input check passes, it records the current
 * account as the one to unbind and opens confirm dialog 513.
 */
package com.quavovo.activity;

import android.view.View;

class UnBindClickListener implements View.OnClickListener {
	final UnBindActivity activity;

	UnBindClickListener(UnBindActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        switch ((Integer) v.getTag()) {
        case 513:
            if(activity.checkInput()){
                activity.unbindAccount = activity.account;
                activity.showDialog(513);
            }
        default:
            break;
        }
    }
}
