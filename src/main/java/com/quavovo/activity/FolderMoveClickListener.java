/*
 * Handles two buttons of the folder-move screen, told apart by an integer view tag. Tag 310 moves
 * the activity's cards into the folder selected in the adapter, or shows a hint when none is
 * selected. Tag 336 opens the create-folder dialog.
 */
package com.quavovo.activity;

import android.view.View;
import android.widget.Toast;

import com.melmerix.emipianxwt.R;
import com.quavovo.request.AccountActions;

class FolderMoveClickListener implements View.OnClickListener {
	final ToFolderMoveActivity activity;

	FolderMoveClickListener(ToFolderMoveActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
        // The tag must be an Integer; a null tag fails when it is unboxed.
        switch ((Integer) v.getTag()) {
        case 310:
            //移动
            activity.selectedFolder = activity.folderAdapter.getSelectedFolder();
        	if (activity.selectedFolder != null) {
        	    AccountActions.moveToFolder(activity, activity.cards, activity.selectedFolder.getId());
        	} else {
                Toast.makeText(activity.getApplicationContext(), 
                        R.string.fold_choice_hint, Toast.LENGTH_SHORT).show();
        	}
            break;
        case 336:
            //创建新文件夹
            activity.showDialog(336);
            break;
        default:
            break;
        }
    }

}
