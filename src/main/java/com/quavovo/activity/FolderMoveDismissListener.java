/*
 * Dialog button on the folder-move screen that only closes the activity's current alert dialog.
 */
package com.quavovo.activity;

import android.content.DialogInterface;

class FolderMoveDismissListener implements DialogInterface.OnClickListener {
	final ToFolderMoveActivity activity;

	FolderMoveDismissListener(ToFolderMoveActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
    }
}
