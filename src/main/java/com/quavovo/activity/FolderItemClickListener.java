/*
 * Marks the tapped folder row as selected in the adapter of the folder-move screen; the move
 * button reads this selection later.
 */
package com.quavovo.activity;

import android.view.View;
import android.widget.AdapterView;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final ToFolderMoveActivity activity;

	FolderItemClickListener(ToFolderMoveActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        //文件夹选择
        activity.folderAdapter.setSelected(position);
    }
}
