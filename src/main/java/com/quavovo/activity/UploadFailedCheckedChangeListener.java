/*
 * Select-all checkbox of the failed-upload list: when the changed button has tag 334, every row in
 * the adapter is checked or unchecked to match it.
 */
package com.quavovo.activity;

import android.widget.CompoundButton;

class UploadFailedCheckedChangeListener  implements CompoundButton.OnCheckedChangeListener {
	final UploadFailedActivity activity;

	UploadFailedCheckedChangeListener(UploadFailedActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (334 == (Integer)buttonView.getTag()) {
        	activity.adapter.setAllChecked(isChecked);
        }
    }
}
