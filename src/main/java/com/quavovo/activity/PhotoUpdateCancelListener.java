/*
 * Cancel button of the upload progress dialog: it cancels the dialog, then posts an upload event
 * with code 513, an empty name and the helper's extra string.
 */
package com.quavovo.activity;

import android.content.DialogInterface;

import de.greenrobot.event.EventBus;
import com.quavovo.event.message.UploadEvent;

class PhotoUpdateCancelListener implements
		DialogInterface.OnClickListener {
	final PhotoUpdateDialog helper;

	PhotoUpdateCancelListener(PhotoUpdateDialog helper) {
		this.helper = helper;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		EventBus.getDefault().post(new UploadEvent(513, "", helper.extra));
	}
}
